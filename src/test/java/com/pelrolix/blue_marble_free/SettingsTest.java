/*
 * Tests the settings screen through its preference rows. tap() finds a preference's row and clicks
 * it, and choose() taps a list preference and picks an entry in the dialog it opens. Each idles
 * the main looper so the click's effects land before the next check. One test covers lists, the
 * colour picker, the own-image picker, the flags button and reset. The other starts a local bump
 * map server and checks that turning the bump switch on downloads the map for the chosen Earth
 * map.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;

import bumpserver.BumpMapServer;
import dialogs.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The earlier version's settings screen, started from Earth3D's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the row of the preference in the screen's list, as a user does. */
    private static void tap(Settings s, String key) {
        ListView list = s.getListView();
        Preference pref = s.findPreference(key);
        // Rows are matched by identity against the preference object, so the click goes to its
        // real position whatever order the screen builds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row holds the preference.
        fail(key + " is not listed");
    }

    /** Opens the list of the preference and picks the entry with the value. */
    private static void choose(Settings s, String key, String value) {
        tap(s, key);
        ListPreference list = (ListPreference) s.findPreference(key);
        // The dialog item index is the position of the value among the entry values.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsPicksColoursOwnImageAndReset() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        // Stored settings are read back from the "earth-2.0.0" preference file.
        SharedPreferences prefs = s.getSharedPreferences("earth-2.0.0", 0);
        ListPreference earth = (ListPreference) s.findPreference("earth_map");
        assertTrue(Arrays.asList(earth.getEntryValues()).contains("mars"));
        // The label shown for "mars" sits at the same index as its value.
        assertEquals(s.getString(R.string.mars), earth.getEntries()[Arrays.asList(earth.getEntryValues()).indexOf("mars")]);
        assertEquals(2, ((ListPreference) s.findPreference("bg_map")).getEntryValues().length);
        assertEquals("fnt00", ((ListPreference) s.findPreference("info_font")).getEntryValues()[0]);

        choose(s, "moon_map", "moon.jpg");
        assertEquals("moon.jpg", prefs.getString("moon_map", null));
        // The choice lands both in the preference file and in the static Settings.moonMap.
        assertEquals("moon.jpg", Settings.moonMap);

        tap(s, "sun_color");
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.setColor(0xff336699);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff336699, prefs.getInt("sun_color", 0));
        // sunColor holds channels as floats: the red byte 0x33 is 51, and 51/255 is 0.2.
        assertEquals(0x33 / 255f, Settings.sunColor[0], 0.001f);

        tap(s, "bg_ownmap");
        // The own-image row asks for a picked image and expects a result back.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        s.findViewById(R.id.allflags).performClick();
        assertEquals(FlagListPref.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        tap(s, "reset_settings");
        // Reset clears every stored preference, then finishes and restarts the screen.
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(s.isFinishing());
        assertEquals(Settings.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bumpSwitchFetchesTheBumpMapOfTheEarthMap() throws Exception {
        // A local server on port 8765 serves the bump map for this test.
        HttpServer server = BumpMapServer.start(8765);
        try {
            Settings s = Robolectric.buildActivity(Settings.class).setup().get();
            choose(s, "earth_map", "earth_classic");
            // The downloaded map is expected in the cache directory under the Earth map's name.
            File bump = new File(s.getCacheDir(), "earth_classic");
            assertFalse(bump.exists());
            tap(s, "earth_bump");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ProgressDialog);
            // Polls up to 500 rounds of 20 ms, ten seconds, idling the looper so the download's
            // completion can dismiss the dialog.
            for (int i = 0; i < 500 && dialog.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(dialog.isShowing());
            assertTrue(bump.length() > 0);
            assertTrue(Settings.earthBump);
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
