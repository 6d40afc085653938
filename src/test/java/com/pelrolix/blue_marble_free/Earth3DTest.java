/*
 * Tests the 3D globe screen. FakeGL feeds the renderer its surface callbacks, a touch drag must
 * change the globe's Y rotation, and the menu, key and button handlers are checked through the
 * activities they start and the dialogs they show. The two shadow classes are installed for the
 * whole test.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.wallpaper.EarthRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.FakeGL;
import testutil.ShadowAssets;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLUtils.class, ShadowAssets.class})
public class Earth3DTest {

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are the same instant, with meta state 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void globeMenuDragAndButtons() {
        Earth3D a = Robolectric.buildActivity(Earth3D.class).setup().get();
        EarthRenderer renderer = (EarthRenderer) a.renderer;
        assertSame(a.glView, renderer.surfaceView);
        FakeGL fake = new FakeGL();
        // The surface callbacks give the renderer a GL object and a 480x800 viewport before any
        // touch is sent.
        renderer.onSurfaceCreated(fake.gl, null);
        renderer.onSurfaceChanged(fake.gl, 480, 800);

        // a drag turns the planet
        float turn = renderer.earth.rotationY;
        a.onTouch(a.glView, touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A 60-pixel move to the right with no vertical change.
        a.onTouch(a.glView, touch(MotionEvent.ACTION_MOVE, 160, 100));
        assertNotEquals(turn, renderer.earth.rotationY, 0.001f);

        // the menu key closes the menu, its open button brings it back, its close button hides it
        assertEquals(View.VISIBLE, a.menu.getVisibility());
        // A null event is passed; true means the key was handled.
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_MENU, null));
        assertEquals(View.GONE, a.menu.getVisibility());
        assertEquals(View.VISIBLE, a.openMenu.getVisibility());
        a.findViewById(R.id.openmenu).performClick();
        assertEquals(View.VISIBLE, a.menu.getVisibility());
        assertEquals(View.GONE, a.openMenu.getVisibility());
        a.findViewById(R.id.closemenu).performClick();
        assertEquals(View.GONE, a.menu.getVisibility());

        a.findViewById(R.id.settings).performClick();
        // Settings here is the settings activity of this package, not app.wallpaper.Settings,
        // which this file does not import.
        assertEquals(Settings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.wallpaper).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The wallpaper button asks the system's live wallpaper chooser to preselect
        // EarthWallpaperService.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", i.getAction());
        assertEquals(EarthWallpaperService.class.getName(), ((ComponentName) i.getParcelableExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        a.findViewById(R.id.killad).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());

        // exit asks first; cancel keeps the screen, OK ends it
        a.findViewById(R.id.exit).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exitcfm), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dismissal runs through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        // The back key opens the same exit confirmation, and its OK button finishes the activity.
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
