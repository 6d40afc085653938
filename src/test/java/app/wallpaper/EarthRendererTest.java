package app.wallpaper;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.pelrolix.blue_marble_free.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testutil.FakeGL;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class EarthRendererTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = ctx.getSharedPreferences("earth2settings.20211101", 0);
    private final FakeGL fake = new FakeGL();

    @Before
    public void clearUploads() {
        ShadowGLUtils.uploads.clear();
    }

    private EarthRenderer scene(String theme, boolean facts) {
        EarthRenderer r = new EarthRenderer(ctx, null, null, theme);
        r.infoMode = facts;
        r.onSurfaceChanged(fake.gl, 480, 800);
        return r;
    }

    @Test
    public void themeReplacesStoredSettings() {
        prefs.edit().putString("p2_planet_txt", "old").commit();
        new EarthRenderer(ctx, null, null, "mars_view");
        assertEquals("mars", prefs.getString("p2_planet_list", null));
        assertFalse(prefs.contains("p2_planet_txt"));
        assertEquals("mars", Settings.regionName);
        assertEquals(0, Settings.frameRate);
    }

    @Test
    public void themeWithNonNumericIntKeepsStoredSettings() throws Exception {
        prefs.edit().putString("p2_planet_list", "venus").commit();
        File bad = new File("src/main/assets/th/zz_bad_test");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("<map><string name=\"p2_planet_list\">mars</string><int name=\"p2_planet_size\" value=\"big\" /></map>");
        }
        try {
            new EarthRenderer(ctx, null, null, "zz_bad_test");
        } finally {
            bad.delete();
        }
        assertEquals("venus", prefs.getString("p2_planet_list", null));
        assertEquals(1, prefs.getAll().size());
    }

    @Test
    public void sceneIsBuiltAndDrawnWithClockInChosenFont() {
        // futuristic_view: earth with clouds, clock in fnt01, doubled halo, filtered background
        EarthRenderer r = new EarthRenderer(ctx, null, null, "futuristic_view");
        r.onSurfaceCreated(fake.gl, null);
        r.onSurfaceChanged(fake.gl, 480, 800);
        r.onDrawFrame(fake.gl);
        r.setPaused(false);
        assertTrue(r.initialized);
        assertEquals("fnt01", Settings.lastRegion);
        assertTrue(r.lastClockText.matches("\\d\\d[: ]\\d\\d.*"));
        // halo, background, planet, ring texture, clouds, label
        assertEquals(6, ShadowGLUtils.uploads.size());
        assertTrue(fake.count("glDrawElements") >= 2);
        assertTrue(fake.count("glDrawArrays") >= 5);
    }

    @Test
    public void factsLabelShowsOneFactForFiveSeconds() {
        prefs.edit().clear().putString("p2_planet_list", "pluto").commit();
        EarthRenderer r = scene("fact", true);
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
        prefs.edit().clear().putInt("p2_planet_halo", 0).commit();
        scene(null, false);
        int plain = ShadowGLUtils.uploads.get(0).getPixel(240, 400);
        ShadowGLUtils.uploads.clear();
        prefs.edit().putString("p2_bg_color", "0,0,180,0").commit();
        scene(null, false);
        assertNotEquals(plain, ShadowGLUtils.uploads.get(0).getPixel(240, 400));
    }

    @Test
    public void planetStepWrapsAroundTheTenPlanets() {
        prefs.edit().clear().putString("p2_planet_list", "pluto").commit();
        EarthRenderer r = scene(null, false);
        r.planetStep = 1;
        r.onDrawFrame(fake.gl);
        assertEquals("sun", Settings.regionName);
        assertEquals("sun", r.bodyName);
        r.planetStep = -1;
        r.onDrawFrame(fake.gl);
        assertEquals("pluto", Settings.regionName);
        assertEquals(0, r.planetStep);
    }
}
