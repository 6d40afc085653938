/*
 * Tests the daydream by giving it an activity's window, so its GL view can be found in that
 * window's content frame. It then checks the full-screen flags and that detaching stops the
 * renderer's thread.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.wallpaper.EarthRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import testutil.FakeGL;
import testutil.ShadowAssets;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLUtils.class, ShadowAssets.class})
public class EarthDreamTest {
    /** The system hands the dream a window; here an activity's window stands in for it. */
    static EarthDream attachedDream(Activity host) {
        EarthDream dream = Robolectric.setupService(EarthDream.class);
        // The window step is invoked by reflection with the host activity's window, and attach
        // follows it so the dream's view lands in that window.
        ReflectionHelpers.callInstanceMethod(dream, "onWindowCreated",
                ClassParameter.from(Window.class, host.getWindow()));
        dream.onAttachedToWindow();
        return dream;
    }

    @Test
    public void attachedDreamShowsTheGlobeFullScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EarthDream dream = attachedDream(host);
        // The GL view must be the first child of the host's content frame.
        assertSame(dream.glView, ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(dream.glView, ((EarthRenderer) dream.renderer).surfaceView);
        assertTrue(dream.isFullscreen());
        // The fullscreen bit must be set in the host window's flags, not only reported by
        // isFullscreen().
        assertNotEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void detachedDreamStopsTheRenderer() {
        EarthDream dream = attachedDream(Robolectric.buildActivity(Activity.class).setup().get());
        EarthRenderer renderer = (EarthRenderer) dream.renderer;
        FakeGL fake = new FakeGL();
        // The surface callbacks start the render thread, which the next check requires to be
        // alive.
        renderer.onSurfaceCreated(fake.gl, null);
        renderer.onSurfaceChanged(fake.gl, 480, 800);
        assertTrue(renderer.renderThread.isAlive());
        // Detach must mark the renderer stopped and let its thread end before returning.
        dream.onDetachedFromWindow();
        assertTrue(renderer.stopped);
        assertFalse(renderer.renderThread.isAlive());
    }
}
