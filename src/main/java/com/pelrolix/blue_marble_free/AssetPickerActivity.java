/*
 * Full-screen picker that pages through the file names in an asset folder and hands the shown name
 * back to the caller when back is pressed. onCreate reads the title, the folder, the current
 * selection and a txt flag from the launching intent. It fills an AssetPagerAdapter with the
 * folder's names and opens the pager on the matching page. currentIndex holds the page that
 * onBackPressed returns. The banner ad is resumed, paused and destroyed along with the activity.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import banner.BannerView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import util.BitmapLoader;

import androidx.viewpager.widget.ViewPager;

import app.wallpaper.AssetPagerAdapter;
import app.wallpaper.PickerButtonListener;
import app.wallpaper.PickerPageListener;

public class AssetPickerActivity extends AppCompatActivity {
    public ViewPager pager;
    public ImageView prevButton;
    public ImageView nextButton;
    public AssetPagerAdapter assetAdapter;
    /**
     * Index into assetAdapter.assets of the page treated as selected; onCreate sets it to the
     * starting page.
     */
    public int currentIndex;
    public BannerView bannerAd;

    /**
     * Back reports RESULT_OK with the name currently shown as "selected"; an empty folder shows
     * none and returns nothing.
     */
    @Override
    public final void onBackPressed() {
        if (assetAdapter.assets.length > 0) {
            Intent data = new Intent();
            data.putExtra("selected", assetAdapter.assets[currentIndex]);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // A locale is applied only when the main activity holds a non-empty language code.
        if (!"".equals(EarthMainActivity.languageCode)) {
            BitmapLoader.setLocale(this, EarthMainActivity.languageCode);
        }
        setContentView(R.layout.activity_asset_picker);

        Intent data = getIntent();
        String title = data.getStringExtra("title");
        String folder = data.getStringExtra("path");
        String selected = data.getStringExtra("selected");
        boolean txt = data.getBooleanExtra("txt", false);

        TextView titleText = (TextView) findViewById(R.id.assetPickerTitle);
        titleText.setText(title);
        titleText.setSelected(true);

        // The back, previous and next buttons share one listener class and are told apart by the
        // codes 0, 1 and 2.
        findViewById(R.id.backButton).setOnClickListener(
                new PickerButtonListener(this, 0));

        pager = (ViewPager) findViewById(R.id.assetPickerPager);
        prevButton = (ImageView) findViewById(R.id.assetPickerPrev);
        nextButton = (ImageView) findViewById(R.id.assetPickerNext);

        AssetPagerAdapter adapter = new AssetPagerAdapter();
        adapter.activity = this;
        adapter.txt = txt;
        adapter.path = folder;
        // The time text is formatted once at creation, so it does not change while the picker
        // stays open.
        adapter.time = new SimpleDateFormat("hh:mm a").format(new Date());
        adapter.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        try {
            // A failed listing is ignored and leaves whatever assets array the adapter already
            // had.
            String[] names = getAssets().list(folder);
            adapter.assets = new String[names.length];
            for (int i = 0; i < adapter.assets.length; i++) {
                adapter.assets[i] = names[i];
            }
        } catch (Exception e) {
        }
        assetAdapter = adapter;
        pager.setAdapter(adapter);

        // The first page when the selected name is not among the assets
        int found = 0;
        for (int i = 0; i < assetAdapter.assets.length; i++) {
            if (selected.equals(assetAdapter.assets[i])) {
                found = i;
                break;
            }
        }
        currentIndex = found;
        pager.setCurrentItem(found);

        // The arrows are hidden at the ends. With one asset both are hidden. With none only prev
        // is hidden, since currentIndex 0 never equals -1.
        if (currentIndex == 0) {
            prevButton.setVisibility(View.GONE);
        }
        if (currentIndex == assetAdapter.assets.length - 1) {
            nextButton.setVisibility(View.GONE);
        }

        prevButton.setOnClickListener(new PickerButtonListener(this, 1));
        nextButton.setOnClickListener(new PickerButtonListener(this, 2));
        PickerPageListener pageListener = new PickerPageListener(this);
        pager.addOnPageChangeListener(pageListener);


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
