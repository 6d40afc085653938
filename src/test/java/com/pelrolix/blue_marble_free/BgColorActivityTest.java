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

    private static float[] matrix(Object filter) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        return m.getArray();
    }

    private BgColorActivity start(String title, boolean own) {
        Settings.title = title;
        Settings.gyroActive = own;
        Settings.colorValues = "0,0,0,0";
        return Robolectric.buildActivity(BgColorActivity.class).setup().get();
    }

    private String saved() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE).getString("p2_bg_color", null);
    }

    @Test
    public void barChangeRebuildsPreviewFilterAndBackKeySaves() {
        BgColorActivity a = start("01", false);
        a.redSeek.setProgress(150);
        a.huSeek.setProgress(270);
        assertArrayEquals(matrix(Settings.createColorFilter(50, 0, 90, 0)), matrix(a.bottomImage.getColorFilter()), 1e-5f);
        a.onBackPressed();
        assertEquals("50,0,90,0", saved());
    }

    @Test
    public void resetGoesNeutralAndBackButtonSavesAndFinishes() {
        BgColorActivity a = start("01", false);
        a.greenSeek.setProgress(20);
        a.findViewById(R.id.resetButton).performClick();
        a.findViewById(R.id.backButton).performClick();
        assertEquals("0,0,0,0", saved());
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingImageFinishes() {
        assertTrue(start("missing", false).isFinishing());
    }

    /** A picked image goes through the crop as Prefs starts it; the output is the own background read here. */
    @Test
    public void cropOutputBecomesOwnBackground() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File picked = new File(ctx.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        n.i_2 crop = n.i_2.a(Uri.fromFile(picked), Uri.fromFile(new File(BitmapLoader.getOwnBackgroundPath(ctx))));
        crop.b.putInt("com.yalantis.ucrop.MaxSizeX", 50);
        crop.b.putInt("com.yalantis.ucrop.MaxSizeY", 50);
        crop.b.putFloat("com.yalantis.ucrop.AspectRatioX", 100);
        crop.b.putFloat("com.yalantis.ucrop.AspectRatioY", 100);
        Intent intent = crop.a;
        intent.setClass(ctx, UCropActivity.class);
        intent.putExtras(crop.b);
        UCropActivity cropActivity = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());

        Bitmap own = BitmapLoader.loadFile(BitmapLoader.getOwnBackgroundPath(ctx));
        assertEquals(50, own.getWidth());
        assertEquals(50, own.getHeight());
        // Square: the activity read the own image, not the 128x256 asset.
        Bitmap shown = start("01", true).background;
        assertEquals(256, shown.getWidth());
        assertEquals(256, shown.getHeight());
    }
}
