/*
 * Tests that a theme button opens the globe view with its theme key as the "theme" extra, using
 * the third of ten buttons, labelled Night, whose key is "night_view".
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarthThemeActivityTest {
    @Test
    public void themeButtonOpensGlobeViewWithItsKey() {
        EarthThemeActivity activity = Robolectric.buildActivity(EarthThemeActivity.class).setup().get();
        LinearLayout layout = activity.findViewById(R.id.themesLayout);
        // Ten theme buttons in a fixed order; the index below depends on it.
        assertEquals(10, layout.getChildCount());
        Button night = (Button) layout.getChildAt(2);
        assertEquals("Night", night.getText().toString());
        night.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EarthViewActivity.class.getName(), started.getComponent().getClassName());
        // The extra carries the key, not the button's label.
        assertEquals("night_view", started.getStringExtra("theme"));
    }
}
