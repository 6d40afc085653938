/*
 * Draws an OpenGL ES 1.x wallpaper scene: a textured planet with optional clouds, moon, ring,
 * halo, background picture, star layers, particle effects and a clock or planet-fact label. The
 * constructor loads the stored settings, or first replaces them from a theme XML asset.
 * onSurfaceCreated sets the base GL state and starts the render loop thread. onSurfaceChanged sets
 * the projection and lights, calls loadScene when Settings.forceRedraw is set, and rebuilds the
 * particle list. onDrawFrame then draws each layer in a fixed order. The static Settings fields,
 * the eight textureIds slots and fields such as zoom and planetStep are shared between these
 * methods, and any GL error at the end of a frame forces a full loadScene.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Log;

import app.mesh.PlanetMesh;
import model.PlanetList;
import util.BitmapLoader;
import particles.PlanetWorker;
import app.strings.StringJoin;
import app.text.ResourceText;
import app.worker.TaskRunner;

import com.pelrolix.blue_marble_free.BgSoundService;
import com.pelrolix.blue_marble_free.EarthSettingsItemActivity;
import com.pelrolix.blue_marble_free.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * GLSurfaceView calls the three Renderer methods on its GL thread, so loadScene and
 * loadPlanetTexture must run on that thread too, because they issue GL calls through the gl they
 * receive.
 */
public final class EarthRenderer implements GLSurfaceView.Renderer {
    /**
     * Holds the name of the texture actually drawn, with "earth" already resolved to
     * Settings.earthSurface. onDrawFrame matches substrings of it ("transparent", "earth",
     * "saturn") and compares it exactly with "sun" to choose the blend state, the cloud and moon
     * layers and the ring.
     */
    public String bodyName;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat timeFormatBlink;
    /**
     * offsetX and offsetY are the planet's screen offset in world units at the camera distance,
     * computed in loadScene from planetPosX and planetPosY.
     */
    public float offsetX;
    public float offsetY;
    public float labelOffsetY;
    /**
     * Set in onSurfaceChanged when either side of the surface is below 1024 pixels. It makes the
     * loaders pick scaled-down bitmaps.
     */
    public boolean lowRes;
    /**
     * Caches the last label text, so the label bitmap is rebuilt only when the text changes rather
     * than on every frame.
     */
    public String lastClockText;
    public PlanetList planetList;
    public GL10 gl;
    /**
     * When set, the label shows rotating planet facts instead of the clock, uses a smaller font
     * and is placed at a fixed height.
     */
    public boolean infoMode;
    public Thread renderThread;
    public SphereMesh earth;
    public SphereMesh moon;
    public SphereMesh clouds;
    public QuadMesh background;
    public QuadMesh halo;
    public StarField starsInner;
    public StarField starsMiddle;
    public StarField starsOuter;
    public QuadMesh label;
    public PlanetMesh ringMesh;
    /**
     * Set true only at the end of loadScene. It is volatile because enablePlanetAnimation reads it
     * from a caller that need not be the GL thread.
     */
    public volatile boolean initialized;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * The larger of the visible width and height at depth 90, where the background is drawn. It is
     * used to size the background quad so that it covers the screen.
     */
    public float fitSize;
    /**
     * Horizontal shift of the background. onSurfaceChanged resets it to 0.
     */
    public float panX;
    public float sideMargin;
    public float halfHeight;
    public float halfWidth;
    /**
     * Camera distance to the planet, copied from Settings.planetDistance in loadScene.
     */
    public float zOffset;
    /**
     * A nonzero value makes the end of the next frame switch to the planet that many places away
     * in planetNames, then reset it to 0.
     */
    public int planetStep;
    /**
     * 0 is the normal view. Negative values push the planet back, and values below -50 also shrink
     * it. Clouds, moon and halo are drawn only while it is exactly 0.
     */
    public float zoom;
    public boolean hopping;
    public float hopTarget;
    public boolean spinChanging;
    public boolean spinDecreasing;
    public float spinSpeed;
    public float targetSpinSpeed;
    /**
     * Texture slots: 0 planet, 1 moon, 2 clouds, 3 background, 4 halo, 5 label, 6 ring texture.
     * Slot 7 is used as the ring's element-buffer name.
     */
    public final int[] textureIds = new int[8];
    /**
     * The lightNColor arrays hold 0–255 RGB components. While Settings.lightAutoColor is set,
     * onDrawFrame converts them to 0–1 and uses them for the diffuse and specular colour of lights
     * 0–2.
     */
    public final int[] light0Color = new int[4];
    public final int[] light0Target = new int[4];
    public final int[] light1Color = new int[4];
    public final int[] light1Target = new int[4];
    public final int[] light2Color = new int[4];
    public final int[] light2Target = new int[4];
    public int nextColorIndex = 0;
    public final int[][] colorTable;
    /**
     * Set true when animation is paused. It is cleared again just before a new render loop thread
     * is started.
     */
    public boolean stopped;
    /**
     * Runnable handed to each new renderThread. It is built with a reference back to this
     * renderer.
     */
    public final TaskRunner renderLoop;
    public final Context context;
    public final WallpaperEngine host;
    public final GLSurfaceView surfaceView;
    /**
     * Reference time for the background fade and zoom cycle in onDrawFrame.
     */
    public final long startTime;

    /**
     * themeName null, empty or "fact" keeps the stored settings. Any other value is read as an
     * asset under "th/" and its values replace every stored key before Settings are loaded.
     */
    public EarthRenderer(Context ctx, WallpaperEngine host, GLSurfaceView surfaceView, String themeName) {
        colorTable = new int[][]{{251, 252, 0}, {253, 0, 254}, {0, 255, 254}, {253, 128, 128}, {128, 252, 128}, {128, 128, 251}, {252, 0, 0}, {0, 253, 0}, {0, 0, 254}, {0, 0, 0}};
        stopped = false;
        renderLoop = new TaskRunner(2, this);
        this.context = ctx;
        this.host = host;
        this.surfaceView = surfaceView;
        if (themeName == null || themeName.equals("") || themeName.equals("fact")) {
            Prefs.loadSettings(ctx.getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE), null);
        } else {
            // A theme file replaces all stored settings
            SharedPreferences.Editor editor = ctx.getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE).edit();
            editor.clear();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                InputStream stream = ctx.getAssets().open("th/" + themeName);
                // With namespace processing off, getName returns the raw tag name, and attributes
                // are looked up with a null namespace.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
                parser.setInput(stream, null);
                // Only int, boolean and string elements are read, each keyed by its "name" attribute.
                for (int next = parser.getEventType(); next != XmlPullParser.END_DOCUMENT; next = parser.next()) {
                    if (next == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        String key = parser.getAttributeValue(null, "name");
                        if (!name.equals("int") && !name.equals("boolean")) {
                            if (name.equals("string")) {
                                // nextText consumes the element's text content, so a string
                                // element's value comes from its body rather than from a "value"
                                // attribute.
                                String objectValue = parser.nextText();
                                editor.putString(key, objectValue);
                            }
                        } else {
                            String objectValue = parser.getAttributeValue(null, "value");
                            if (name.equals("int")) {
                                // A non-integer value throws NumberFormatException. It is caught
                                // below, which abandons the whole theme: the cleared editor is
                                // never committed, the stored settings stay as they were, and
                                // loadSettings is not called.
                                editor.putInt(key, Integer.parseInt(objectValue));
                            } else {
                                // parseBoolean yields true only for "true" in any letter case;
                                // every other value becomes false.
                                editor.putBoolean(key, Boolean.parseBoolean(objectValue));
                            }
                        }
                    }
                }
                stream.close();
                // commit writes synchronously, so the loadSettings call on the next line reads the
                // new theme values.
                editor.commit();
                Prefs.loadSettings(ctx.getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.startTime = System.currentTimeMillis();
        // Forces the first onSurfaceChanged to build the scene whatever the surface size.
        Settings.forceRedraw = true;
    }

