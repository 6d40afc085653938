/*
 * Builds the theme list at runtime: one button per entry in viewKeys, each with a localized label,
 * an arrow icon and margins in density-independent units, and each given a ThemeClickListener that
 * receives the button's index. The chosen locale is applied before the layout is set, and a banner
 * ad follows the activity lifecycle.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import banner.BannerView;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;


import app.wallpaper.ThemeClickListener;

import util.BitmapLoader;

public class EarthThemeActivity extends AppCompatActivity {

    /**
     * The order here sets both the order of the buttons and the index each ThemeClickListener
     * receives; each key is also the name localize looks up for the label.
     */
    public final String[] viewKeys =
            {"classic_view", "milky_view", "night_view", "futuristic_view", "cosmic_view", "ocean_view", "clock_view", "text_view", "mars_view", "magic_view"};

    public BannerView adView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Locale is set before the layout, so the localized button labels use it.
        if (!"".equals(EarthMainActivity.languageCode))
            BitmapLoader.setLocale(this, EarthMainActivity.languageCode);

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.theme);

        // one button per theme
        LinearLayout layout = (LinearLayout) findViewById(R.id.themesLayout);
        Button b;
        // One arrow drawable is loaded once and shared by all the buttons.
        Drawable arrow = getResources().getDrawable(R.drawable.arrowbutton);
        for (int i = 0; i < viewKeys.length; i++) {
            b = new Button(this);
            // densityDpi / 160 converts dp to pixels; at 480 dpi, 5 dp gives 15 px and 20 dp gives
            // 60 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // add some vertical margins: 5dp
            params.bottomMargin = params.topMargin = (int) (getResources().getDisplayMetrics().densityDpi / 160f * 5.0f);
            // 20 dp left and right margins
            params.leftMargin = params.rightMargin = (int) (getResources().getDisplayMetrics().densityDpi / 160f * 20.0f);
            b.setLayoutParams(params);
            b.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            // The label text is looked up by the theme key, not by a resource id.
            b.setText(BitmapLoader.localize(this, viewKeys[i]));
            b.setPadding(
                    (int) (getResources().getDisplayMetrics().densityDpi / 160f * 20.0f),
                    (int) (getResources().getDisplayMetrics().densityDpi / 160f * 20.0f),
                    (int) (getResources().getDisplayMetrics().densityDpi / 160f * 20.0f),
                    (int) (getResources().getDisplayMetrics().densityDpi / 160f * 20.0f));
            // 10 dp gap between the arrow and the text; 30 px at 480 dpi.
            b.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().densityDpi / 160f * 10.0f));
            b.setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
            b.setOnClickListener(new ThemeClickListener(this, i));
            // Adding at index i keeps the buttons in viewKeys order at the top of the layout.
            layout.addView(b, i);
        }

        AppState adManager = new AppState(this);
        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        // This AppState is local and only builds the banner.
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
