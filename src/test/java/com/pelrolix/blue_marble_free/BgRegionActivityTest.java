/*
 * Tests the background-region screen by recording the rectangles its overlay draws, since no
 * pixels are kept. Each test calls start(), which writes a 100x200 PNG as the own background, sets
 * Settings.bgOwn, empties the shared rectangle list and builds the activity. The first recorded
 * rectangles therefore belong to that activity's first draw. Bar progress is a percentage, and the
 * expected rectangles are in the 512x512 coordinates of the shown image.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.wallpaper.Settings;
import util.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BgRegionActivityTest.RectCanvas.class)
public class BgRegionActivityTest {

    /** Legacy graphics keep no pixels for drawRect: the rectangles are recorded here. */
    @Implements(Canvas.class)
    public static class RectCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so the test can read what any shadowed canvas recorded. Only start() and the
         * test itself empty it, so a check must clear it before the draw it examines.
         */
        static final List<float[]> rects = new ArrayList<>();

        @Implementation
        @Override
        protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only the four edges are kept, in call order; the paint is ignored and nothing is
            // drawn.
            rects.add(new float[]{left, top, right, bottom});
        }
    }

    /** Starts on an own background image (100x200; shown as 512x512). */
    private BgRegionActivity start() throws Exception {
        try (FileOutputStream out = new FileOutputStream(
                BitmapLoader.getOwnBackgroundPath(RuntimeEnvironment.getApplication()))) {
            // The pixels stay blank; only the size matters here.
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Settings.bgOwn = true;
        RectCanvas.rects.clear();
        // setup() runs create, start and resume, so the first overlay is already drawn when this
        // returns.
        return Robolectric.buildActivity(BgRegionActivity.class).setup().get();
    }

    @Test
    public void overlayDarkensOutsideTheBandOfEachBar() throws Exception {
        BgRegionActivity a = start();
        // x at 25: all but columns 128..384 darkened.
        assertArrayEquals(new float[]{0, 0, 128, 512}, RectCanvas.rects.get(0), 0);
        // 128 is 25% of 512, and 384 is 128 plus a band 256 wide, which is half of 512.
        assertArrayEquals(new float[]{384, 0, 512, 512}, RectCanvas.rects.get(1), 0);

        RectCanvas.rects.clear();
        a.ySeek.setProgress(50);
        assertTrue(RectCanvas.rects.isEmpty()); // only a user drag redraws
        // Calling the listener with fromUser true stands in for a drag to 50.
        shadowOf(a.ySeek).getOnSeekBarChangeListener().onProgressChanged(a.ySeek, 50, true);
        // y at 50: rows above 256 darkened, the band reaches the bottom.
        assertArrayEquals(new float[]{0, 0, 512, 256}, RectCanvas.rects.get(0), 0);
        // The lower rectangle is still drawn, with zero height, because 256 plus the 256 band ends
        // at 512.
        assertArrayEquals(new float[]{0, 512, 512, 512}, RectCanvas.rects.get(1), 0);
        // The image view holds the 512-wide scaled image, not the 100-pixel source.
        assertEquals(512, a.imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void resetCentresBarsAndBackSavesAndFinishes() throws Exception {
        BgRegionActivity a = start();
        a.findViewById(R.id.resetButton).performClick();
        assertEquals(50, a.xSeek.getProgress());
        assertEquals(50, a.ySeek.getProgress());
        a.findViewById(R.id.backButton).performClick();
        assertTrue(a.isFinishing());
        // The saved region is where the bars start next time.
        BgRegionActivity again = start();
        // start() leaves the saved region alone, so these values come from what the back button
        // stored.
        assertEquals(50, again.xSeek.getProgress());
        assertEquals(50, again.ySeek.getProgress());
    }
}
