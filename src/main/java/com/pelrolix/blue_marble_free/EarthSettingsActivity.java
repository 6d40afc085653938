/*
 * Shows the wallpaper settings menu with the language chosen on the main screen, six buttons that
 * each open one settings page through a SettingsClickListener index, and a banner ad. The banner
 * is paused, resumed and destroyed along with the activity.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import banner.BannerView;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.wallpaper.SettingsClickListener;

import util.BitmapLoader;

public class EarthSettingsActivity extends AppCompatActivity {

    public BannerView adView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // An empty code means no language was stored, so the default locale is kept.
        if (!"".equals(EarthMainActivity.languageCode))
            BitmapLoader.setLocale(this, EarthMainActivity.languageCode);


        setContentView(R.layout.settings);

        // initialize button listeners
        Button b = (Button) findViewById(R.id.timeSettingsButton);
        // Indexes 0–5 tell SettingsClickListener which settings page to open.
        b.setOnClickListener(new SettingsClickListener(this, 0));

        b = (Button) findViewById(R.id.motionSettingsButton);
        b.setOnClickListener(new SettingsClickListener(this, 1));

        b = (Button) findViewById(R.id.lightSettingsButton);
        b.setOnClickListener(new SettingsClickListener(this, 2));

        b = (Button) findViewById(R.id.cloudsSettingsButton);
        b.setOnClickListener(new SettingsClickListener(this, 3));

        b = (Button) findViewById(R.id.markerSettingsButton);
        b.setOnClickListener(new SettingsClickListener(this, 4));

        b = (Button) findViewById(R.id.screenSettingsButton);
        b.setOnClickListener(new SettingsClickListener(this, 5));

        // This AppState is local and only builds the banner; no interstitial is started here.
        AppState adManager = new AppState(this);
        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        adView = adManager.createBanner(bannerLayout, this);
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        if (adView != null) adView.resume();
    }


    @Override
    public final void onPause()
    {
        // Pausing before super.onPause stops banner work before the activity leaves the
        // foreground.
        if (adView != null) adView.pause();
        super.onPause();
    }


    @Override
    public final void onDestroy()
    {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
