/*
 * Robolectric tests that build EarthRenderer against the stored settings file, a FakeGL that
 * records calls, and shadows that capture texture uploads and serve assets. They check how a theme
 * rewrites the stored settings, what a frame uploads and draws, the facts label, the background
 * colour filter and stepping between planets. Each test starts with an empty upload list, and the
 * last renderer built has its planet animation turned off afterwards so it does not run on into
 * the next test.
 */
package app.wallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.pelrolix.blue_marble_free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testutil.FakeGL;
import testutil.ShadowAssets;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLUtils.class, ShadowAssets.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarthRendererTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    // The same file the renderer loads from and a theme writes to, so tests can seed it and read
    // the result back.
    private final SharedPreferences prefs = ctx.getSharedPreferences("earth2settings.20211101", 0);
    private final FakeGL fake = new FakeGL();
    // The renderer built most recently, kept so stopThreads can turn off its animation.
    private EarthRenderer last;

    @Before
    public void clearUploads() {
        ShadowGLUtils.uploads.clear();
    }

    @After
    public void stopThreads() {
        if (last != null) last.enablePlanetAnimation(false);
    }

    // The previous renderer is stopped first; the new one gets a 480x800 surface without
    // onSurfaceCreated, and theme may be null for none.
    private EarthRenderer scene(String theme, boolean facts) {
        stopThreads();
        EarthRenderer r = last = new EarthRenderer(ctx, null, null, theme);
        r.infoMode = facts;
        r.onSurfaceChanged(fake.gl, 480, 800);
        return r;
    }

    @Test
    public void themeReplacesStoredSettings() {
        // A key the theme does not set; the assertions show that applying a theme drops it.
        prefs.edit().putString("p2_planet_txt", "old").commit();
        new EarthRenderer(ctx, null, null, "mars_view");
        assertEquals("mars", prefs.getString("p2_planet_list", null));
        assertFalse(prefs.contains("p2_planet_txt"));
        assertEquals("mars", Settings.planetName);
        // The theme also sets the static Settings fields at once, with no surface created.
        assertEquals(0, Settings.planetHalo);
    }

    @Test
    public void themeWithNonNumericIntKeepsStoredSettings() throws Exception {
        prefs.edit().putString("p2_planet_list", "venus").commit();
        // A theme whose int value is not a number must be rejected whole, so the valid list entry
        // in it is not written either.
        File zip = File.createTempFile("theme", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/th/bad"));
            out.write("<map><string name=\"p2_planet_list\">mars</string><int name=\"p2_planet_size\" value=\"big\" /></map>".getBytes());
        }
        // An AssetManager over the zip, whose assets/th/bad entry holds the theme named bad.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        new EarthRenderer(new ContextWrapper(ctx) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, null, null, "bad");
        assertEquals("venus", prefs.getString("p2_planet_list", null));
        // One key left proves that nothing from the theme was stored.
        assertEquals(1, prefs.getAll().size());
    }

    @Test
    public void sceneIsBuiltAndDrawnWithClockInChosenFont() {
        // futuristic_view: earth with clouds, clock in fnt01, doubled halo, filtered background
        EarthRenderer r = new EarthRenderer(ctx, null, null, "futuristic_view");
        last = r;
        r.onSurfaceCreated(fake.gl, null);
        r.onSurfaceChanged(fake.gl, 480, 800);
        r.onDrawFrame(fake.gl);
        assertEquals("fnt01", Settings.timeFont);
        // Hours and minutes may be split by either a colon or a space.
        assertTrue(r.lastClockText.matches("\\d\\d[: ]\\d\\d.*"));
        // halo, background, planet, ring texture, clouds, particle frame, label
        assertEquals(7, ShadowGLUtils.uploads.size());
        assertTrue(fake.count("glDrawElements") >= 2);
        assertTrue(fake.count("glDrawArrays") >= 5);
    }

    @Test
    public void factsLabelShowsOneFactForFiveSeconds() {
        prefs.edit().clear().putString("p2_planet_list", "pluto").commit();
        EarthRenderer r = scene("fact", true);
        // The fact is chosen from the clock: eight facts, five seconds each, a 40-second cycle;
        // with t % 40000 = 12345 the index is 12345 / 5000 = 2, the volume. The next index is
        // accepted too, in case a five-second boundary passes within 100 ms before the frame is
        // drawn.
        long t = System.currentTimeMillis();
        r.onDrawFrame(fake.gl);
        int[] facts = {R.string.info_mean_radius, R.string.info_surface_area, R.string.info_volume, R.string.info_mass,
                R.string.info_density, R.string.info_gravity, R.string.info_escape_velocity, R.string.info_surface_temperature};
        String fact = ctx.getString(facts[(int) (t % 40000 / 5000)]);
        String next = ctx.getString(facts[(int) ((t + 100) % 40000 / 5000)]);
        assertTrue(r.lastClockText, r.lastClockText.startsWith("Pluto " + fact + "\n")
                || r.lastClockText.startsWith("Pluto " + next + "\n"));
    }

    @Test
    public void backgroundFilteredUnlessColorIsAllZero() {
        // Halo off, so the first upload is the background, going by the upload order checked
        // above.
        prefs.edit().clear().putInt("p2_planet_halo", 0).commit();
        scene(null, false);
        // Centre pixel of the 480x800 background with no colour set.
        int plain = ShadowGLUtils.uploads.get(0).getPixel(240, 400);
        ShadowGLUtils.uploads.clear();
        // A colour that is not all zero, so the filter applies and the centre pixel must change.
        prefs.edit().putString("p2_bg_color", "0,0,180,0").commit();
        scene(null, false);
        assertNotEquals(plain, ShadowGLUtils.uploads.get(0).getPixel(240, 400));
    }

    @Test
    public void planetStepWrapsAroundTheTenPlanets() {
        // Starting from pluto, a step of +1 wraps forward to sun and a step of -1 wraps back to
        // pluto, and the frame that applies a step resets planetStep to 0.
        prefs.edit().clear().putString("p2_planet_list", "pluto").commit();
        EarthRenderer r = scene(null, false);
        r.planetStep = 1;
        r.onDrawFrame(fake.gl);
        assertEquals("sun", Settings.planetName);
        assertEquals("sun", r.bodyName);
        r.planetStep = -1;
        r.onDrawFrame(fake.gl);
        assertEquals("pluto", Settings.planetName);
        assertEquals(0, r.planetStep);
    }
}
