/*
 * Runs the main menu: it restores a stored language choice, wires the menu, language, about,
 * privacy and background controls to click listeners keyed by an index, starts the mobile ads SDK
 * once through a shared settings manager, and shows the banner ad. Until the interstitial is
 * ready, a progress layout replaces the menu and a timer task waits for the ad. The static
 * languageCode set here is read by the other activities to apply the same locale. The static
 * interstitial state in AppState survives onDestroy only while adPending is true.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import banner.BannerView;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adclient.AdsSettingManager;
import adclient.ClientFlags;
import adclient.ContextBinder;
import adclient.SettingManagerCallback;
import adclient.SettingManagerTask;

import adutil.AdExecutors;
import adutil.AdLog;

import com.google.android.gms.internal.ads.G8;
import com.google.android.gms.internal.ads.f8;
import com.google.android.gms.internal.ads.gb;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;

import wallpaper.AdInitListener;
import app.wallpaper.DialogClickListener;
import app.wallpaper.ConnectionWaitTask;
import app.wallpaper.MainMenuClickListener;

import util.BitmapLoader;

/** Main Activity */
public class EarthMainActivity extends AppCompatActivity {

    public AppState adManager;
    public BannerView adView;
    public LinearLayout contentLayout, progressLayout;
    public int pendingCount;

    /**
     * While true, onDestroy leaves AppState's interstitial in place; onCreate resets it to false
     * after all setup is done.
     */
    public static boolean adPending;

    /**
     * Stays empty until a stored choice is applied; the other activities call setLocale only when
     * it is non-empty.
     */
    public static String languageCode = "";
    /**
     * The index into this array is the single byte stored in lang.dat, and it matches
     * languageNames entry for entry (31 each). Index 0 is empty and means "use the system
     * language".
     */
    public static final String[] languageCodes =
    {"", "ar", "bn", "cs", "de", "el", "es", "fa", "fr", "hi", "in", "it", "ja", "km", "ko", "ms", "my",
            "ne", "nl", "pa", "pl", "pt", "ro", "ru", "th", "tr", "uk", "vi", "zh-rCN", "zh-rTW", "en"};
    public static final String[] languageNames =
    {"", "عربي", "বাংলা", "čeština", "Deutsch", "Ελληνικά", "Español", "فارسی", "français", "हिंदी",
            "bahasa Indonesia", "Italiano", "日本", "ខ្មែរ", "한국인", "Melayu", "မြန်မာ", "नेपाली", "Nederlands", "ਪੰਜਾਬੀ", "Polskie",
            "português", "Rom\u00e2n\u0103", "русский", "ไทย", "Türk", "український", "Tiếng Việt", "中文简体", "中文繁體", "English"};


    /**
     * Swaps the progress layout for the menu; contentLayout and progressLayout must already be
     * assigned, which onCreate does before its own call.
     */
    public final void showLoadComplete()
    {
        TextView percentText = findViewById(R.id.percentText);
        percentText.setText("100%");
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }


    /** Set up language, menu buttons and ads. */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // read languageCode from a file
        int lCode = -1;
        // A missing lang.dat makes openFileInput throw, so lCode stays -1 and the current locale
        // is kept.
        InputStream is = null;
        try {
            is = openFileInput("lang.dat");
            // read returns the first byte as 0–255, or -1 for an empty file; for example a stored
            // 4 selects languageCodes[4], "de".
            lCode = is.read();  // language code index
        } catch (Exception x) {
            // do nothing
        } finally {
            // If opening failed, is is still null and close throws, which this catch swallows.
            try {is.close();} catch (Exception x) {} // do nothing
        }
        // apply the stored language; index 0 means the system language
        if (lCode >= 0) {
            if (lCode > 0) languageCode = languageCodes[lCode];
            else languageCode = Locale.getDefault().getLanguage();
            // Applied before setContentView, so the layout is inflated after the locale change.
            BitmapLoader.setLocale(this, languageCode);
        }
        // Every findViewById below needs this layout to be set first.
        setContentView(R.layout.mainmenu);

        // initialize button listeners
        Button b = (Button) findViewById(R.id.circleStartButton);
        // Indexes 0–6 select which action each MainMenuClickListener performs.
        b.setOnClickListener(new MainMenuClickListener(this, 0));

        b = (Button) findViewById(R.id.factsStartButton);
        b.setOnClickListener(new MainMenuClickListener(this, 1));

        b = (Button) findViewById(R.id.beyondStartButton);
        b.setOnClickListener(new MainMenuClickListener(this, 2));

        b = (Button) findViewById(R.id.wallpaperStartButton);
        b.setOnClickListener(new MainMenuClickListener(this, 3));