    /**
     * Binds textureId, sets nearest minification and linear magnification with edge clamping,
     * uploads the bitmap as mip level 0 and recycles it. A caller must not touch the bitmap
     * afterwards. A null bitmap returns 0 and changes no GL state.
     */
    public static int uploadTexture(GL10 gl, Bitmap bitmap, int textureId) {
        if (bitmap == null) {
            return 0;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        Log.d("GL_DEBUG", "texId: " + textureId);
        return textureId;
    }

    // Visible size at the given distance for a 45 degree field of view
    public static float tanScale(float depth) {
        // 22.5 degrees is half the 45 degree field of view set in onSurfaceChanged, and tan(22.5°)
        // ≈ 0.4142. So tanScale(1) ≈ 0.828, tanScale(1.5) ≈ 1.243, tanScale(10) ≈ 8.28 and
        // tanScale(90) ≈ 74.56.
        double radians = 22.5f * 0.0174532925;
        return (float) (Math.sin(radians) * depth / Math.cos(radians)) * 2.0f;
    }

    /**
     * Rebuilds every texture and mesh from the current Settings and surface size. onSurfaceChanged
     * calls it when forceRedraw is set, and onDrawFrame calls it after a GL error. viewHalfWidth
     * and viewHalfHeight receive the visible width and height at depth 90.
     */
    public final void loadScene(GL10 gl, int width, int height, float viewHalfWidth, float viewHalfHeight) {
        // The 24-hour system setting and timeSecond pick a pattern. Each blink pattern is the same
        // pattern with spaces in place of the colons, and "a" adds the AM/PM marker in 12-hour
        // mode.
        if (DateFormat.is24HourFormat(context)) {
            if (Settings.timeSecond) {
                this.timeFormat = new SimpleDateFormat("HH:mm:ss");
                this.timeFormatBlink = new SimpleDateFormat("HH mm ss");
            } else {
                this.timeFormat = new SimpleDateFormat("HH:mm");
                this.timeFormatBlink = new SimpleDateFormat("HH mm");
            }
        } else if (Settings.timeSecond) {
            this.timeFormat = new SimpleDateFormat("hh:mm:ss a");
            this.timeFormatBlink = new SimpleDateFormat("hh mm ss a");
        } else {
            this.timeFormat = new SimpleDateFormat("hh:mm a");
            this.timeFormatBlink = new SimpleDateFormat("hh mm a");
        }
        int[] ids = this.textureIds;
        // All eight slots are freed and regenerated together, so every object holding an old id
        // must be rebuilt below, or it would draw a deleted texture.
        gl.glDeleteTextures(ids.length, ids, 0);
        gl.glGenTextures(ids.length, ids, 0);
        for (int i = 0; i < ids.length; i++) {
            Log.d("GL_DEBUG", "texBuffer[" + i + "]=" + ids[i]);
        }
        if (Settings.starShow) {
            if (height > width) {
                // StarField.radius is static and shared by all three layers. A portrait surface
                // gets 4.5 and a landscape or square one gets 7.0.
                StarField.radius = 4.5f;
            } else {
                StarField.radius = 7.0f;
            }
            // The star count is split 50/35/15 across three layers with scales 1.0, 1.25 and 1.5.
            // The casts truncate: starCount 333 gives 166, 116 and 49 stars, two fewer than
            // requested.
            this.starsInner = new StarField((int) (Settings.starCount * 0.5f), 1.0f);
            this.starsMiddle = new StarField((int) (Settings.starCount * 0.35f), 1.25f);
            this.starsOuter = new StarField((int) (Settings.starCount * 0.15f), 1.5f);
        }
        if (Settings.planetHalo > 0) {
            // On low-resolution surfaces the halo is decoded at 512×512 instead of full size.
            Bitmap haloBitmap = this.lowRes ? BitmapLoader.loadScaledAsset(context, "gfx/halo1.png", 512, 512) : BitmapLoader.loadAsset(context, "gfx/halo1.png");
            // A planetHalo of 1 uploads the halo as it is. Higher values draw it twice onto a fresh
            // bitmap, which layers its alpha.
            if (Settings.planetHalo == 1) {
                haloBitmap.getWidth();
                haloBitmap.getHeight();
                uploadTexture(gl, haloBitmap, ids[4]);
            } else {
                // Drawing the same image twice with the default source-over mode builds up alpha.
                // A pixel with alpha 0.5 ends at 0.5 + 0.5 × 0.5 = 0.75, while fully opaque and
                // fully clear pixels keep their alpha.
                Bitmap layered = Bitmap.createBitmap(haloBitmap.getWidth(), haloBitmap.getHeight(), haloBitmap.getConfig());
                Canvas canvas = new Canvas(layered);
                int haloWidth = haloBitmap.getWidth();
                int haloHeight = haloBitmap.getHeight();
                Rect rect = new Rect(0, 0, haloWidth, haloHeight);
                canvas.drawBitmap(haloBitmap, rect, rect, (Paint) null);
                canvas.drawBitmap(haloBitmap, rect, rect, (Paint) null);
                uploadTexture(gl, layered, ids[4]);
            }
            this.halo = new QuadMesh(ids[4], 1.38f, 1.0f, 1.0f);
        }
        if (Settings.bgShow) {
            Bitmap bgBitmap;
            if (Settings.bgOwn) {
                // With bgOwn set, the picture comes from the user's own background file. If that
                // fails to load (null), the bundled asset named by bgName is used instead.
                bgBitmap = BitmapLoader.loadFile(BitmapLoader.getOwnBackgroundPath(context));
                if (bgBitmap == null) {
                    bgBitmap = BitmapLoader.loadAsset(context, "gfx/bg/" + Settings.bgName);
                }
            } else {
                bgBitmap = BitmapLoader.loadAsset(context, "gfx/bg/" + Settings.bgName);
            }
            // bgColor must hold four comma-separated ints. The string "0,0,0,0" means no
            // filter.
            if (!"0,0,0,0".equals(Settings.bgColor)) {
                // Example: "10,20,0,5" gives brightness 10, contrast 20, hue 0 and saturation 5.
                // Fewer than four parts, or a part that is not an integer, throws here, and
                // nothing in this method catches it.
                String[] filter = Settings.bgColor.split(",");
                int brightness = Integer.parseInt(filter[0]);
                int contrast = Integer.parseInt(filter[1]);
                int hue = Integer.parseInt(filter[2]);
                int saturation = Integer.parseInt(filter[3]);
                Bitmap filtered = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), bgBitmap.getConfig());
                Canvas filterCanvas = new Canvas(filtered);
                Paint paint = new Paint();
                paint.setColorFilter(Settings.createColorFilter(brightness, contrast, hue, saturation));
                // The filtered copy is drawn at the origin onto a blank bitmap of the same size
                // and config, then replaces bgBitmap for the crop below.
                filterCanvas.drawBitmap(bgBitmap, 0.0f, 0.0f, paint);
                bgBitmap = filtered;
            }
            int bgWidth = bgBitmap.getWidth();
            int bgHeight = bgBitmap.getHeight();
            float imageWidth = bgWidth;
            float imageHeight = bgHeight;
            float screenWidth = width;
            float screenHeight = height;
            float aspect = screenWidth / screenHeight;
            // Crop the image to the screen's aspect ratio
            Bitmap cropped;
            // Centre crop. For a 2000×1000 image on a 1080×1920 screen (aspect 0.5625), 2.0 >
            // 0.5625, so cropWidth = 562 and the crop starts at x = 719. For a 1000×2000 image on
            // a 1920×1080 screen, cropHeight = 1000 / 1.778 ≈ 562 and the crop starts at y = 719.
            if (imageWidth / imageHeight > aspect) {
                int cropWidth = (int) (imageHeight * aspect);
                cropped = Bitmap.createBitmap(bgBitmap, (bgWidth - cropWidth) / 2, 0, cropWidth, bgHeight);
            } else {
                int cropHeight = (int) (imageWidth / aspect);
                cropped = Bitmap.createBitmap(bgBitmap, 0, (bgHeight - cropHeight) / 2, bgWidth, cropHeight);
            }
            // The cropped image is rescaled to the surface's pixel size before it goes into slot
            // 3.
            uploadTexture(gl, BitmapLoader.scaleBitmap(cropped, height, width), ids[3]);
            // Portrait surfaces pass the width/height ratio as the third QuadMesh argument, and
            // landscape ones pass height/width as the fourth. The size fitSize/2 + 1 matches the
            // depth of 90 at which the quad is drawn.
            if (viewHalfHeight > viewHalfWidth) {
                this.background = new QuadMesh(ids[3], this.fitSize / 2.0f + 1.0f, aspect, 1.0f);
            } else {
                this.background = new QuadMesh(ids[3], this.fitSize / 2.0f + 1.0f, 1.0f, screenHeight / screenWidth);
            }
        }
        // The planet "earth" is an alias, and the actual texture name comes from earthSurface.
        String planet = "earth".equals(Settings.planetName) ? Settings.earthSurface : Settings.planetName;
        this.bodyName = planet;
        // loadPlanetTexture always writes into slot 0, which was just regenerated above, so the
        // planet mesh built next can use ids[0].
        loadPlanetTexture(gl, planet);
        this.earth = new SphereMesh(ids[0], 6.0f);
        // The ring texture goes into slot 6 whatever the planet; the ring is only drawn for a
        // saturn body.
        uploadTexture(gl, BitmapLoader.loadAsset(context, "gfx/sr.png"), ids[6]);
        PlanetMesh planetMesh = new PlanetMesh(11);
        planetMesh.textureId = ids[6];
        // Load the ring geometry from a Wavefront OBJ file
        try {
            AssetManager assets = context.getAssets();
            ArrayList vertices = new ArrayList();
            ArrayList texCoords = new ArrayList();
            ArrayList normals = new ArrayList();
            ArrayList faces = new ArrayList();
            InputStream ringStream = assets.open("gfx/ring.obj");
            InputStreamReader inputStreamReader = new InputStreamReader(ringStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 1024);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are split on single spaces. "v" and "vn" lines need three numbers after
                // the keyword and "vt" lines need two. Each "f" line must be a triangle whose
                // corners read v/vt/vn with all three indices present.
                String[] parts = line.split(" ");
                if (parts[0].equalsIgnoreCase("v")) {
                    for (int k = 1; k < 4; k++) {
                        vertices.add(Float.valueOf(Float.parseFloat(parts[k])));
                    }
                }
                if (parts[0].equalsIgnoreCase("vn")) {
                    for (int k = 1; k < 4; k++) {
                        normals.add(Float.valueOf(Float.parseFloat(parts[k])));
                    }
                }
                if (parts[0].equalsIgnoreCase("vt")) {
                    for (int k = 1; k < 3; k++) {
                        texCoords.add(Float.valueOf(Float.parseFloat(parts[k])));
                    }
                }
                if (parts[0].equalsIgnoreCase("f")) {
                    for (int k = 1; k < 4; k++) {
                        String[] corner = parts[k].split("/");
                        // OBJ indices count from 1, so each is shifted to 0-based before it is
                        // used to address the flat lists below.
                        long vertexIndex = Integer.parseInt(corner[0]) - 1;
                        int texCoordIndex = Integer.parseInt(corner[1]) - 1;
                        int normalIndex = Integer.parseInt(corner[2]) - 1;
                        FaceIndex faceIndex = new FaceIndex();
                        faceIndex.vertex = vertexIndex;
                        faceIndex.texCoord = texCoordIndex;
                        faceIndex.normal = normalIndex;
                        faces.add(faceIndex);
                    }
                }
            }
            bufferedReader.close();
            // Each face corner becomes its own vertex, so the buffers are sized per corner: 4
            // bytes per float, 3 floats for positions and normals, 2 for texture coordinates. 300
            // corners give 3600, 2400 and 3600 bytes.
            ByteBuffer vertexBytes = ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            vertexBytes.order(ByteOrder.nativeOrder());
            PlanetMesh.vertexBuffer = vertexBytes.asFloatBuffer();
            ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(faces.size() * 4 * 2);
            texCoordBytes.order(ByteOrder.nativeOrder());
            PlanetMesh.texCoordBuffer = texCoordBytes.asFloatBuffer();
            ByteBuffer normalBytes = ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            normalBytes.order(ByteOrder.nativeOrder());
            PlanetMesh.normalBuffer = normalBytes.asFloatBuffer();
            for (int n = 0; n < faces.size(); n++) {
                // Corner n copies the floats at 3v, 3v+1 and 3v+2 from the flat vertex list, so
                // vertex index 5 reads entries 15–17. Texture coordinates use 2t and 2t+1, and
                // normals use 3m to 3m+2.
                PlanetMesh.vertexBuffer.put(((Float) vertices.get((int) (((FaceIndex) faces.get(n)).vertex * 3L))).floatValue());
                PlanetMesh.vertexBuffer.put(((Float) vertices.get((int) (((FaceIndex) faces.get(n)).vertex * 3L + 1L))).floatValue());
                PlanetMesh.vertexBuffer.put(((Float) vertices.get((int) (((FaceIndex) faces.get(n)).vertex * 3L + 2L))).floatValue());
                PlanetMesh.texCoordBuffer.put(((Float) texCoords.get(((FaceIndex) faces.get(n)).texCoord * 2)).floatValue());
                PlanetMesh.texCoordBuffer.put(((Float) texCoords.get(((FaceIndex) faces.get(n)).texCoord * 2 + 1)).floatValue());
                PlanetMesh.normalBuffer.put(((Float) normals.get(((FaceIndex) faces.get(n)).normal * 3)).floatValue());
                PlanetMesh.normalBuffer.put(((Float) normals.get(((FaceIndex) faces.get(n)).normal * 3 + 1)).floatValue());
                PlanetMesh.normalBuffer.put(((Float) normals.get(((FaceIndex) faces.get(n)).normal * 3 + 2)).floatValue());
            }
            // Because the data is already expanded per corner, the index list is simply 0, 1, 2 …
            // n−1. Each char is a 16-bit unsigned value, matching the GL_UNSIGNED_SHORT type used
            // when drawing, so indices wrap past 65,535 corners.
            PlanetMesh.indexBuffer = CharBuffer.allocate(faces.size());
            for (int n = 0; n < faces.size(); n++) {
                PlanetMesh.indexBuffer.put((char) n);
            }
            ((Buffer) PlanetMesh.vertexBuffer).position(0);
            ((Buffer) PlanetMesh.texCoordBuffer).position(0);
            ((Buffer) PlanetMesh.normalBuffer).position(0);
            ((Buffer) PlanetMesh.indexBuffer).position(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.ringMesh = planetMesh;
        // glBufferData is given capacity × 2 bytes because each char index takes two bytes; 300
        // indices upload 600 bytes. Unbinding afterwards leaves no element buffer bound for other
        // draws, which would otherwise read their index pointers as offsets into it.
        int indexBufferId = PlanetMesh.indexBufferId = ids[7];
        GL11 gl11 = (GL11) gl;
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, PlanetMesh.indexBuffer.capacity() * 2, PlanetMesh.indexBuffer, GL11.GL_STATIC_DRAW);
        gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        if (Settings.moonShow) {
            // The moon texture uses slot 1 and is only loaded when moonShow is set.
            uploadTexture(gl, BitmapLoader.loadAsset(context, "gfx/moon/moon.jpg"), ids[1]);
            this.moon = new SphereMesh(ids[1], 1.5f);
        }
        if (Settings.cloudDensity > 0) {
            String cloudPath = StringJoin.appendInt(new StringBuilder("gfx/cloud/cloud"), Settings.cloudDensity, ".jpg");
            // The cloud map is built from the density number and decoded at 1024×512 on
            // low-resolution surfaces.
            Bitmap cloudBitmap = this.lowRes ? BitmapLoader.loadScaledAsset(this.context, cloudPath, 1024, 512) : BitmapLoader.loadAsset(this.context, cloudPath);
            cloudBitmap.getWidth();
            cloudBitmap.getHeight();
            uploadTexture(gl, cloudBitmap, ids[2]);
            this.clouds = new SphereMesh(ids[2], 6.05f);
        }
        // Only the quad is made here, with slot 5. Resetting lastClockText makes the first frame's
        // label text differ from it, so onDrawFrame renders and uploads the label texture.
        if (Settings.timeShow || this.infoMode) {
            // Info mode fixes the label scale at 0.5; the clock uses Settings.timeSize.
            float labelScale = this.infoMode ? 0.5f : Settings.timeSize;
            this.label = new QuadMesh(ids[5], labelScale, 1.0f, 0.5f);
            this.lastClockText = "";
        }
        // zOffset is the camera distance to the planet, and the offsets scale the normalised
        // scroll settings by the visible size there. Example: planetPosX 1.5 gives half the visible
        // width.
        float visibleHeight = tanScale(this.zOffset = Settings.planetDistance);
        // With planetDistance 20, visibleHeight = 0.828 × 20 ≈ 16.57, so planetPosY 0.3 gives
        // offsetY ≈ 3.31. On 1080×1920 the visible width is 0.5625 × 16.57 ≈ 9.32, so planetPosX
        // 1.5 gives offsetX ≈ 9.32.
        this.offsetY = Settings.planetPosY * visibleHeight * 2.0f / 3.0f;
        this.offsetX = Settings.planetPosX * ((float) width / height * visibleHeight) * 2.0f / 3.0f;
        // The label is drawn at depth 1.5, where the visible height is about 1.243, so timePosY
        // 0.5 moves it up by about 0.31.
        float labelHeight = tanScale(1.5f);
        this.labelOffsetY = Settings.timePosY * labelHeight / 2.0f;
        this.initialized = true;
        WallpaperService.Engine engine = this.host;
        // An engine that is not a preview clears forceRedraw, so a later onSurfaceChanged with the
        // same size skips the rebuild. A preview, or a null host, leaves the flag set, so every
        // one of its surface changes rebuilds.
        if (engine != null && !engine.isPreview()) {
            Settings.forceRedraw = false;
        }
    }

    /**
     * Decodes the planet bitmap through a chain of fallbacks, optionally embosses a caption onto a
     * copy of it, and uploads the result into slot 0. If every attempt yields null, nothing is
     * uploaded and slot 0 stays empty.
     */
    public final void loadPlanetTexture(GL10 gl, String texName) {
        String fileName = texName;
        // The name "earth_topography" reads the "earth_transparent" image file, while bodyName
        // keeps the requested name.
        if (texName.equals("earth_topography")) {
            fileName = "earth_transparent";
        }
        Bitmap bitmap = null;
        // With planetSurface set, a "bump_" file in the app's files directory is preferred over
        // the bundled asset. Each step of the ladder runs only if the previous one returned null:
        // full size (skipped on low-resolution surfaces), then 2048×1024, then 1024×512, then
        // 512×256.
        if (Settings.planetSurface) {
            String absolutePath = new File(this.context.getFilesDir(), "bump_" + fileName).getAbsolutePath();
            if (new File(absolutePath).exists()) {
                if (!this.lowRes) {
                    bitmap = BitmapLoader.loadFile(absolutePath);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledFile(2048, 1024, absolutePath);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledFile(1024, 512, absolutePath);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledFile(512, 256, absolutePath);
                }
            } else {
                if (!this.lowRes) {
                    bitmap = BitmapLoader.loadAsset(this.context, "gfx/earth/" + fileName);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 2048, 1024);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 1024, 512);
                }
                if (bitmap == null) {
                    bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 512, 256);
                }
            }
        }
        // The same ladder runs on the bundled asset whenever the surface branch produced nothing
        // or planetSurface is off. The last resort is the first entry of planetNames at 512×256.
        if (bitmap == null) {
            if (!this.lowRes) {
                bitmap = BitmapLoader.loadAsset(this.context, "gfx/earth/" + fileName);
            }
            if (bitmap == null) {
                bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 2048, 1024);
            }
            if (bitmap == null) {
                bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 1024, 512);
            }
            if (bitmap == null) {
                bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + fileName, 512, 256);
            }
            if (bitmap == null) {
                bitmap = BitmapLoader.loadScaledAsset(this.context, "gfx/earth/" + EarthSettingsItemActivity.planetNames[0], 512, 256);
            }
        }
        if (bitmap != null) {
            if (Settings.planetText.length() > 0) {
                // Emboss the caption text onto the planet surface
                int color = Settings.planetName.indexOf("earth") >= 0 ? 1627389951 : this.bodyName.indexOf("mercury") >= 0 ? -587202560 : 1610612736;
                // Every "#" in the caption becomes the planet's display name.
                String caption = Settings.planetText.replaceAll("#", BitmapLoader.localize(this.context, Settings.planetName));
                Bitmap.Config config = bitmap.getConfig();
                // Canvas needs a mutable bitmap, so a mutable copy is drawn on. A bitmap without a
                // config is copied as ARGB_8888.
                Bitmap bitmapCopy = bitmap.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
                Canvas canvas = new Canvas(bitmapCopy);
                // The text size scales with the texture width: 4096 px gives 64, 2048 gives 32 and
                // 512 gives 8. The integer maths truncates.
                int textSize = bitmapCopy.getWidth() * 64 / 4096;
                Paint paint = new Paint();
                paint.setStrokeWidth(0.0f);
                paint.setColor(color);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setSubpixelText(true);
                paint.setTextSize(textSize);
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.LEFT);
                // The emboss light comes from direction (10, −10, 0.5), with ambient 0.8, specular
                // 50 and blur radius 30.
                EmbossMaskFilter filter = new EmbossMaskFilter(new float[]{10.0f, -10.0f, 0.5f}, 0.8f, 50.0f, 30.0f);
                paint.setMaskFilter(filter);
                TextPaint textPaint = new TextPaint(paint);
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
                // This full-width layout is never drawn; only its height is used, to centre the
                // first copy vertically.
                Layout layout = new StaticLayout(caption, textPaint, bitmapCopy.getWidth(), alignment, 1.0f, 0.0f, true);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.save();
                // The caption is drawn twice, both times wrapped to half the bitmap width. The
                // first copy starts at the horizontal middle, and the second, after restore,
                // starts at x 0. On a 2048×1024 bitmap whose half-width layout is 100 px tall, the
                // second copy starts at y 462.
                canvas.translate(bitmapCopy.getWidth() / 2, (bitmapCopy.getHeight() - layout.getHeight()) / 2);
                paint.setMaskFilter(filter);
                TextPaint textPaint2 = new TextPaint(paint);
                Layout layout2 = new StaticLayout(caption, textPaint2, bitmapCopy.getWidth() / 2, alignment, 1.0f, 0.0f, true);
                layout2.draw(canvas);
                canvas.restore();
                canvas.translate(0.0f, (bitmapCopy.getHeight() - layout2.getHeight()) / 2);
                layout2.draw(canvas);
                // uploadTexture recycles the embossed copy. The decoded bitmap is left as it is.
                uploadTexture(gl, bitmapCopy, this.textureIds[0]);
            } else {
                uploadTexture(gl, bitmap, this.textureIds[0]);
            }
        }
    }

    /**
     * Drag deltas are scaled by 0.95 × 0.2 = 0.19 degrees per unit: yd turns the planet around Y
     * and xd around X. Only the delta is wrapped at 360 (2000 units give 380, wrapped to 20); the
     * accumulated angle itself is not wrapped. Nothing happens when planetRotate is off or no
     * planet mesh exists yet.
     */
    public final void rotatePlanet(float yd, float xd) {
        if (Settings.planetRotate) {
            SphereMesh sphereMesh = this.earth;
            if (sphereMesh != null) {
                sphereMesh.rotationX = xd * 0.95f * 0.2f % 360.0f + sphereMesh.rotationX;
                sphereMesh.rotationY = yd * 0.95f * 0.2f % 360.0f * 1.0f + sphereMesh.rotationY;
            }
        }
    }

    /**
     * Does nothing before loadScene has finished. Resuming restarts the star particle worker (if a
     * particle list exists) and the render thread. Pausing flags every particle worker to stop,
     * stops the background sound service when sound is on, sets stopped, and returns only once
     * renderThread is no longer alive.
     */
    public final void enablePlanetAnimation(boolean resume) {
        if (this.initialized) {
            if (resume) {
                if (this.planetList != null) {
                    startStarWorker();
                }
                startRenderThread();
                return;
            }
            PlanetList planetList = this.planetList;
            if (planetList != null) {
                for (PlanetWorker planetWorker : planetList.items) {
                    planetWorker.stopRequested = true;
                }
            }
            if (Settings.soundOn) {
                this.context.stopService(new Intent(this.context, BgSoundService.class));
            }
            this.stopped = true;
            if (this.renderThread != null) {
                // Wait until the render loop has finished
                while (this.renderThread.isAlive()) {
                }
            }
        }
    }

    public final void startStarWorker() {
        PlanetList planetList = this.planetList;
        PlanetWorker[] workers = planetList.items;
        int length = workers.length;
        PlanetWorker planetWorker = null;
        for (int i = 0; i < length; i++) {
            PlanetWorker candidate = workers[i];
            // Paths are built as folder + "/" + file name in onSurfaceChanged, so this looks for
            // the file "Star" in the particle folder. The list must contain such a worker, because
            // the result is used below without a null check.
            if (candidate.path.equals(planetList.folder + "/Star")) {
                planetWorker = candidate;
                break;
            }
        }
        // A worker thread that is still running is kept. An absent or finished one is replaced by
        // a new thread on the same runnable, with stopRequested cleared before start, which undoes
        // the flag set when animation was paused.
        Thread thread = planetWorker.thread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        Thread workerThread = planetWorker.thread = new Thread(planetWorker.runnable);
        planetWorker.stopRequested = false;
        workerThread.start();
    }

    /**
     * The sound service is started on every call while sound is on, even when the loop thread is
     * already running. A new loop thread is created only when none is alive.
     */
    public final void startRenderThread() {
        if (Settings.soundOn) {
            this.context.startService(new Intent(this.context, BgSoundService.class));
        }
        Thread thread = this.renderThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        Thread loopThread = this.renderThread = new Thread(this.renderLoop);
        this.stopped = false;
        loopThread.start();
    }

    /**
     * Layers are drawn in a fixed order: background, particles, planet, clouds, moon, ring, stars,
     * halo and label. After them come any pending planet switch and the GL error check.
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        // The clear colour set afterwards applies from the next frame.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        if (Settings.bgShow && this.background != null) {
            gl.glPushMatrix();
            // The background sits at depth 90, the same depth used for fitSize, and is shifted
            // horizontally by panX.
            gl.glTranslatef(this.panX, 0.0f, -90.0f);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_LIGHTING);
            float fade;
            if (Settings.bgFade) {
                // Pulse the background over a one minute cycle
                long now = System.currentTimeMillis();
                long start = this.startTime;
                // Elapsed time within a one-minute cycle. It rises over the first 30 s and is
                // mirrored over the second: 45,000 ms becomes 15,000, so fade is 0.5, and 10,000
                // ms gives fade ≈ 0.33.
                int phase = (int) ((now - start) % 60000);
                if (phase > 30000) {
                    phase -= 30000;
                    phase = 30000 - phase;
                }
                float halfCycle = 30000;
                fade = phase / halfCycle;
                // Java's remainder is negative when the clock reads earlier than startTime, and
                // this clamps that case to 0.
                if (fade < 0.0f) {
                    fade = 0.0f;
                }
                // The scale uses the unmirrored time, so it grows from 1 to almost 3 across the
                // minute and then drops back to 1. At 45 s it is 2.5.
                float scale = (int) ((now - start) % 60000) / halfCycle + 1.0f;
                gl.glScalef(scale, scale, 1.0f);
            } else {
                fade = 1.0f;
            }
            gl.glColor4f(fade, fade, fade, fade);
            this.background.draw(gl);
            gl.glPopMatrix();
        }
        // Particles are drawn at depth 10, the depth onSurfaceChanged uses for their view size.
        // Exceptions from drawing them are swallowed, so the rest of the frame still renders.
        if (Settings.starShow && Settings.starBlink && this.planetList != null) {
            gl.glPushMatrix();
            gl.glTranslatef(0.0f, 0.0f, -10.0f);
            try {
                this.planetList.draw(gl);
            } catch (Exception ignored) {
            }
            gl.glPopMatrix();
            if (this.bodyName.toLowerCase().indexOf("transparent") < 0) {
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }
        }
        if (Settings.lightAutoColor) {
            // Converts the 0–255 components to the 0–1 range GL expects; 128 becomes about 0.502.
            // These values replace the diffuse and specular colours set in onSurfaceChanged.
            float[] light0 = {this.light0Color[0] / 255.0f, this.light0Color[1] / 255.0f, this.light0Color[2] / 255.0f, 1.0f};
            float[] light1 = {this.light1Color[0] / 255.0f, this.light1Color[1] / 255.0f, this.light1Color[2] / 255.0f, 1.0f};
            float[] light2 = {this.light2Color[0] / 255.0f, this.light2Color[1] / 255.0f, this.light2Color[2] / 255.0f, 1.0f};
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(light0));
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(light0));
            gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(light1));
            gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(light1));
            gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(light2));
            gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(light2));
        }
        float zOffset = this.zOffset;
        float cameraZ = -zOffset;
        float cameraX = this.offsetX;
        // On a landscape surface the camera moves halfway toward the planet: zOffset 20 gives z
        // −20 in portrait and −10 in landscape.
        if (this.surfaceWidth > this.surfaceHeight) {
            cameraZ += zOffset / 2.0f;
        }
        gl.glPushMatrix();
        gl.glTranslatef(cameraX, this.offsetY, cameraZ);
        gl.glTranslatef(0.0f, 0.0f, this.zoom);
        float zoom = this.zoom;
        // Below −50 the planet also shrinks in x and y by (zoom + 100)/50: −50 gives 1, −75 gives
        // 0.5 and −100 gives 0.
        if (zoom < -50.0f) {
            float zoomScale = (zoom + 100.0f) / 50.0f;
            gl.glScalef(zoomScale, zoomScale, 1.0f);
        }
        gl.glRotatef(Settings.planetTilt, 0.0f, 0.0f, 1.0f);
        // Transparent textures are drawn additively, without depth testing or culling, so the far
        // side shows through. The sun check comes after and wins: it is additive, unlit and
        // culled.
        if (this.bodyName.toLowerCase().indexOf("transparent") >= 0) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glDisable(GL10.GL_CULL_FACE);
        } else {
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
        }
        if (this.bodyName.equals("sun")) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_LIGHTING);
        } else {
            gl.glEnable(GL10.GL_LIGHTING);
        }
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.earth.draw(gl);
        // Depth testing is restored here because the transparent and sun paths turned it off.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();
        // Clouds are drawn only for earth bodies at zoom 0. They use additive blending with depth
        // testing off, so they lighten the planet beneath and are never hidden by it.
        if ((this.bodyName.toLowerCase().indexOf("earth") >= 0) && (this.zoom == 0.0f) && (this.clouds != null) && (Settings.cloudDensity > 0)) {
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glPushMatrix();
            gl.glTranslatef(cameraX, this.offsetY, cameraZ);
            gl.glTranslatef(0.0f, 0.0f, this.zoom);
            gl.glRotatef(Settings.planetTilt, 0.0f, 0.0f, 1.0f);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glEnable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            this.clouds.draw(gl);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        if ((Settings.moonShow) && (this.bodyName.toLowerCase().indexOf("earth") >= 0) && (this.zoom == 0.0f) && (this.moon != null)) {
            gl.glPushMatrix();
            gl.glTranslatef(cameraX, this.offsetY, cameraZ);
            gl.glTranslatef(0.0f, 0.0f, this.zoom);
            // The moon orbits by its own rotationY around the Y axis and is then pushed out along
            // the rotated axes.
            gl.glRotatef(this.moon.rotationY, 0.0f, 1.0f, 0.0f);
            gl.glTranslatef(this.offsetX, 0.0f, 1.5f);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            this.moon.draw(gl);
            gl.glPopMatrix();
        }
        // The ring is drawn from the static buffers filled in loadScene. It is flattened by 0.65 ×
        // 0.75 and tipped by −80° around X, and it follows the same camera, zoom and tilt as the
        // planet.
        if ((this.bodyName.toLowerCase().indexOf("saturn") >= 0) && (this.ringMesh != null)) {
            gl.glPushMatrix();
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glDisable(GL10.GL_CULL_FACE);
            gl.glTranslatef(cameraX, this.offsetY, cameraZ);
            gl.glTranslatef(0.0f, 0.0f, this.zoom);
            float ringZoom = this.zoom;
            if (ringZoom < -50.0f) {
                float ringScale = (ringZoom + 100.0f) / 50.0f;
                gl.glScalef(ringScale, ringScale, 0.0f);
            }
            gl.glRotatef(Settings.planetTilt, 0.0f, 0.0f, 1.0f);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            PlanetMesh planetMesh = this.ringMesh;
            gl.glScalef(0.65f, 0.75f, 1.0f);
            gl.glRotatef(-80.0f, 1.0f, 0.0f, 0.0f);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, PlanetMesh.texCoordBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, planetMesh.textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, PlanetMesh.vertexBuffer);
            gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, PlanetMesh.normalBuffer);
            GL11 gl11 = (GL11) gl;
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, PlanetMesh.indexBufferId);
            // The offset 0 reads from the bound element buffer.
            gl11.glDrawElements(GL10.GL_TRIANGLES, PlanetMesh.indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, 0);
            // Client arrays, texturing and blending are switched off again, and culling is
            // switched back on, so the star layers start from the state they expect.
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_BLEND);
            gl.glPopMatrix();
        }
        // These StarFields exist only if starShow was set when loadScene ran. Turning it on later
        // without a rebuild leaves them null.
        if (Settings.starShow) {
            gl.glPushMatrix();
            // The star layers follow the camera's x and z but not offsetY, so vertical planet
            // offsets do not move them.
            gl.glTranslatef(cameraX, 0.0f, cameraZ);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            starsInner.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(cameraX, 0.0f, cameraZ);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            starsMiddle.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(cameraX, 0.0f, cameraZ);
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            starsOuter.draw(gl);
            gl.glPopMatrix();
        }
        // The halo uses normal alpha blending, unlike the additive planet layers, and is skipped
        // whenever zoom is not exactly 0.
        if ((this.zoom == 0.0f) && (Settings.planetHalo > 0) && (this.halo != null)) {
            gl.glPushMatrix();
            gl.glTranslatef(cameraX, this.offsetY, cameraZ);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            this.halo.draw(gl);
            gl.glPopMatrix();
        }
        boolean clockEnabled = Settings.timeShow;
        int[] ids = this.textureIds;
        if ((clockEnabled || this.infoMode) && this.label != null) {
            Context ctx = this.context;
            // facts[i] is shown for the planet at planetNames[i], so both arrays must list the ten
            // bodies in the same order. Each entry joins a string resource with its value text,
            // and the lists differ in length.
            String[][] facts = new String[10][];
            facts[0] = new String[]{
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n696,342 km"),
                    ResourceText.append(ctx, R.string.info_orbit, new StringBuilder(), "\n4.379\u00d710\u2076 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n6.09\u00d710\u00b9\u00b2 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n1.41\u00d710\u00b9\u2078 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n1.9885\u00d710\u00b3\u2070 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n1.408 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n274 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n617.7 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n1.57\u00d710\u2077 K")};
            facts[1] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n2,439.7\u00b11.0 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n7.48\u00d710\u2077 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n6.083\u00d710\u00b9\u2070 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n3.3011\u00d710\u00b2\u00b3 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n5.427 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n3.7 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n4.25 km/s")};
            facts[2] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n6,051.8\u00b11.0 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n4.6023\u00d710\u2078 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n9.2843\u00d710\u00b9\u00b9 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n4.8675\u00d710\u00b2\u2074 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n5.243 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n8.87 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n10.36 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n\u2212464\u00b0C/867\u00b0F")};
            facts[3] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n6371.0 km\n3958.8 mi"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n6378.137 km\n3963.191 mi"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n6356.752 km\n3949.903 mi"),
                    ResourceText.append(ctx, R.string.info_orbit, new StringBuilder(), "\n40075.017 km\n24901.461 mi"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n510065623 km\u00b2\n196937438 mi\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(),
                            "\n1.08321\u00d710\u00b9\u00b2 km\u00b3\n2.59876\u00d710\u00b9\u00b9 mi\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(),
                            "\n5.97237\u00d710\u00b2\u2074 kg\n1.31668\u00d710\u00b2\u2075 lb"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n5.514 g/cm\u00b3\n0.1992 lb/in\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n9.80665 m/s\u00b2\n32.1740 ft/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n40270 km/h\n25020 mph"),
                    ResourceText.append(ctx, R.string.info_rotation_period, new StringBuilder(), "\n24h"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(),
                            "\n\u221289.2\u00b0C/14\u00b0C/56.7\u00b0C\n\u2212128.5\u00b0F/57.2\u00b0F/134.0\u00b0F")};
            facts[4] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n3389.5 \u00b1 0.2 km"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n3396.2 \u00b1 0.1 km"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n3376.2 \u00b1 0.1 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n144.37\u00d710\u2076 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n1.63118\u00d710\u00b9\u00b9 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n6.4171\u00d710\u00b2\u00b3 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n3.9335 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n3.72076 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n5.027 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(),
                            "\n\u2212143\u00b0C/\u221263\u00b0C/35\u00b0C\n\u2212226\u00b0F/\u221282\u00b0F/95\u00b0F")};
            facts[5] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n69,911 km"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n71,492 km"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n66,854 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n6.1469\u00d710\u00b9\u2070 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n1.4313\u00d710\u00b9\u2075 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n1.8982\u00d710\u00b2\u2077 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n1,326 kg/m\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n24.79 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n59.5 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n165 K")};
            facts[6] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n58,232 km"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n60,268 km"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n54,364 km"),
                    ResourceText.append(ctx, R.string.info_orbit, new StringBuilder(), "\n365882.4 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n4.27\u00d710\u00b9\u2070 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n8.2713\u00d710\u00b9\u2074 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n5.6834\u00d710\u00b2\u2076 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n0.687 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n10.44 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n35.5 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n134 K")};
            facts[7] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n25,362\u00b17 km"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n25,559\u00b14 km"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n24,973\u00b120 km"),
                    ResourceText.append(ctx, R.string.info_orbit, new StringBuilder(), "\n159,354.1 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n8.1156\u00d710\u2079 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n6.833\u00d710\u00b9\u00b3 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n(8.6810\u00b10.0013)\u00d710\u00b2\u2075 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n1.27 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n8.69 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n21.3 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n76 K (\u2212197.2\u00b0C)")};
            facts[8] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n24,622\u00b119 km"),
                    ResourceText.append(ctx, R.string.info_equator_diameter, new StringBuilder(), "\n24,764\u00b115 km"),
                    ResourceText.append(ctx, R.string.info_polar_diameter, new StringBuilder(), "\n24,341\u00b130 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n7.6187\u00d710\u2079 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n6.253\u00d710\u00b9\u00b3 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n1.02413\u00d710\u00b2\u2076 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n1.638 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n11.15 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n2.68 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n72 K (\u2212201\u00b0C)")};
            facts[9] = new String[]{
                    ResourceText.append(ctx, R.string.info_mean_radius, new StringBuilder(), "\n1,188.3\u00b10.8 km"),
                    ResourceText.append(ctx, R.string.info_surface_area, new StringBuilder(), "\n1.779\u00d710\u2077 km\u00b2"),
                    ResourceText.append(ctx, R.string.info_volume, new StringBuilder(), "\n(7.057\u00b10.004)\u00d710\u2079 km\u00b3"),
                    ResourceText.append(ctx, R.string.info_mass, new StringBuilder(), "\n(1.303\u00b10.003)\u00d710\u00b2\u00b2 kg"),
                    ResourceText.append(ctx, R.string.info_density, new StringBuilder(), "\n1.854\u00b10.006 g/cm\u00b3"),
                    ResourceText.append(ctx, R.string.info_gravity, new StringBuilder(), "\n0.620 m/s\u00b2"),
                    ResourceText.append(ctx, R.string.info_escape_velocity, new StringBuilder(), "\n1.212 km/s"),
                    ResourceText.append(ctx, R.string.info_surface_temperature, new StringBuilder(), "\n44 K (\u2212229\u00b0C)")};
            String text;
            if (this.infoMode) {
                int planetIndex = 0;
                while (true) {
                    String[] planetNames = EarthSettingsItemActivity.planetNames;
                    // An unknown planet falls back to index 0.
                    if (planetIndex >= 10) {
                        planetIndex = 0;
                        break;
                    }
                    if (Settings.planetName.equals(planetNames[planetIndex])) {
                        break;
                    }
                    planetIndex++;
                }
                // Show each fact for five seconds in turn
                int factIndex = (int) (System.currentTimeMillis() % (facts[planetIndex].length * 5000) / 5000);
                text = BitmapLoader.localize(ctx, Settings.planetName) + " " + facts[planetIndex][factIndex];
            } else {
                Calendar instance = Calendar.getInstance();
                if (Settings.timeBlink) {
                    // With timeBlink set, the separators blink: colons for the first second of each
                    // two-second span, then spaces.
                    if (System.currentTimeMillis() % 2000L < 1000L) {
                        text = this.timeFormat.format(instance.getTime());
                    } else {
                        text = this.timeFormatBlink.format(instance.getTime());
                    }
                } else {
                    text = this.timeFormat.format(instance.getTime());
                }
            }
            // With no seconds and no blink, the text and therefore the texture change once a
            // minute. With seconds or blink on, they change every second.
            if (!text.equals(this.lastClockText)) {
                this.lastClockText = text;
                // The label is drawn on a 1024×512 bitmap. The text size is 40 in info mode and
                // 120 for the clock, which gives stroke widths of 1 and 4 and glow radii of 4 and
                // 12.
                Bitmap labelBitmap = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(labelBitmap);
                int textSize;
                if (this.infoMode) {
                    textSize = 40;
                } else {
                    textSize = 120;
                }
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(textSize / 30);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setSubpixelText(true);
                paint.setTextSize(textSize);
                if (!this.infoMode) {
                    paint.setTypeface(Typeface.create(Typeface.createFromAsset(ctx.getAssets(), "fnt/" + Settings.timeFont), Typeface.BOLD));
                }
                Paint.Style style = Paint.Style.FILL;
                paint.setStyle(style);
                paint.setTextAlign(Paint.Align.CENTER);
                if (Settings.timeFill) {
                    // OUTER draws only the blurred glow outside the glyphs, while SOLID keeps the
                    // filled glyphs and adds the glow around them.
                    paint.setMaskFilter(new BlurMaskFilter(textSize / 10, BlurMaskFilter.Blur.OUTER));
                } else {
                    paint.setMaskFilter(new BlurMaskFilter(textSize / 10, BlurMaskFilter.Blur.SOLID));
                }
                TextPaint textPaint = new TextPaint(paint);
                Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
                // Both layouts wrap at 924 px. The canvas is shifted to x 512, the bitmap's
                // centre, and the block is centred vertically: a 140 px tall layout starts at y
                // 186.
                Layout layout = new StaticLayout(text, textPaint, 924, alignment, 1.0f, 0.0f, true);
                paint.setColor(Color.WHITE);
                paint.setStyle(style);
                paint.setMaskFilter(null);
                canvas.drawColor(Color.TRANSPARENT);
                canvas.save();
                canvas.translate(512.0f, (512 - layout.getHeight()) / 2);
                // This first layout keeps the blur filter it copied from the paint. Clearing the
                // filter on the paint above does not change it.
                layout.draw(canvas);
                paint.setMaskFilter(null);
                paint.setColor(Color.WHITE);
                paint.setStyle(style);
                if (Settings.timeFill) {
                    paint.setMaskFilter(new BlurMaskFilter(textSize / 10, BlurMaskFilter.Blur.OUTER));
                } else {
                    paint.setMaskFilter(new BlurMaskFilter(textSize / 10, BlurMaskFilter.Blur.SOLID));
                }
                TextPaint textPaint2 = new TextPaint(paint);
                Layout layout2 = new StaticLayout(text, textPaint2, 924, alignment, 1.0f, 0.0f, true);
                layout2.draw(canvas);
                // With timeFill, the glow-only layout is drawn three more times, so the outer glow
                // builds up.
                if (Settings.timeFill) {
                    layout2.draw(canvas);
                    layout2.draw(canvas);
                    layout2.draw(canvas);
                }
                if (this.lowRes) {
                    // On low-resolution surfaces the label is scaled down before upload.
                    labelBitmap = BitmapLoader.scaleBitmap(labelBitmap, 256, 512);
                }
                // Only slot 5 is regenerated. label.textureId must be updated to the new id, or the label
                // would draw a deleted texture.
                gl.glDeleteTextures(1, ids, 5);
                gl.glGenTextures(1, ids, 5);
                uploadTexture(gl, labelBitmap, ids[5]);
                labelBitmap.recycle();
                this.label.textureId = ids[5];
            }
            gl.glPushMatrix();
            // The label sits at depth 1.5. In info mode it is placed at y −0.4; otherwise it uses
            // labelOffsetY from loadScene.
            gl.glTranslatef(0.0f, this.infoMode ? -0.4f : this.labelOffsetY, -1.5f);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_CULL_FACE);
            // timeAutoColor lets the scene lights tint the label. Otherwise it is drawn unlit in
            // the fixed RGBA colour from timeColor.
            if (Settings.timeAutoColor) {
                gl.glEnable(GL10.GL_LIGHTING);
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                gl.glDisable(GL10.GL_LIGHTING);
                float[] lightColor = Settings.timeColor;
                gl.glColor4f(lightColor[0], lightColor[1], lightColor[2], lightColor[3]);
            }
            this.label.draw(gl);
            gl.glPopMatrix();
        }
        if (this.planetStep != 0) {
            // Switch to the neighbouring planet
            gl.glDeleteTextures(1, ids, 0);
            gl.glGenTextures(1, ids, 0);
            // Looks up the current planet's position. An unknown name counts as position 0.
            int index = 0;
            String[] names;
            while (true) {
                names = EarthSettingsItemActivity.planetNames;
                if (index >= 10) {
                    index = 0;
                    break;
                }
                if (Settings.planetName.equals(names[index])) {
                    break;
                }
                index++;
            }
            // Out-of-range results snap to the other end rather than wrapping by the step size. 9
            // + 1 gives 0 and 0 − 1 gives 9, but 8 + 3 also gives 0.
            int next = index + this.planetStep;
            if (next >= 10) {
                next = 0;
            } else if (next < 0) {
                next = 9;
            }
            String name = names[next];
            // Settings.planetName holds the list name, while bodyName gets the resolved earth
            // surface name.
            Settings.planetName = name;
            if ("earth".equals(name)) {
                name = Settings.earthSurface;
            }
            this.bodyName = name;
            loadPlanetTexture(gl, name);
            // Only slot 0 was regenerated, so the planet mesh is pointed at the new id. Clearing
            // planetStep makes the switch happen once.
            this.earth.textureId = ids[0];
            this.planetStep = 0;
        }
        int failed = 0;
        // glGetError is drained until it returns GL_NO_ERROR, since several errors can be queued.
        while (true) {
            // Any pending error makes the frame rebuild the whole scene with the stored surface
            // size and view extents.
            int glError = gl.glGetError();
            if (glError == GL10.GL_NO_ERROR) {
                break;
            }
            Log.d("GL_DEBUG", "GL ERROR=" + glError);
            failed = 1;
        }
        if (failed != 0) {
            Settings.forceRedraw = true;
            loadScene(gl, this.surfaceWidth, this.surfaceHeight, this.halfWidth, this.halfHeight);
        }
    }

    /**
     * Sets the viewport and a 45° perspective with near plane 0.1 and far plane 100, and works out
     * the visible extents at depth 90. It rebuilds the scene when forced, sets up the three lights
     * and the material, and replaces the particle list.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The comparison is against the previous call's size, because surfaceWidth and
        // surfaceHeight are only updated at the end of this method.
        if (this.surfaceWidth != width || this.surfaceHeight != height) {
            Settings.forceRedraw = true;
        }
        // Example: 720×1280 is low resolution, and 1440×2560 is not.
        this.lowRes = width < 1024 || height < 1024;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        float aspect = (float) width / height;
        GLU.gluPerspective(gl, 45.0f, aspect, 0.1f, 100.0f);
        // For 1080×1920 (aspect 0.5625) the visible height is ≈ 74.56 and the width ≈ 41.94.
        // fitSize is then 74.56 and sideMargin ≈ 16.31. On a landscape surface fitSize is the
        // width and sideMargin is 0.
        float visibleHeight = tanScale(90.0f);
        float visibleWidth = aspect * visibleHeight;
        this.fitSize = visibleHeight > visibleWidth ? visibleHeight : visibleWidth;
        this.halfHeight = visibleHeight;
        this.halfWidth = visibleWidth;
        this.sideMargin = (this.fitSize - visibleWidth) / 2.0f;
        this.panX = 0.0f;
        if (Settings.forceRedraw) {
            loadScene(gl, width, height, visibleWidth, visibleHeight);
        }
        // A w component of 1 makes each light positional, placed at the configured coordinates.
        float[] light0Position = {Settings.sunPosX, Settings.sunPosY, Settings.sunPosZ, 1.0f};
        float[] light1Position = {Settings.space1PosX, Settings.space1PosY, Settings.space1PosZ, 1.0f};
        float[] light2Position = {Settings.space2PosX, Settings.space2PosY, Settings.space2PosZ, 1.0f};
        // Black ambient light and material leave surfaces that face away from all three lights
        // fully dark.
        float[] black = {0.0f, 0.0f, 0.0f, 1.0f};
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, BitmapLoader.toFloatBuffer(light0Position));
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(Settings.sunColor));
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, BitmapLoader.toFloatBuffer(black));
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(Settings.sunColor));
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, BitmapLoader.toFloatBuffer(light1Position));
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(Settings.space1Color));
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, BitmapLoader.toFloatBuffer(black));
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(Settings.space1Color));
        gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, BitmapLoader.toFloatBuffer(light2Position));
        gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(Settings.space2Color));
        gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_AMBIENT, BitmapLoader.toFloatBuffer(black));
        gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(Settings.space2Color));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, BitmapLoader.toFloatBuffer(black));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, BitmapLoader.toFloatBuffer(new float[]{0.7f, 0.7f, 0.7f, 1.0f}));
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, BitmapLoader.toFloatBuffer(new float[]{1.0f, 1.0f, 1.0f, 1.0f}));
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 16.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Lighting is one-sided, so only front faces receive lit colour.
        gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, 0.0f);
        gl.glEnable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_LIGHT0);
        gl.glEnable(GL10.GL_LIGHT1);
        gl.glEnable(GL10.GL_LIGHT2);
        // The visible size at depth 10 matches the depth at which onDrawFrame draws the particle
        // list: about 8.28 high.
        float particleHeight = tanScale(10.0f);
        float particleWidth = aspect * particleHeight;
        PlanetList planetList = this.planetList;
        if (planetList != null) {
            // The old list's GL resources are released before a new list is built for the new
            // surface.
            planetList.release(gl);
        }
        PlanetList newList = new PlanetList(28, false);
        AssetManager assets = this.context.getAssets();
        // One worker is built for each file in the "pe" asset folder. Exceptions while listing or
        // constructing are swallowed.
        try {
            newList.folder = "pe";
            String[] names = assets.list("pe");
            newList.items = new PlanetWorker[names.length];
            int i = 0;
            while (true) {
                PlanetWorker[] workers = newList.items;
                if (i >= workers.length) {
                    break;
                }
                workers[i] = new PlanetWorker(this.context, gl, "pe/" + names[i]);
                i++;
            }
        } catch (Exception e) {
        }
        this.planetList = newList;
        for (PlanetWorker planetWorker : newList.items) {
            // View sizes are written under each worker's own monitor, and only to workers that
            // report themselves loaded.
            synchronized (planetWorker) {
                if (planetWorker.loaded) {
                    planetWorker.viewWidth = particleWidth;
                    planetWorker.viewHeight = particleHeight;
                    planetWorker.screenWidth = width;
                    planetWorker.screenHeight = height;
                }
            }
        }
        // Starts the star worker of the new list; it must be found there, as startStarWorker
        // requires.
        startStarWorker();
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Keeps the GL handle and sets base state that no later callback resets. Its clear alpha
        // of 0 is replaced by 1 from the first frame onward.
        this.gl = gl;
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_CULL_FACE);
        // Additive blending is the default blend function. Layers that need normal alpha blending
        // set their own blend function before drawing.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        // The render loop starts as soon as the context exists. The scene itself is built later,
        // in onSurfaceChanged.
        startRenderThread();
    }
}
