/*
 * Drives the settings screens under Robolectric and checks that each preference change reaches
 * both the stored preferences and the static Settings fields. The open helpers start an item
 * activity from an intent or a page resource number and return its Prefs fragment. click performs
 * a preference click and then drains the main looper, so listener work is done before the
 * assertions run. All tests share one preferences file and the static Settings state, so each test
 * first writes the values it relies on. The surface tests go through chooseSurface, which waits on
 * any progress dialog the choice shows.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import org.robolectric.RuntimeEnvironment;

import com.pelrolix.blue_marble_free.EarthSettingsActivity;
import com.pelrolix.blue_marble_free.EarthSettingsItemActivity;
import com.pelrolix.blue_marble_free.EarthViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import bumpserver.BumpMapServer;
import dialogs.ColorPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /**
     * Every test reads and writes this one preferences file in private mode (0), and the fragments
     * and Prefs.loadSettings work on the same file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("earth2settings.20211101", 0);
    }

    private static Prefs open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned fragment
        // already has its preferences inflated and findPreference works at once.
        return Robolectric.buildActivity(EarthSettingsItemActivity.class, intent).setup().get().settingsFragment;
    }

    private static Prefs open(int xml) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The page to show travels as the XML resource number under the "id" extra.
        return open(new Intent(ctx, EarthSettingsItemActivity.class).putExtra("id", xml));
    }

    private static void click(Prefs fragment, String key) {
        Preference p = fragment.findPreference(key);
        p.performClick();
        // Preference listeners may post work to the main looper, and idling it makes their effects
        // visible to the checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonOpensItsPageAndAChangeReachesSettings() {
        EarthSettingsActivity menu = Robolectric.buildActivity(EarthSettingsActivity.class).setup().get();
        // Buttons and keys line up by index: the i-th button opens the page that holds the i-th
        // switch key.
        int[] buttons = {com.pelrolix.blue_marble_free.R.id.timeSettingsButton, com.pelrolix.blue_marble_free.R.id.motionSettingsButton,
                com.pelrolix.blue_marble_free.R.id.lightSettingsButton, com.pelrolix.blue_marble_free.R.id.cloudsSettingsButton,
                com.pelrolix.blue_marble_free.R.id.markerSettingsButton};
        String[] keys = {"p2_time_show", "p2_planet_rotate", "p2_light_auto_color", "p2_sound_loop", "p2_bg_show"};
        // Each mirrored Settings field starts opposite to the value it has after one toggle, so
        // the asserts after the loop show that every click reached Settings and not only the
        // stored preferences.
        Settings.timeShow = false;
        Settings.planetRotate = Settings.soundLoop = Settings.bgShow = true;
        Settings.lightAutoColor = false;
        for (int i = 0; i < 5; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            Prefs fragment = open(intent);
            // The expected page is a fixed base number minus a per-button offset. For i = 1 the
            // offset is 2, so the motion button must open the base minus 2.
            assertEquals(2131951624 - (new int[]{0, 2, 3, 1, 4})[i], fragment.xmlRes);
            boolean before = ((SwitchPreference) fragment.findPreference(keys[i])).isChecked();
            click(fragment, keys[i]);
            // The stored value defaults to before, so the check fails both when the click stores
            // nothing and when it stores the old state.
            assertEquals(!before, prefs().getBoolean(keys[i], before));
        }
        assertTrue(Settings.timeShow);
        assertFalse(Settings.planetRotate);
        assertTrue(Settings.lightAutoColor);
        assertFalse(Settings.soundLoop);
        assertFalse(Settings.bgShow);

        // The screen button opens the wallpaper view with an empty theme extra, not a settings
        // page.
        menu.findViewById(com.pelrolix.blue_marble_free.R.id.screenSettingsButton).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(EarthViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("", view.getStringExtra("theme"));
    }

    @Test
    public void pageSurvivesRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarthSettingsItemActivity.class).putExtra("id", 2131951623);
        // recreate() destroys and rebuilds the activity after setup, and the assertion checks that
        // the rebuilt fragment still holds this page's preferences.
        EarthSettingsItemActivity activity = Robolectric.buildActivity(EarthSettingsItemActivity.class, intent).setup().recreate().get();
        assertNotNull(activity.settingsFragment.findPreference("p2_sound_file"));
    }

    @Test
    public void dropDownsListTheirNamesAndTextIsTheSummary() {
        // The values are stored before the page opens, so the widgets start from them: the stored
        // "mars" must show as its entry "Mars", and the text must appear as the summary.
        prefs().edit().putString("p2_planet_list", "mars").putString("p2_planet_txt", "Hello").commit();
        Prefs fragment = open(2131951622);
        DropDownPreference planets = fragment.findPreference("p2_planet_list");
        assertEquals(10, planets.getEntryValues().length);
        assertEquals("Mars", planets.getEntry().toString());
        DropDownPreference surfaces = fragment.findPreference("p2_planet_earthsurface");
        // The surface values list earth_transparent at index 4.
        assertEquals("earth_transparent", surfaces.getEntryValues()[4].toString());
        assertEquals("Hello", fragment.findPreference("p2_planet_txt").getSummary().toString());
    }

    @Test
    public void pickedColourIsStoredAndTurnsAutomaticColoursOff() {
        // Auto colour starts on, so the test can see the pick turn it off both in storage and in
        // Settings.
        prefs().edit().putBoolean("p2_light_auto_color", true).commit();
        Prefs fragment = open(2131951621);
        click(fragment, "p2_light_space1_color");
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The colour is set on the dialog directly and confirmed with the positive button, as a
        // user pick would be.
        dialog.setColor(0xFF336699);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF336699, prefs().getInt("p2_light_space1_color", 0));
        assertFalse(prefs().getBoolean("p2_light_auto_color", true));
        assertFalse(Settings.lightAutoColor);
        // Settings holds colours as floats from 0 to 1. The red byte of 0xFF336699 is 0x33 (51),
        // so channel 0 must hold 51 / 255, about 0.2.
        assertEquals(0x33 / 255f, Settings.space1Color[0], 1e-4);
    }

    @Test
    public void loadSettingsScalesStoredIntegers() {
        // The stored integers are slider values that loadSettings scales: 300 stars become 3000,
        // speed 25 becomes 0.25, planet size 3 gives distance 5, x position 25 gives 0.5 and time
        // size 5 gives 0.5.
        prefs().edit().putInt("p2_bg_star_num", 300).putInt("p2_bg_star_speed", 25).putInt("p2_planet_size", 3)
                .putInt("p2_planet_posx", 25).putInt("p2_time_size", 5).commit();
        Prefs.loadSettings(prefs(), null);
        assertEquals(3000, Settings.starCount);
        assertEquals(0.25f, Settings.starSpeed, 1e-6);
        assertEquals(5f, Settings.planetDistance, 1e-6);
        assertEquals(0.5f, Settings.planetPosX, 1e-6);
        assertEquals(0.5f, Settings.timeSize, 1e-6);
        prefs().edit().putInt("p2_bg_star_num", 1).putInt("p2_planet_size", 8).commit();
        // When a key is given, loadSettings reloads that key and leaves the star count alone. The
        // star count stays 3000 even though 1 is now stored, while planet size 8 gives distance
        // 10.
        Prefs.loadSettings(prefs(), "p2_planet_size");
        assertEquals(3000, Settings.starCount);
        assertEquals(10f, Settings.planetDistance, 1e-6);
    }

    /** Chooses a surface the way the drop-down does; returns the progress dialog, if one was shown. */
    private static Dialog chooseSurface(Prefs fragment, String name) throws InterruptedException {
        // The dialog shown before the change is kept so that a newly shown one can be told apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        DropDownPreference surfaces = fragment.findPreference("p2_planet_earthsurface");
        // This mirrors the drop-down: the value is stored only if the change listener accepts it.
        if (surfaces.callChangeListener(name)) surfaces.setValue(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls at most 500 times at 20 ms, about 10 s, and idles the main looper each time so
        // finished work can dismiss the dialog. The loop ends at once when no new dialog appeared.
        for (int i = 0; i < 500 && dialog != before && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null means the choice showed no progress dialog.
        return dialog == before ? null : dialog;
    }

    @Test
    public void topographyAndTransparentShareOneFetchedBumpMap() throws Exception {
        // Surface display is turned on so that choosing a surface needs its bump map.
        prefs().edit().putBoolean("p2_planet_surface", true).commit();
        // A local HTTP server on port 8765 serves the bump map for the fetch, and the finally
        // block stops it even when an assertion fails.
        HttpServer server = BumpMapServer.start(8765);
        try {
            Prefs fragment = open(2131951622);
            Dialog dialog = chooseSurface(fragment, "earth_topography");
            assertFalse(dialog.isShowing());
            // The topography choice leaves its map under the transparent surface's file name, so
            // the second choice finds that file and shows no dialog.
            File bump = new File(fragment.getActivity().getFilesDir(), "bump_earth_transparent");
            assertTrue(bump.length() > 0);
            assertNull(chooseSurface(fragment, "earth_transparent"));
            assertEquals("earth_transparent", Settings.earthSurface);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchEndsTheDialogAndLeavesNoFile() throws Exception {
        prefs().edit().putBoolean("p2_planet_surface", true).commit();
        // No server runs in this test, so the fetch fails. The dialog must still close, and no
        // file starting with bump_ may remain.
        Prefs fragment = open(2131951622);
        Dialog dialog = chooseSurface(fragment, "earth_ocean_depth");
        assertFalse(dialog.isShowing());
        assertArrayEquals(new String[0], fragment.getActivity().getFilesDir().list((d, n) -> n.startsWith("bump_")));
    }
}