        TextView appNameLabel = (TextView) findViewById(R.id.appNameLabel);
        appNameLabel.setSelected(true);
        ImageView languageButton= (ImageView) findViewById(R.id.imageLanguage);
        languageButton.setOnClickListener(new MainMenuClickListener(this, 4));

        ImageView aboutButton = (ImageView) findViewById(R.id.imageInfo);
        aboutButton.setOnClickListener(new MainMenuClickListener(this, 5));

        TextView privacyText =(TextView) findViewById(R.id.privacyTextView);
        // Wrapping the string in <u> tags gives the privacy text an underline.
        privacyText.setText(Html.fromHtml("<u>" + getString(R.string.privacy) + "</u>"));
            privacyText.setOnClickListener(new MainMenuClickListener(this, 6));

        ImageView backgroundImage = (ImageView) findViewById(R.id.background);
        backgroundImage.setOnClickListener(new DialogClickListener(this, backgroundImage, 2));

        // initialize Ad Manager: banner & interstitial ads
        adManager = new AppState(this);

        // initialize the mobile ads SDK
        AdInitListener initListener = new AdInitListener();
        AdsSettingManager settingManager = AdsSettingManager.getInstance();
        // Labeled block: break initialization skips the rest of the SDK start-up and goes straight
        // to the banner set-up below.
        initialization:
        {
            // Checking and setting initializing inside one lock means only one caller goes on to
            // connect; a later caller just queues its listener, and once initialization is done
            // only the status is fetched.
            synchronized (settingManager.lock) {
                if (settingManager.initializing) {
                    settingManager.listeners.add(initListener);
                    break initialization;
                }
                if (settingManager.initialized) {
                    settingManager.getInitializationStatus();
                    Log.i("Skylark", "GOOGLE_AD Init completed!");
                    break initialization;
                }
                settingManager.initializing = true;
                settingManager.listeners.add(initListener);
            }
            synchronized (settingManager.managerLock) {
                try {
                    // A RemoteException from connecting or registering is only logged, and
                    // initialization still goes on below.
                    settingManager.connect(this);
                    settingManager.manager.registerListener(new SettingManagerCallback(0, settingManager));
                    settingManager.manager.setAdapterCreator(new gb());
                } catch (RemoteException e) {
                    AdLog.error("MobileAdsSettingManager initialization failed", e);
                }
                f8.a(this);
                // Two flag checks choose the thread that completes initialization: the background
                // executor, the auxiliary executor, or else the calling thread.
                if ((Boolean) G8.a.p() && (Boolean) ClientFlags.instance.flagReader.read(f8.rb)) {
                    AdLog.info("Initializing on bg thread");
                    AdExecutors.backgroundExecutor.execute(new SettingManagerTask(settingManager, 0));
                } else if ((Boolean) G8.b.p() && (Boolean) ClientFlags.instance.flagReader.read(f8.rb)) {
                    AdExecutors.auxiliaryExecutor.execute(new SettingManagerTask(settingManager, 1));
                } else {
                    AdLog.info("Initializing on calling thread");
                    settingManager.completeInitialization();
                }
                new ContextBinder(this);
                new ContextBinder(this);
                new ContextBinder(this);
            }
        }

        Log.i("Skylark", ">>>>>>> APP ID  : " + (String) adManager.appId);
        Log.i("Skylark", ">>>>>>> BANNER  : ca-app-pub-0000000000000000/0000000000");
        Log.i("Skylark", ">>>>>>> FULLPAGE: ca-app-pub-0000000000000000/0000000000");
        // start runs before createBanner.
        adManager.start();

        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.banner_layout);
        adView = adManager.createBanner(bannerLayout, this);

        // retrieve references to the layouts used for waiting for an interstitial ad
        contentLayout = (LinearLayout) findViewById(R.id.mainMenuLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

        // display progress bar if interstitial is not loaded
        // start a Timer task to wait for it
        if (AppState.interstitialReady) showLoadComplete();
        else (new Timer()).schedule(new ConnectionWaitTask(this), 0);

        adPending = false;
    }


    @Override
    public final void onPause()
    {
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is in the foreground.
        if (adView != null) adView.pause();
        super.onPause();
    }


    @Override
    public final void onResume()
    {
        super.onResume();
        if (adView != null) adView.resume();
    }


    @Override
    public final void onDestroy()
    {
        if (adView != null) adView.destroy();
        // Unless an ad is pending, the shared interstitial is dropped, so the next launch loads a
        // fresh one.
        if (!adPending) {
            AppState.interstitialAd = null;
            AppState.interstitialReady = false;
        }

        super.onDestroy();
    }

}
