/*
 * Tests the background colour editor. Its seek bars rebuild a colour filter on the preview image,
 * and leaving saves the adjustment as a comma-separated string under p2_bg_color. start fixes the
 * background name, the own-image flag and a neutral colour in Settings before the activity is
 * created, and a missing background makes it finish. The last test goes through the settings
 * page's image pick and the uCrop activity to make an own background, checks its size, and then
 * opens the editor on it.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.wallpaper.Settings;
import util.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class BgColorActivityTest {

    /**
     * Reads the 4x5 matrix out of a ColorMatrixColorFilter so that two filters can be compared
     * number by number.
     */
    private static float[] matrix(Object filter) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        return m.getArray();
    }

    private BgColorActivity start(String title, boolean own) {
        Settings.bgName = title;
        Settings.bgOwn = own;
        Settings.bgColor = "0,0,0,0";
        return Robolectric.buildActivity(BgColorActivity.class).setup().get();
    }

    private String saved() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE).getString("p2_bg_color", null);
    }

    @Test
    public void barChangeRebuildsPreviewFilterAndBackKeySaves() {
        BgColorActivity a = start("01", false);
        // Bar progress is offset from the saved value: brightness 150 saves 50 and hue 270 saves
        // 90, the first and third fields of the saved string.
        a.brightnessBar.setProgress(150);
        a.hueBar.setProgress(270);
        // The preview's filter must equal the one Settings builds from the same four values.
        assertArrayEquals(matrix(Settings.createColorFilter(50, 0, 90, 0)), matrix(a.bottomImage.getColorFilter()), 1e-5f);
        a.onBackPressed();
        assertEquals("50,0,90,0", saved());
    }

    @Test
    public void resetGoesNeutralAndBackButtonSavesAndFinishes() {
        BgColorActivity a = start("01", false);
        // Contrast is moved away from neutral so that the reset has something to undo.
        a.contrastBar.setProgress(20);
        a.findViewById(R.id.resetButton).performClick();
        a.findViewById(R.id.backButton).performClick();
        assertEquals("0,0,0,0", saved());
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingImageFinishes() {
        // A background name with no matching image makes the activity finish during setup.
        assertTrue(start("missing", false).isFinishing());
    }

    /** A picked image (1001 to the settings page) goes through the crop; its output is the own background read here. */
    @Test
    public void pickedImageIsCroppedToScreenShapeAndBecomesOwnBackground() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File picked = new File(ctx.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 400x200 PNG written to the cache directory is the picked image.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent page = new Intent(ctx, EarthSettingsItemActivity.class).putExtra("id", 2131951624);
        EarthSettingsItemActivity settings = Robolectric.buildActivity(EarthSettingsItemActivity.class, page).setup().get();
        // Request code 1001 hands the pick to the settings fragment, which then starts the crop
        // for a result.
        settings.settingsFragment.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Running the crop activity with the intent it was given must produce the cropped file and
        // RESULT_OK.
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());

        // The full height, cut to the screen's shape (short side : long side).
        int width = Math.round(200f * EarthSettingsItemActivity.screenShortSide / EarthSettingsItemActivity.screenLongSide);
        // For example, screen sides of 480 and 800 give a width of 200 * 480 / 800 = 120.
        Bitmap own = BitmapLoader.loadFile(BitmapLoader.getOwnBackgroundPath(ctx));
        assertEquals(width, own.getWidth());
        assertEquals(200, own.getHeight());
        // Not the 128x256 asset: 256 high, as wide as the own image's shape gives.
        Bitmap shown = start("01", true).background;
        // The editor scales the own image to 256 high, so its width grows by 256/200: a 120-wide
        // crop is shown 153 wide after integer division.
        assertEquals(256 * width / 200, shown.getWidth());
        assertEquals(256, shown.getHeight());
    }
}
