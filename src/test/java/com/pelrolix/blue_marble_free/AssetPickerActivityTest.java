/*
 * Checks the asset picker's paging. It opens on the page of the selected name, shows the prev and
 * next buttons only where there is a page to move to, and on leaving returns the name of the shown
 * page as the "selected" result. start launches the picker with a title, an asset folder path, the
 * selected name and a txt flag, and setup runs it to resumed. The back button and the back key
 * both return the shown name. A folder with no assets cancels instead.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetPickerActivityTest {

    /** Starts the picker with the extras PickerPreferenceListener puts in. */
    private AssetPickerActivity start(String path, String selected, boolean txt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetPickerActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("path", path);
        intent.putExtra("selected", selected);
        intent.putExtra("txt", txt);
        return Robolectric.buildActivity(AssetPickerActivity.class, intent).setup().get();
    }

    @Test
    public void backgroundsStartOnSelectedAndPrevMovesAndBackReturnsShownName() {
        // In gfx/bg, "02" is the second page and also the last, so next is hidden and prev is
        // shown.
        AssetPickerActivity a = start("gfx/bg", "02", false);
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(View.GONE, a.nextButton.getVisibility());
        assertEquals(View.VISIBLE, a.prevButton.getVisibility());

        a.prevButton.performClick();
        assertEquals(0, a.pager.getCurrentItem());
        assertEquals(View.GONE, a.prevButton.getVisibility());
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());

        a.findViewById(R.id.backButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After moving back, leaving returns the shown page's name "01" rather than the name
        // passed in.
        assertEquals("01", shadowOf(a).getResultIntent().getStringExtra("selected"));
    }

    @Test
    public void fontsNextAndSwipeMoveAndBackKeyReturnsShownName() {
        // The font folder starts on fnt00, its first page, so prev is hidden.
        AssetPickerActivity a = start("fnt", "fnt00", true);
        assertEquals(View.GONE, a.prevButton.getVisibility());

        a.nextButton.performClick();
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(View.GONE, a.nextButton.getVisibility());

        // setCurrentItem must update the buttons just as the next button does.
        a.pager.setCurrentItem(0); // a swipe ends in the same page change
        assertEquals(View.GONE, a.prevButton.getVisibility());
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());

        a.onBackPressed();
        assertEquals("fnt00", shadowOf(a).getResultIntent().getStringExtra("selected"));
    }

    @Test
    public void unknownNameStartsOnTheFirstAndEmptyFolderReturnsNothing() {
        // A name that is not in the folder opens page 0 and, with no move, returns the first
        // asset's name.
        AssetPickerActivity a = start("gfx/bg", "gone", false);
        assertEquals(0, a.pager.getCurrentItem());
        a.onBackPressed();
        assertEquals("01", shadowOf(a).getResultIntent().getStringExtra("selected"));

        // A folder with no assets has nothing to return, so back cancels and finishes the picker.
        AssetPickerActivity empty = start("nothing", "01", false);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
