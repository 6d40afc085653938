/*
 * Full-screen editor for the background's color adjustment. It shows the current background twice:
 * the top copy plain and the bottom copy through a color filter built from four seek bars.
 * onCreate uses the user's own image when that option is on and its file exists, otherwise an
 * asset named in Settings. It then scales the image, restores the bars from the comma-separated
 * Settings.bgColor and applies the filter once. Each bar's progress is its value plus an offset,
 * 180 for hue and 100 for the others. savePreferences stores the values when back is pressed, and
 * the banner ad follows the activity's lifecycle.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import banner.BannerView;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import util.BitmapLoader;

import app.wallpaper.BgColorClickListener;
import app.wallpaper.ColorSeekListener;
import app.wallpaper.Settings;

public class BgColorActivity extends AppCompatActivity {
    public ImageView topImage;
    public ImageView bottomImage;
    public SeekBar hueBar;
    public SeekBar saturationBar;
    public SeekBar brightnessBar;
    public SeekBar contrastBar;
    public Bitmap background;
    public BannerView bannerAd;

    /**
     * Saves brightness, contrast, hue and saturation in that order, each the progress minus its
     * offset. Progress 150, 100, 0 and 100 give "50,0,-180,0".
     */
    public final void savePreferences() {
        SharedPreferences prefs = getSharedPreferences("earth2settings.20211101",
                MODE_PRIVATE);
        String colors = String.valueOf(brightnessBar.getProgress() - 100) + "," + String.valueOf(contrastBar.getProgress() - 100)
                + "," + String.valueOf(hueBar.getProgress() - 180) + "," + String.valueOf(saturationBar.getProgress() - 100);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("p2_bg_color", colors);
        // commit writes synchronously, so the value is stored before onBackPressed lets the
        // activity finish.
        editor.commit();
    }

    @Override
    public final void onBackPressed() {
        savePreferences();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_bg_color);

        File file = new File(BitmapLoader.getOwnBackgroundPath(this));

        // The cached image is used only when bgOwn is set and the file exists. Otherwise the
        // asset under gfx/bg/ is used.
        if (Settings.bgOwn && file.exists()) {
            background = BitmapLoader.loadFile(BitmapLoader.getOwnBackgroundPath(this));
        } else {
            background = BitmapLoader.loadAsset(this, "gfx/bg/" + Settings.bgName);
        }

        // Without a loadable image there is nothing to preview, so the activity closes before it
        // touches any views.
        if (background == null) {
            finish();
            return;
        }

        int w = 256;
        // h is 256 times the width-to-height ratio; a 1024 by 512 image gives 512.
        int h = w * background.getWidth() / background.getHeight();

        background = BitmapLoader.scaleBitmap(background, w, h);

        topImage = (ImageView) findViewById(R.id.previewImage);
        bottomImage = (ImageView) findViewById(R.id.bgColorBottomImage);

        topImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bottomImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        topImage.setImageBitmap(background);
        bottomImage.setImageBitmap(background);

        Button reset = (Button) findViewById(R.id.resetButton);
        Button back = (Button) findViewById(R.id.backButton);

        // Codes 0 and 1 tell the shared listener class whether reset or back was tapped.
        reset.setOnClickListener(new BgColorClickListener(this, 0));
        back.setOnClickListener(new BgColorClickListener(this, 1));

        hueBar = (SeekBar) findViewById(R.id.bgColorSeekHu);
        saturationBar = (SeekBar) findViewById(R.id.bgColorSeekBrightness);
        brightnessBar = (SeekBar) findViewById(R.id.bgColorSeekRed);
        contrastBar = (SeekBar) findViewById(R.id.bgColorSeekGreen);

        // Codes 0 to 3 are hue, saturation, brightness and contrast.
        hueBar.setOnSeekBarChangeListener(new ColorSeekListener(this, 0));
        saturationBar.setOnSeekBarChangeListener(new ColorSeekListener(this, 1));
        brightnessBar.setOnSeekBarChangeListener(new ColorSeekListener(this, 2));
        contrastBar.setOnSeekBarChangeListener(new ColorSeekListener(this, 3));

        // The string holds brightness, contrast, hue and saturation in the order savePreferences
        // writes them. Adding the offsets turns "0,0,-180,0" into progress 100, 100, 0 and 100.
        String[] values = Settings.bgColor.split(",");
        brightnessBar.setProgress(Integer.parseInt(values[0]) + 100);
        contrastBar.setProgress(Integer.parseInt(values[1]) + 100);
        hueBar.setProgress(Integer.parseInt(values[2]) + 180);
        saturationBar.setProgress(Integer.parseInt(values[3]) + 100);

        // The filter is applied directly from the restored progress. This keeps the bottom preview
        // in step with the saved values even when setting a bar left its progress unchanged and no
        // listener fired.
        bottomImage.setColorFilter(Settings.createColorFilter(
                brightnessBar.getProgress() - 100, contrastBar.getProgress() - 100,
                hueBar.getProgress() - 180, saturationBar.getProgress() - 100));

        FrameLayout container = (FrameLayout) findViewById(R.id.adContainer);
        AppState appState = new AppState(this);
        bannerAd = appState.attachBanner(container, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public final void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }

        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
