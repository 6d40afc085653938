/*
 * Hosts one preference page in a Prefs fragment, whose XML resource id comes from the intent extra
 * "id". Settings are loaded from the "earth2settings.20211101" preferences file at start, and a
 * change listener reloads each changed key; it is registered in onCreate and unregistered in
 * onDestroy. Activity and permission results are passed on to the fragment. The screen's short and
 * long sides are kept in static fields, and a banner ad follows the activity lifecycle.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import callback.SettingsResultCallback;

import banner.BannerView;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;


import java.util.concurrent.atomic.AtomicReference;

import app.wallpaper.Prefs;

import util.BitmapLoader;

/**
 * Wallpaper settings Activity
 */

public class EarthSettingsItemActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String[] planetNames =
            {"sun", "mercury", "venus", "earth", "mars", "jupiter", "saturn", "uranus", "neptune", "pluto"};

    public static final String[] earthViewNames =
            {"earth_classic", "earth_night_lights", "earth_ocean_depth", "earth_topography", "earth_transparent"};

    public static final String[] soundNames =
            {"cosmic", "nature"};

    /**
     * Set in onCreate regardless of orientation; for a 1080×2340 screen the short side is 1080 and
     * the long side 2340.
     */
    public static int screenShortSide, screenLongSide;

    public AppState adManager;
    public BannerView adView;

    /**
     * onActivityResult and onRequestPermissionsResult forward to this fragment.
     */
    public Prefs settingsFragment;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (!"".equals(EarthMainActivity.languageCode))
            BitmapLoader.setLocale(this, EarthMainActivity.languageCode);

        // No saved state is handed on: a restored Prefs would come back without its xmlRes, and a
        // new fragment with the page from the intent is added below anyway.
        super.onCreate(null);
        setContentView(R.layout.settings_activity);

        // A null key loads every setting once; after that, the listener below reloads only the key
        // that changed.
        Prefs.loadSettings(getSharedPreferences("earth2settings.20211101", MODE_PRIVATE), null);
        getSharedPreferences("earth2settings.20211101", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        Intent intent = getIntent();
        // With no "id" extra, prefRes is 0.
        int prefRes = intent.getIntExtra("id", 0);

        Prefs fragment = new Prefs();

        // register the fragment's activity result launcher
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        SettingsResultCallback resultCallback = new SettingsResultCallback(fragment);
        // The result launcher must be registered before the fragment is created; a later state
        // throws.
        // Registration runs now if the fragment has reached state 0 or more; otherwise it is
        // queued to run when the fragment reaches that point.
        fragment.permissionLauncher = fragment.registerForActivityResult(contract, resultCallback);
        // The fragment reads xmlRes to pick its page, so it is set before the fragment is
        // committed.
        fragment.xmlRes = prefRes;
        settingsFragment = fragment;
        // replace keeps at most one Prefs fragment in settingsLayout.
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsLayout, settingsFragment).commit();

        adManager = new AppState(this);
        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        adView = adManager.createBanner(bannerLayout, this);
        adManager.prepare(this);

        // short and long side of the current screen
        DisplayMetrics metrics = new DisplayMetrics();
        // Width and height here follow the current orientation, so the min and max below give
        // sides that do not depend on it.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point size = new Point(metrics.widthPixels, metrics.heightPixels);
        screenShortSide = Math.min(size.x, size.y);
        screenLongSide = Math.max(size.x, size.y);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets the result explicitly, in addition to super's own dispatch.
        settingsFragment.onActivityResult(requestCode, resultCode, data);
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
        if (adView != null) adView.pause();
        super.onPause();
    }


    @Override
    public final void onDestroy()
    {
        if (adView != null) adView.destroy();
        // Unregistering from the same file stops prefs changes from reaching this destroyed
        // activity.
        getSharedPreferences("earth2settings.20211101", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String prefKey) {
        // prefKey names the changed setting, so only that one is reloaded.
        Prefs.loadSettings(prefs, prefKey);
    }
}
