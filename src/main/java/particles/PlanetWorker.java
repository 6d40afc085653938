package particles;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.Properties;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.wallpaper.EarthRenderer;
import app.worker.TaskRunner;
import util.BitmapLoader;

/**
 * One particle effect from an asset folder such as pe/Star. The folder holds the definition file
 * "effect" (key=value lines named after the fields below; "a,b" fills keyMin and keyMax; "frames"
 * lists the frame images) and the frame images. TaskRunner case 3 (runnable, on thread) spawns and
 * moves the particles in an area of viewWidth x viewHeight around the origin; draw() shows them.
 */
public final class PlanetWorker {
    /**
     * The same object as RandomSource.random, so all workers draw from one sequence.
     */
    public static final Random random = RandomSource.random;
    // A unit quad drawn as a triangle strip, and its texture coordinates.
    private static final FloatBuffer QUAD = BitmapLoader.toFloatBuffer(new float[]{-0.5f, -0.5f, 0.0f, 0.5f, -0.5f, 0.0f, -0.5f, 0.5f, 0.0f, 0.5f, 0.5f, 0.0f});
    private static final FloatBuffer QUAD_UV = BitmapLoader.toFloatBuffer(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});

    public final String path;
    public boolean loaded;
    /**
     * Set on the GL thread and read by the loop thread. volatile makes the loop see it.
     */
    public volatile boolean stopRequested;
    /**
     * Stays false until draw() has seen a positive view width.
     */
    public volatile boolean active;
    public Thread thread;
    /**
     * TaskRunner case 3 is the spawn and move loop for this worker. It runs on thread.
     */
    public final Runnable runnable = new TaskRunner(3, this);
    public float viewWidth;
    public float viewHeight;
    public int screenWidth;
    public int screenHeight;
    public float areaWidth;
    public float areaHeight;
    /**
     * One texture name per frame image, in the order listed. Empty until loaded.
     */
    public int[] frames = new int[0];
    public Particle[] particles = new Particle[0];
    public long lastUpdate;
    public long lastSpawn;

    // From the definition file.
    public int count;
    public String origin = "full";
    public int mirrorMode;
    public int axisMode;
    public int spawnHold;
    public float xStart;
    /**
     * xStart..xEnd and yStart..yEnd default to the full 0..1 range.
     */
    public float xEnd = 1.0f;
    public float yStart;
    public float yEnd = 1.0f;
    public float fadeInRatio;
    public float fadeOutRatio;
    public int spawnDelayMin, spawnDelayMax;
    public int batchMin, batchMax;
    public int respawnDelayMin, respawnDelayMax;
    public int lifetimeMin, lifetimeMax;
    public int frameDurationMin, frameDurationMax;
    public int blendMin, blendMax;
    public float sizeMin, sizeMax;
    public float velocityXMin, velocityXMax, velocityYMin, velocityYMax, velocityZMin, velocityZMax;
    public float accelXMin, accelXMax, accelYMin, accelYMax, accelZMin, accelZMax;
    public float rotationXMin, rotationXMax, rotationYMin, rotationYMax, rotationZMin, rotationZMax;
    public float spinXMin, spinXMax, spinYMin, spinYMax, spinZMin, spinZMax;
    public float axisXMin, axisXMax, axisYMin, axisYMax, axisZMin, axisZMax;
    public float axisAngleMin, axisAngleMax;

    /** Reads path/effect and uploads the frames with gl; loaded stays false if either fails. */
    public PlanetWorker(Context context, GL10 gl, String path) {
        this.path = path;
        Properties definition = new Properties();
        try (InputStream in = context.getAssets().open(path + "/effect")) {
            definition.load(in);
            // Keys come in no fixed order. count is read only after the loop, so its place in the
            // file does not matter.
            for (String key : definition.stringPropertyNames()) {
                String[] values = definition.getProperty(key).split(",");
                if (key.equals("frames")) {
                    frames = new int[values.length];
                    // All names are generated first. A failed upload leaves them allocated, and
                    // release() deletes them.
                    gl.glGenTextures(frames.length, frames, 0);
                    for (int i = 0; i < values.length; i++) {
                        // A return of 0 counts as a failed upload and aborts the whole effect.
                        if (EarthRenderer.uploadTexture(gl, BitmapLoader.loadAsset(context, path + "/" + values[i].trim()), frames[i]) == 0) {
                            throw new IllegalStateException("frame missing: " + values[i]);
                        }
                    }
                } else if (values.length == 2) {
                    // For example, lifetime=500,1500 sets lifetimeMin 500 and lifetimeMax 1500.
                    setField(key + "Min", values[0]);
                    setField(key + "Max", values[1]);
                } else {
                    // A pair key such as lifetime given only one value has no field of that name.
                    // getField then throws and the effect stays unloaded.
                    setField(key, values[0]);
                }
            }
            // Without count there are no particles. A negative count throws here and leaves loaded
            // false.
            particles = new Particle[count];
            for (int i = 0; i < count; i++) {
                particles[i] = new Particle();
            }
            // At least one frame is needed, because draw binds frames[particle.frame].
            loaded = frames.length > 0;
        } catch (Exception e) {
            // Any parse, reflection or upload failure ends here, with loaded still false.
            e.printStackTrace();
        }
    }

    private void setField(String name, String value) throws ReflectiveOperationException {
        // getField finds only public fields, so a key must match a public field name exactly, case
        // included.
        Field field = PlanetWorker.class.getField(name);
        if (field.getType() == int.class) {
            field.setInt(this, Integer.parseInt(value.trim()));
        } else if (field.getType() == float.class) {
            field.setFloat(this, Float.parseFloat(value.trim()));
        } else {
            // Other field types, such as origin, take the trimmed text as it is.
            field.set(this, value.trim());
        }
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // randomInt(2, 5) returns 2, 3, 4 or 5. When max is below min, it returns min instead of
        // throwing.
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    /**
     * randomFloat(1, 3) lies in [1, 3). When min is above max, the result falls between them, from
     * the other side.
     */
    public static float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Takes the view size the renderer set as the particle area (the loop runs once it is known)
     * and draws up to limit living particles, fading them in and out over their fade times.
     */
    public void draw(GL10 gl, int limit) {
        // The area follows the view size on every frame, so a resize takes effect at once.
        areaWidth = viewWidth;
        areaHeight = viewHeight;
        active = viewWidth > 0.0f;
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, QUAD);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, QUAD_UV);
        long now = System.currentTimeMillis();
        int drawn = 0;
        for (Particle particle : particles) {
            // With limit 0 nothing is drawn. A negative limit never matches, so every living
            // particle is drawn.
            if (drawn == limit) {
                break;
            }
            // Skips particles never spawned and particles already expired.
            if (particle.spawnTime == 0 || particle.deathTime != 0) {
                continue;
            }
            drawn++;
            long age = now - particle.spawnTime;
            float alpha = 1.0f;
            if (particle.fadeInTime > 0 && age < particle.fadeInTime) {
                // With fadeInTime 400 and age 100, alpha is 0.25.
                alpha = (float) age / particle.fadeInTime;
            } else if (particle.lifetime > 0 && particle.fadeOutTime > 0 && age > particle.lifetime - particle.fadeOutTime) {
                // With lifetime 2000 and fadeOutTime 500, fading starts at age 1500. At 1750 alpha
                // is 0.5, and past 2000 it is clamped to 0.
                alpha = Math.max(0.0f, (float) (particle.lifetime - age) / particle.fadeOutTime);
            }
            // Blend 1 adds the particle's light, any other value mixes by alpha.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, particle.blend == 1 ? GL10.GL_ONE : GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Push and pop keep each particle's transforms from adding up over the loop.
            gl.glPushMatrix();
            if (particle.axisX != 0.0f || particle.axisY != 0.0f || particle.axisZ != 0.0f) {
                gl.glRotatef(particle.axisAngle, particle.axisX, particle.axisY, particle.axisZ);
            }
            // Translating before rotating spins the quad about its own centre. Scale leaves z
            // alone because the quad is flat.
            gl.glTranslatef(particle.posX, particle.posY, particle.posZ);
            gl.glRotatef(particle.rotationX, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(particle.rotationY, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(particle.rotationZ, 0.0f, 0.0f, 1.0f);
            gl.glScalef(particle.size, particle.size, 1.0f);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, frames[particle.frame]);
            // Under the default modulate texture mode, this alpha fades the frame image.
            gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
        }
    }
}
