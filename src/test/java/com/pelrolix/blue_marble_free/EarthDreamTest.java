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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class EarthDreamTest {
    @Test
    public void attachedDreamShowsTheGlobeFullScreen() {
        // The system hands the dream a window; here an activity's window stands in for it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EarthDream dream = Robolectric.setupService(EarthDream.class);
        ReflectionHelpers.callInstanceMethod(dream, "onWindowCreated",
                ClassParameter.from(Window.class, host.getWindow()));
        dream.onAttachedToWindow();
        assertSame(dream.glView, ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(dream.glView, ((EarthRenderer) dream.renderer).surfaceView);
        assertTrue(dream.isFullscreen());
        assertNotEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
