/*
 * Robolectric tests of GestureHandler driving a real EarthRenderer built from stored settings with
 * planet hop and planet move on and sound off. Vertical flings and taps start a planet switch,
 * horizontal flings step the spin speed, and a tap with sound control starts or stops
 * BgSoundService. Each event is a single ACTION_UP at x 100 and the given y, used for both ends of
 * a fling.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.pelrolix.blue_marble_free.BgSoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EarthRenderer renderer;
    private GestureHandler handler;

    @Before
    public void setUp() {
        // The renderer loads the stored settings: planet hop and planet move on, sound off.
        app.getSharedPreferences("earth2settings.20211101", 0).edit()
                .putBoolean(Prefs.P2_PLANET_HOP, true).putBoolean(Prefs.P2_PLANET_MOVE, true)
                .putBoolean(Prefs.P2_SOUND_ON, false).commit();
        renderer = new EarthRenderer(app, null, null, null);
        // Set by hand because no surface is created; taps at 600 and at 100 lie in different parts
        // of this height and trigger different actions.
        renderer.surfaceHeight = 800;
        handler = new GestureHandler(renderer);
    }

    private static MotionEvent tapAt(float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100.0f, y, 0);
    }

    @Test
    public void verticalFlingOrTapStartsThePlanetSwitch() {
        // An upward fling, y from 600 to 100 at velocity -3000, starts a hop towards -100.
        assertTrue(handler.onFling(tapAt(600), tapAt(100), 10.0f, -3000.0f));
        assertTrue(renderer.hopping);
        assertEquals(-100.0f, renderer.hopTarget, 0.0f);
        // A tap during a switch does not start another one.
        handler.onSingleTapConfirmed(tapAt(600));
        assertEquals(-100.0f, renderer.hopTarget, 0.0f);
        renderer.hopping = false;
        // Once the hop is over, a tap at 600 starts a hop to one unit short of the planet
        // distance.
        handler.onSingleTapConfirmed(tapAt(600));
        assertTrue(renderer.hopping);
        assertEquals(Settings.planetDistance - 1.0f, renderer.hopTarget, 0.0f);
    }

    @Test
    public void horizontalFlingStepsTheSpinWithinBoundsAndKeepsTheFactsView() {
        renderer.infoMode = true;
        // A leftward fling from 1.2 aims the spin at 1.5, an increase.
        renderer.spinSpeed = 1.2f;
        handler.onFling(tapAt(400), tapAt(400), -3000.0f, 10.0f);
        assertTrue(renderer.spinChanging);
        assertFalse(renderer.spinDecreasing);
        assertEquals(1.5f, renderer.targetSpinSpeed, 0.0f);
        // A fling while the spin still changes is ignored.
        handler.onFling(tapAt(400), tapAt(400), 3000.0f, 10.0f);
        assertFalse(renderer.spinDecreasing);
        // Neither fling leaves the facts view or starts a hop.
        assertTrue(renderer.infoMode);
        assertFalse(renderer.hopping);
    }

    @Test
    public void tapWithSoundControlStartsOrStopsTheSoundService() {
        // These static flags are shared with other tests, so the test sets them here and resets
        // them at the end.
        Settings.soundOn = true;
        Settings.soundControl = true;
        BgSoundService.playing = false;
        // With playing false the tap starts the service; with playing true the next tap stops it.
        handler.onSingleTapConfirmed(tapAt(100));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BgSoundService.class.getName(), started.getComponent().getClassName());
        BgSoundService.playing = true;
        handler.onSingleTapConfirmed(tapAt(100));
        assertEquals(BgSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Settings.soundOn = false;
        BgSoundService.playing = false;
    }
}
