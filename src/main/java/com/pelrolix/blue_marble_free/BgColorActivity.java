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
    public SeekBar huSeek;
    public SeekBar brightnessSeek;
    public SeekBar redSeek;
    public SeekBar greenSeek;
    public Bitmap background;
    public BannerView bannerAd;

    public BgColorActivity() {
        background = null;
    }

    /**
     * Saves red, green, hue and brightness in that order, each the progress minus its offset.
     * Progress 150, 100, 0 and 100 give "50,0,-180,0".
     */
    public final void savePreferences() {
        SharedPreferences prefs = getSharedPreferences("earth2settings.20211101",
                MODE_PRIVATE);
        String colors = String.valueOf(redSeek.getProgress() - 100) + "," + String.valueOf(greenSeek.getProgress() - 100)
                + "," + String.valueOf(huSeek.getProgress() - 180) + "," + String.valueOf(brightnessSeek.getProgress() - 100);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("p2_bg_color", colors);
        // commit writes synchronously, so the value is stored before the activity finishes.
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

        // Neither image loaded. Return so nothing below touches a null bitmap.
        if (background == null) {
            finish();
            return;
        }

        int w = 256;
        // Integer math: a 1024x512 source gives h = 256 * 1024 / 512 = 512.
        int h = w * background.getWidth() / background.getHeight();

        background = BitmapLoader.scaleBitmap(background, w, h);

        topImage = (ImageView) findViewById(R.id.previewImage);
        bottomImage = (ImageView) findViewById(R.id.bgColorBottomImage);

        topImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bottomImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        topImage.setImageBitmap(background);
        // Both previews show the same bitmap, but only the bottom one gets the color filter, so
        // the top stays unfiltered.
        bottomImage.setImageBitmap(background);

        Button reset = (Button) findViewById(R.id.resetButton);
        Button back = (Button) findViewById(R.id.backButton);

        // Code 0 is reset and 1 is back.
        reset.setOnClickListener(new BgColorClickListener(this, 0));
        back.setOnClickListener(new BgColorClickListener(this, 1));

        huSeek = (SeekBar) findViewById(R.id.bgColorSeekHu);
        brightnessSeek = (SeekBar) findViewById(R.id.bgColorSeekBrightness);
        redSeek = (SeekBar) findViewById(R.id.bgColorSeekRed);
        greenSeek = (SeekBar) findViewById(R.id.bgColorSeekGreen);

        // Codes 0 to 3 are hue, brightness, red and green.
        huSeek.setOnSeekBarChangeListener(new ColorSeekListener(this, 0));
        brightnessSeek.setOnSeekBarChangeListener(new ColorSeekListener(this, 1));
        redSeek.setOnSeekBarChangeListener(new ColorSeekListener(this, 2));
        greenSeek.setOnSeekBarChangeListener(new ColorSeekListener(this, 3));

        // Expects four comma-separated integers in the order savePreferences writes them; fewer
        // parts throw.
        String[] values = Settings.bgColor.split(",");
        redSeek.setProgress(Integer.parseInt(values[0]) + 100);
        greenSeek.setProgress(Integer.parseInt(values[1]) + 100);
        huSeek.setProgress(Integer.parseInt(values[2]) + 180);
        brightnessSeek.setProgress(Integer.parseInt(values[3]) + 100);

        // The first filter uses the same shifted values the seek bars now hold.
        bottomImage.setColorFilter(Settings.createColorFilter(
                redSeek.getProgress() - 100, greenSeek.getProgress() - 100,
                huSeek.getProgress() - 180, brightnessSeek.getProgress() - 100));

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
