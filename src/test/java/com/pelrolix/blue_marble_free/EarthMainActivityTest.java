/*
 * Tests the launcher menu. startMenu() clears the interstitial flag, builds the activity and idles
 * the main looper until the loading wait makes the menu visible, and each test starts from there.
 * The tests check the offline path of ConnectionWaitTask and the activities and links each button
 * starts. They also check the language chooser, which writes the chosen id to lang.dat, then
 * finishes and restarts the menu so the next start applies it.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import ads.AdManager;
import ads.AppState;

import app.wallpaper.ConnectionWaitTask;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class EarthMainActivityTest {

    /** Starts the menu and runs the main looper until the wait has swapped in the menu. */
    static EarthMainActivity startMenu() throws InterruptedException {
        AppState.interstitialReady = false; // a fresh launch: no earlier menu kept an interstitial
        EarthMainActivity a = Robolectric.buildActivity(EarthMainActivity.class).setup().get();
        // Polls up to 200 rounds of 10 ms, about two seconds, idling the looper each round so
        // posted work can run. It returns whatever state it reached, so callers check visibility
        // themselves.
        for (int i = 0; i < 200 && a.contentLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static String language(EarthMainActivity a) {
        return a.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void waitEndsInVisibleMenuAndGivesUpWhenOffline() throws Exception {
        EarthMainActivity a = startMenu();
        assertTrue(a.pendingCount > 0); // it polled while the ad stand-in loaded
        assertEquals(View.VISIBLE, a.contentLayout.getVisibility());
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        // The progress text reads 100% once the menu has been swapped in.
        assertEquals("100%", ((TextView) a.findViewById(R.id.percentText)).getText().toString());

        // offline and no ad: the wait shows the error and stops after 15 rounds
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the wait sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdManager.ready = false;
        // run() is called on the test thread and its effects are checked at once, with no looper
        // idle; after it, pendingCount reads 16.
        new ConnectionWaitTask(a).run();
        assertEquals(16, a.pendingCount);
        assertEquals(View.VISIBLE, a.findViewById(R.id.earth_network_error_text).getVisibility());
    }

    @Test
    public void buttonsStartTheirScreensAndLinks() throws Exception {
        EarthMainActivity a = startMenu();
        // The store link is built from the app's package id and compared against by the share and
        // info checks.
        String store = "https://play.google.com/store/apps/details?id=" + a.getPackageName();

        a.findViewById(R.id.circleStartButton).performClick();
        // getNextStartedActivity removes the intent it returns, so each button's intent is read
        // once, in click order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", i.getAction());
        assertEquals(EarthWallpaperService.class.getName(), ((ComponentName) i.getParcelableExtra(
                "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());

        a.findViewById(R.id.factsStartButton).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(EarthViewActivity.class.getName(), i.getComponent().getClassName());
        // The facts button opens the globe view with theme key "fact".
        assertEquals("fact", i.getStringExtra("theme"));

        a.findViewById(R.id.beyondStartButton).performClick();
        assertEquals(EarthSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.wallpaperStartButton).performClick();
        assertEquals(EarthThemeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.imageLanguage).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The share button wraps a send intent in a chooser, and the text it shares is the store
        // link.
        assertEquals(store, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.imageInfo).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(store, i.getDataString());
        a.findViewById(R.id.imageInfo).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // Null means the negative button started nothing, since every earlier intent was already
        // taken off the queue.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.privacyTextView).performClick();
        assertEquals("https://app-policy.example/privacy-policy/", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedOnRestart() throws Exception {
        EarthMainActivity a = startMenu();
        a.findViewById(R.id.background).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // 31 entries, the first labelled English.
        assertEquals(31, popup.getMenu().size());
        assertEquals("English", popup.getMenu().getItem(0).getTitle().toString());

        // Item id 4 is picked; lang.dat then holds 4, and the next start uses "de".
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(4));
        // Picking a language finishes this activity and starts a new menu.
        assertTrue(a.isFinishing());
        assertEquals(EarthMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // lang.dat holds the chosen item's id as a single byte.
        try (FileInputStream in = new FileInputStream(new File(a.getFilesDir(), "lang.dat"))) {
            assertEquals(4, in.read());
        }

        EarthMainActivity b = startMenu();
        // languageCode is static and is set from lang.dat when the menu starts.
        assertEquals("de", EarthMainActivity.languageCode);
        assertEquals("de", language(b));

        // the first entry goes back to the system language
        b.findViewById(R.id.background).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(0));
        EarthMainActivity c = startMenu();
        // After item 0, the host's system language, English, applies again.
        assertEquals("en", EarthMainActivity.languageCode);
        assertEquals("en", language(c));
    }

    @Test
    public void startWithoutLangFileKeepsSystemLanguage() throws Exception {
        EarthMainActivity a = startMenu();
        assertFalse(new File(a.getFilesDir(), "lang.dat").exists());
        assertEquals("en", language(a)); // the host's system language
    }
}
