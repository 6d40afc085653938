/*
 * Moves the wallpaper's stored preferences into the static Settings fields and builds the
 * preference screens that edit them. loadSettings copies one changed key, or every key when given
 * null, from SharedPreferences into Settings. It scales several stored integers into the units
 * Settings holds, then flags a redraw. The fragment inflates whichever preference XML xmlRes
 * names, fills its drop-down menus and attaches click and change listeners. onActivityResult and
 * onRequestPermissionsResult handle the answers to the font, background and gallery pickers and to
 * permission request 9001. downloadBumpMap shows a progress dialog and runs a DownloadTask on a
 * new thread when a bump map file is missing.
 */
package app.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.preference.DropDownPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.pelrolix.blue_marble_free.EarthSettingsItemActivity;
import com.pelrolix.blue_marble_free.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import app.preference.SummaryProvider;
import app.tasks.DownloadTask;
import util.BitmapLoader;

/**
 * One class serves several preference screens; which screen it builds and which listeners it
 * attaches depend only on xmlRes, which must be set before the fragment creates its preferences.
 */
public final class Prefs extends PreferenceFragmentCompat {
    /**
     * Copy settings from the shared preferences to {@link Settings}.
     * A null key copies all of them.
     */
    public static void loadSettings(SharedPreferences preferences, String key) {
        // Each block runs when its own key changed or when key is null, so one call can refresh a
        // single field or all of them.
        if (P2_LIGHT_AUTO_COLOR.equals(key) || key == null) {
            Settings.lightAutoColor = preferences.getBoolean(P2_LIGHT_AUTO_COLOR, false);
        }
        if (P2_LIGHT_SUN_COLOR.equals(key) || key == null) {
            // Colors are stored as packed ARGB ints and converted with BitmapLoader.toFloatColor;
            // the defaults are white for the sun, blue for the first space light and cyan for the
            // second.
            Settings.sunColor = BitmapLoader.toFloatColor(preferences.getInt(P2_LIGHT_SUN_COLOR, Color.WHITE));
        }
        if (P2_LIGHT_SPACE1_COLOR.equals(key) || key == null) {
            Settings.space1Color = BitmapLoader.toFloatColor(preferences.getInt(P2_LIGHT_SPACE1_COLOR, Color.BLUE));
        }
        if (P2_LIGHT_SPACE2_COLOR.equals(key) || key == null) {
            Settings.space2Color = BitmapLoader.toFloatColor(preferences.getInt(P2_LIGHT_SPACE2_COLOR, Color.CYAN));
        }
        if (P2_LIGHT_SUN_POSX.equals(key) || key == null) {
            // Light positions are copied unscaled, and each axis defaults to 25.
            Settings.sunPosX = preferences.getInt(P2_LIGHT_SUN_POSX, 25);
        }
        if (P2_LIGHT_SUN_POSY.equals(key) || key == null) {
            Settings.sunPosY = preferences.getInt(P2_LIGHT_SUN_POSY, 25);
        }
        if (P2_LIGHT_SUN_POSZ.equals(key) || key == null) {
            Settings.sunPosZ = preferences.getInt(P2_LIGHT_SUN_POSZ, 25);
        }
        if (P2_LIGHT_SPACE1_POSX.equals(key) || key == null) {
            Settings.space1PosX = preferences.getInt(P2_LIGHT_SPACE1_POSX, 25);
        }
        if (P2_LIGHT_SPACE1_POSY.equals(key) || key == null) {
            Settings.space1PosY = preferences.getInt(P2_LIGHT_SPACE1_POSY, 25);
        }
        if (P2_LIGHT_SPACE1_POSZ.equals(key) || key == null) {
            Settings.space1PosZ = preferences.getInt(P2_LIGHT_SPACE1_POSZ, 25);
        }
        if (P2_LIGHT_SPACE2_POSX.equals(key) || key == null) {
            Settings.space2PosX = preferences.getInt(P2_LIGHT_SPACE2_POSX, 25);
        }
        if (P2_LIGHT_SPACE2_POSY.equals(key) || key == null) {
            Settings.space2PosY = preferences.getInt(P2_LIGHT_SPACE2_POSY, 25);
        }
        if (P2_LIGHT_SPACE2_POSZ.equals(key) || key == null) {
            Settings.space2PosZ = preferences.getInt(P2_LIGHT_SPACE2_POSZ, 25);
        }
        if (P2_BG_SHOW.equals(key) || key == null) {
            // bgShow, bgFade, starShow and starBlink default to true, so an empty store shows the
            // background, the fade and blinking stars.
            Settings.bgShow = preferences.getBoolean(P2_BG_SHOW, true);
        }
        if (P2_BG_LIST.equals(key) || key == null) {
            // bgName, bgOwn and bgColor are read independently here; onActivityResult keeps them
            // consistent by clearing bgOwn and bgColor when a listed background is chosen.
            Settings.bgName = preferences.getString(P2_BG_LIST, "01");            
        }
        if (P2_BG_OWN.equals(key) || key == null) {
            Settings.bgOwn = preferences.getBoolean(P2_BG_OWN, false);            
        }
        if (P2_BG_COLOR.equals(key) || key == null) {
            // The color stays the raw comma-separated string; "0,0,0,0" is also the value
            // onActivityResult writes to clear it.
            Settings.bgColor = preferences.getString(P2_BG_COLOR, "0,0,0,0");            
        }
        if (P2_BG_FADE.equals(key) || key == null) {
            Settings.bgFade = preferences.getBoolean(P2_BG_FADE, true);
        }
        if (P2_BG_STAR.equals(key) || key == null) {
            Settings.starShow = preferences.getBoolean(P2_BG_STAR, true);
        }
        if (P2_BG_STAR_NUM.equals(key) || key == null) {
            // The stored value counts tens of stars: the default 250 becomes a starCount of 2500.
            Settings.starCount = preferences.getInt(P2_BG_STAR_NUM, 250)*10;
        }
        if (P2_BG_STAR_SPEED.equals(key) || key == null) {
            // The cast applies to the int before the division, so the division is in float: the
            // default 10 gives 0.1, where int division would give 0.
            Settings.starSpeed = (float) preferences.getInt(P2_BG_STAR_SPEED, 10)/100;
        }
        if (P2_BG_STAR_BLINK.equals(key) || key == null) {
            Settings.starBlink = preferences.getBoolean(P2_BG_STAR_BLINK, true);
        }
        if (P2_PLANET_LIST.equals(key) || key == null) {
            Settings.planetName = preferences.getString(P2_PLANET_LIST, "earth");
        }
        if (P2_PLANET_SURFACE.equals(key) || key == null) {
            Settings.planetSurface = preferences.getBoolean(P2_PLANET_SURFACE, false);
        }

        if (P2_PLANET_HALO.equals(key) || key == null) {
            Settings.planetHalo = preferences.getInt(P2_PLANET_HALO, 1);
        }
        if (P2_PLANET_SIZE.equals(key) || key == null) {
            // The stored size is offset by two, so the default 4 gives a planetDistance of 6.
            Settings.planetDistance = preferences.getInt(P2_PLANET_SIZE, 4)+2;
        }

        if (P2_PLANET_POSX.equals(key) || key == null) {
            // Positions are divided by 50 in float, so a stored 25 becomes 0.5 and the default 0
            // stays 0.0.
            Settings.planetPosX = (float)preferences.getInt(P2_PLANET_POSX, 0)/50;
        }
        if (P2_PLANET_POSY.equals(key) || key == null) {
            Settings.planetPosY = (float)preferences.getInt(P2_PLANET_POSY, 0)/50;
        }

        if (P2_PLANET_TILT.equals(key) || key == null) {
            Settings.planetTilt = preferences.getInt(P2_PLANET_TILT, 23);
        }
        if (P2_PLANET_TXT.equals(key) || key == null) {
            Settings.planetText = preferences.getString(P2_PLANET_TXT, "");
        }
        if (P2_PLANET_SPEED.equals(key) || key == null) {
            // Planet speed is in tenths: the default 1 gives 0.1.
            Settings.planetSpeed = (float) preferences.getInt(P2_PLANET_SPEED, 1)/10;
        }

        if (P2_PLANET_ROTATE.equals(key) || key == null) {
            Settings.planetRotate = preferences.getBoolean(P2_PLANET_ROTATE, true);
        }
        if (P2_PLANET_ZOOM.equals(key) || key == null) {
            Settings.planetZoom = preferences.getBoolean(P2_PLANET_ZOOM, true);
        }
        if (P2_PLANET_HOP.equals(key) || key == null) {
            Settings.planetHop = preferences.getBoolean(P2_PLANET_HOP, false);
        }
        if (P2_PLANET_MOVE.equals(key) || key == null) {
            Settings.swipeSpeedEnabled = preferences.getBoolean(P2_PLANET_MOVE, false);
        }

        if (P2_PLANET_EARTHSURFACE.equals(key) || key == null) {
            // The value is one of the entry values that setupDropDown takes from
            // EarthSettingsItemActivity.earthViewNames.
            Settings.earthSurface = preferences.getString(P2_PLANET_EARTHSURFACE, "earth_classic");
        }

        if (P2_PLANET_CLOUD_DENSITY.equals(key) || key == null) {
            Settings.cloudDensity = preferences.getInt(P2_PLANET_CLOUD_DENSITY, 1);
        }
        if (P2_PLANET_CLOUD_SPEED.equals(key) || key == null) {
            // Cloud and moon speeds are also tenths in float: the default 2 gives 0.2, and the
            // moon's default 5 gives 0.5.
            Settings.cloudSpeed = (float) preferences.getInt(P2_PLANET_CLOUD_SPEED, 2) / 10;
        }
        if (P2_PLANET_MOON.equals(key) || key == null) {
            Settings.moonShow = preferences.getBoolean(P2_PLANET_MOON, false);
        }
        if (P2_PLANET_MOON_SPEED.equals(key) || key == null) {
            Settings.moonSpeed = (float) preferences.getInt(P2_PLANET_MOON_SPEED, 5) / 10;
        }

        if (P2_TIME_SHOW.equals(key) || key == null) {
            Settings.timeShow = preferences.getBoolean(P2_TIME_SHOW, false);
        }
        if (P2_TIME_FONT.equals(key) || key == null) {
            Settings.timeFont = preferences.getString(P2_TIME_FONT, "fnt00");
        }

        if (P2_TIME_SIZE.equals(key) || key == null) {
            // Time size is in tenths (the default 2 gives 0.2), while timePosY below uses
            // fiftieths like the planet position.
            Settings.timeSize = (float) preferences.getInt(P2_TIME_SIZE, 2) / 10;
        }
        if (P2_TIME_FILL.equals(key) || key == null) {
            Settings.timeFill = preferences.getBoolean(P2_TIME_FILL, false);
        }

        if (P2_TIME_MCOLOR.equals(key) || key == null) {
            Settings.timeColor = (BitmapLoader.toFloatColor(preferences.getInt(P2_TIME_MCOLOR, Color.WHITE)));
        }
        if (P2_TIME_ACOLOR.equals(key) || key == null) {
            Settings.timeAutoColor = preferences.getBoolean(P2_TIME_ACOLOR, true);
        }

        if (P2_TIME_POSY.equals(key) || key == null) {
            Settings.timePosY = (float) preferences.getInt(P2_TIME_POSY, 0) / 50;
        }
        if (P2_TIME_SECOND.equals(key) || key == null) {
            Settings.timeSecond = preferences.getBoolean(P2_TIME_SECOND, false);
        }
        if (P2_TIME_BLINK.equals(key) || key == null) {
            Settings.timeBlink = preferences.getBoolean(P2_TIME_BLINK, false);
        }

        if (P2_SOUND_ON.equals(key) || key == null) {
            Settings.soundOn = preferences.getBoolean(P2_SOUND_ON, false);
        }

        if (P2_SOUND_FILE.equals(key) || key == null) {
            Settings.soundFile = preferences.getString(P2_SOUND_FILE, "cosmic");
            // Every reload of the sound key resets soundPosition to 0.
            Settings.soundPosition = 0;
        }
        if (P2_SOUND_LOOP.equals(key) || key == null) {
            Settings.soundLoop = preferences.getBoolean(P2_SOUND_LOOP, true);
        }

        if (P2_SOUND_CTRL.equals(key) || key == null) {
            Settings.soundControl = preferences.getBoolean(P2_SOUND_CTRL, false);
        }
        // Set on every call, even when the key matches none of the blocks above, so any change
        // notification marks a redraw as needed for whatever reads Settings.
        Settings.forceRedraw = true;
    }

    /**
     * Makes sure the bump map for name exists in the app's files directory, and starts a
     * background download when it does not. It must run while prefs is attached to an activity,
     * because it uses getActivity() and getResources(). The Handler is created on the calling
     * thread, which therefore needs a Looper, normally the main thread.
     */
    public static void downloadBumpMap(Prefs prefs, String name) {
        String compareName = name;
        // earth_topography shares the earth_transparent bump map: the swapped name picks both the
        // local file and what DownloadTask is given, while the dialog still shows the localized
        // original name.
        if (name.equals("earth_topography")) compareName = "earth_transparent";

        Context context = prefs.getActivity();
        // The file name is "bump_" plus the compared name, e.g. bump_earth_transparent in
        // getFilesDir().
        final String path = new File(context.getFilesDir(), "bump_".concat(compareName)).getAbsolutePath();
        final File file = new File(path);
        if (file.exists())
            return;  // file exists in local storage

        // open a progress dialog to notify the user
        final String message = prefs.getResources().getString(R.string.genbumpmap);
        final ProgressDialog dialog = new ProgressDialog(prefs.getActivity());
        String displayName = BitmapLoader.localize(prefs.getActivity(), name);
        
        // The dialog is not cancelable, so back presses and outside touches don't dismiss it;
        // progress runs from 0 to 100.
        dialog.setCancelable(false);
        dialog.setMessage(displayName + " - " + message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.show();
        
        // new Handler() binds to the calling thread's Looper. It goes to DownloadTask together
        // with the dialog and the target file, and this method returns at once without waiting for
        // the thread.
        final Handler handler = new Handler();
        Thread thread = new Thread(new DownloadTask(prefs.getResources(), compareName, dialog, handler, file, 4));
        thread.start();
    }

    /**
     * Keys of the stored preferences. Each must match the key attribute in the preference XML so
     * that loadSettings, findPreference and the editors all address the same entries; some are
     * also spelled as literals in onCreatePreferences.
     */
    public static final String  P2_LIGHT_AUTO_COLOR           = "p2_light_auto_color";
    public static final String  P2_LIGHT_SUN_COLOR            = "p2_light_sun_color";
    public static final String  P2_LIGHT_SPACE1_COLOR         = "p2_light_space1_color";
    public static final String  P2_LIGHT_SPACE2_COLOR         = "p2_light_space2_color";
    public static final String  P2_LIGHT_SUN_POSX             = "p2_light_sun_posx";
    public static final String  P2_LIGHT_SUN_POSY             = "p2_light_sun_posy";
    public static final String  P2_LIGHT_SUN_POSZ             = "p2_light_sun_posz";
    public static final String  P2_LIGHT_SPACE1_POSX          = "p2_light_space1_posx";
    public static final String  P2_LIGHT_SPACE1_POSY          = "p2_light_space1_posy";
    public static final String  P2_LIGHT_SPACE1_POSZ          = "p2_light_space1_posz";
    public static final String  P2_LIGHT_SPACE2_POSX          = "p2_light_space2_posx";
    public static final String  P2_LIGHT_SPACE2_POSY          = "p2_light_space2_posy";
    public static final String  P2_LIGHT_SPACE2_POSZ          = "p2_light_space2_posz";
    public static final String  P2_BG_SHOW                    = "p2_bg_show";
    public static final String  P2_BG_LIST                    = "p2_bg_list";
    public static final String  P2_BG_COLOR                   = "p2_bg_color";
    public static final String  P2_BG_FADE                    = "p2_bg_fade";
    public static final String  P2_BG_STAR                    = "p2_bg_star";
    public static final String  P2_BG_STAR_NUM                = "p2_bg_star_num";
    public static final String  P2_BG_STAR_SPEED              = "p2_bg_star_speed";
    public static final String  P2_BG_STAR_BLINK              = "p2_bg_star_blink";
    public static final String  P2_BG_OWN                     = "p2_bg_own";
    public static final String  P2_BG_REGION                  = "p2_bg_region";
    public static final String  P2_PLANET_LIST                = "p2_planet_list";
    public static final String  P2_PLANET_SURFACE             = "p2_planet_surface";
    public static final String  P2_PLANET_HALO                = "p2_planet_halo";
    public static final String  P2_PLANET_SIZE                = "p2_planet_size";
    public static final String  P2_PLANET_POSY                = "p2_planet_posy";
    public static final String  P2_PLANET_POSX                = "p2_planet_posx";
    public static final String  P2_PLANET_TILT                = "p2_planet_tilt";
    public static final String  P2_PLANET_TXT                 = "p2_planet_txt";
    public static final String  P2_PLANET_SPEED               = "p2_planet_speed";
    public static final String  P2_PLANET_ROTATE              = "p2_planet_rotate";
    public static final String  P2_PLANET_ZOOM                = "p2_planet_zoom";
    public static final String  P2_PLANET_HOP                 = "p2_planet_hop";
    public static final String  P2_PLANET_MOVE                = "p2_planet_move";
    public static final String  P2_PLANET_EARTHSURFACE        = "p2_planet_earthsurface";
    public static final String  P2_PLANET_CLOUD_DENSITY       = "p2_planet_cloud_density";
    public static final String  P2_PLANET_CLOUD_SPEED         = "p2_planet_cloud_speed";
    public static final String  P2_PLANET_MOON                = "p2_planet_moon";
    public static final String  P2_PLANET_MOON_SPEED          = "p2_planet_moon_speed";
    public static final String  P2_TIME_SHOW                  = "p2_time_show";
    public static final String  P2_TIME_FONT                  = "p2_time_font";
    public static final String  P2_TIME_SIZE                  = "p2_time_size";
    public static final String  P2_TIME_FILL                  = "p2_time_fill";
    public static final String  P2_TIME_MCOLOR                = "p2_time_mcolor";
    public static final String  P2_TIME_ACOLOR                = "p2_time_acolor";
    public static final String  P2_TIME_POSY                  = "p2_time_posy";
    public static final String  P2_TIME_SECOND                = "p2_time_second";
    public static final String  P2_TIME_BLINK                 = "p2_time_blink";
    public static final String  P2_SOUND_ON                   = "p2_sound_on";
    public static final String  P2_SOUND_FILE                 = "p2_sound_file";
    public static final String  P2_SOUND_LOOP                 = "p2_sound_loop";
    public static final String  P2_SOUND_CTRL                 = "p2_sound_ctrl";

    /**
     * Id of the preference XML this fragment inflates; onCreatePreferences compares it against the
     * known screens to decide which listeners to attach.
     */
    public int xmlRes;

    public ActivityResultLauncher<String> permissionLauncher;

    /**
     * Inflates the preference screen from the XML resource in {@link #xmlRes}
     * and attaches the listeners of its preferences.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The store name set here is the same one getSettingsEditor opens, so writes from the
        // result handlers reach the preferences this screen shows.
        PreferenceManager manager = getPreferenceManager();
        manager.setSharedPreferencesName("earth2settings.20211101");
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        addPreferencesFromResource(xmlRes);
        if (xmlRes == R.xml.earth_drawer_prefs) {
            // Drop-downs preselect the value currently held in Settings, so Settings should be
            // loaded before the screen is built.
            setupDropDown("p2_planet_list", EarthSettingsItemActivity.planetNames, Settings.planetName).setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 7));
            setupDropDown("p2_planet_earthsurface", EarthSettingsItemActivity.earthViewNames, Settings.earthSurface)
                    .setOnPreferenceChangeListener(new PickerPreferenceListener(this, 0));
            SwitchPreference preference = (SwitchPreference) findPreference(P2_PLANET_SURFACE);
            preference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this, 1));
            ((EditTextPreference) findPreference("p2_planet_txt")).setSummaryProvider(new SummaryProvider());
        } else if (xmlRes == R.xml.earth_general_prefs) {
            // These three use click listeners rather than change listeners; a background chosen
            // through request 1003 is written by onActivityResult, which also clears P2_BG_OWN and
            // P2_BG_COLOR.
            findPreference(P2_BG_LIST).setOnPreferenceClickListener(new PickerPreferenceListener(this, 2));
            findPreference(P2_BG_OWN).setOnPreferenceClickListener(new SettingsPreferenceListener(this, 6));
            findPreference(P2_BG_COLOR).setOnPreferenceClickListener(new PickerPreferenceListener(this, 3));
        } else {
            if (xmlRes == R.xml.earth_lock_prefs) {
                androidx.preference.Preference preference = findPreference(P2_TIME_MCOLOR);
                if (preference != null) {
                    preference.setOnPreferenceClickListener(new SettingsPreferenceListener(this, 2));
                }
                preference = findPreference(P2_TIME_FONT);
                preference.setOnPreferenceClickListener(new PickerPreferenceListener(this, 1));
            } else if (xmlRes == R.xml.earth_notification_prefs) {
                // Only the sound list is filled; no listener is attached, so changes are stored by
                // the preference itself.
                setupDropDown("p2_sound_file", EarthSettingsItemActivity.soundNames, Settings.soundFile);
            } else if (xmlRes == R.xml.earth_overlay_prefs) {
                // Each of the three color keys is looked up and wired only when it is present in
                // the inflated XML.
                androidx.preference.Preference preference = findPreference(P2_LIGHT_SUN_COLOR);
                if (preference != null) {
                    preference.setOnPreferenceClickListener(new SettingsPreferenceListener(this, 3));
                }
                androidx.preference.Preference space1Preference = findPreference(P2_LIGHT_SPACE1_COLOR);
                if (space1Preference != null) {
                    space1Preference.setOnPreferenceClickListener(new SettingsPreferenceListener(this, 4));
                }
                androidx.preference.Preference space2Preference = findPreference(P2_LIGHT_SPACE2_COLOR);
                if (space2Preference != null) {
                    space2Preference.setOnPreferenceClickListener(new SettingsPreferenceListener(this, 5));
                }
            }
        }
    }


    /**
     * Opens the same named store in MODE_PRIVATE and returns a fresh editor on each call, which
     * the caller must commit, as onActivityResult does. The fragment must be attached, since
     * getActivity() is used without a check.
     */
    public final SharedPreferences.Editor getSettingsEditor() {
        Context context = getActivity();
        return context.getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE).edit();
    }

    /**
     * Set up the value, list of entries, and list of entry values for the drop-down menu.
     * The entries are the labels of the entry values.
     */
    public final DropDownPreference setupDropDown(final String key, final String[] array, final String value) {
        String[] entryValues;
        
        // A key absent from the inflated screen yields null and leaves nothing changed.
        DropDownPreference pref = (DropDownPreference) findPreference(key);
        if (pref == null)
            return null;                    // failed to find drop down menu

        entryValues = array;        
        
        int nEntries = entryValues.length;
        
        String[] values = new String[nEntries];
        // Labels are built in the same order as the values, so the label at index r is
        // BitmapLoader.localize of array[r] and shows value r.
        for (int r = 0; r < nEntries; r++) {
            values[r] = BitmapLoader.localize(getActivity(), entryValues[r]);
        }
        pref.setEntries(values);
        
        pref.setEntryValues(entryValues);
        pref.setValue(value);
        return pref;
    }

    /**
     * Handles picker results by request code. Results that are not RESULT_OK are ignored, and each
     * choice is written straight to the store with commit, which is synchronous.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1001 is the gallery pick, 1003 a background choice, and 1004 a font choice.
        if (requestCode != 1001) {
            if (requestCode != 1003) {
                // font picked
                if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
                    // The font name arrives in the "selected" extra and replaces P2_TIME_FONT.
                    String selected = intent.getStringExtra("selected");
                    SharedPreferences.Editor editor = getSettingsEditor();
                    editor.putString(P2_TIME_FONT, selected);
                    editor.commit();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // background picked: it replaces an own image and a plain color
                String selected = intent.getStringExtra("selected");
                // Three separate editors, each committed in turn: the list entry, then P2_BG_OWN
                // set to false, then P2_BG_COLOR back to the same "0,0,0,0" default that
                // loadSettings uses.
                SharedPreferences.Editor editor = getSettingsEditor();
                editor.putString(P2_BG_LIST, selected);
                editor.commit();
                SharedPreferences.Editor ownEditor = getSettingsEditor();
                ownEditor.putBoolean(P2_BG_OWN, false);
                ownEditor.commit();
                SharedPreferences.Editor colorEditor = getSettingsEditor();
                colorEditor.putString(P2_BG_COLOR, "0,0,0,0");
                colorEditor.commit();
            }
        } else if (resultCode == Activity.RESULT_OK && intent != null) {
            // image picked from the gallery: crop it to the wallpaper's aspect ratio
            try {
                // The crop output always goes to the own-background path, the same file that
                // onRequestPermissionsResult checks for and previews.
                Uri destination = Uri.fromFile(new File(BitmapLoader.getOwnBackgroundPath(getActivity())));
                Uri data = intent.getData();
                String path = data.getPath();
                // A content Uri's path is often not a readable file path, so when it is null or
                // names no existing file, the path is looked up in the "_data" column through the
                // content resolver.
                if (path == null || !new File(path).exists()) {
                    String[] projection = {"_data"};
                    Cursor cursor = getActivity().getContentResolver().query(data, projection, null, null, null);
                    try {
                        cursor.moveToFirst();
                        path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    } finally {
                        cursor.close();
                    }
                }
                // Only a path that resolves to an existing file starts the crop; otherwise nothing
                // happens.
                if (path != null && new File(path).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds decodes only the image header, filling the size fields of
                    // options without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    if (new File(path).exists()) {
                        UCrop crop = UCrop.of(data, destination);
                        Bundle cropOptions = crop.options;
                        int width = EarthSettingsItemActivity.screenShortSide;
                        int height = EarthSettingsItemActivity.screenLongSide;
                        // The maximum output size is the screen's short side by its long side,
                        // each raised to at least 10: a 0 by 0 screen gives 10 by 10, and 1080 by
                        // 2400 stays as it is.
                        int maxSizeY = height < 10 ? 10 : height;
                        cropOptions.putInt("com.yalantis.ucrop.MaxSizeX", width < 10 ? 10 : width);
                        cropOptions.putInt("com.yalantis.ucrop.MaxSizeY", maxSizeY);
                        // The aspect ratio is the screen's short side to its long side, so the
                        // crop frame has the portrait shape of the screen, 1080:2400 in the
                        // example above.
                        float aspectX = EarthSettingsItemActivity.screenShortSide;
                        float aspectY = EarthSettingsItemActivity.screenLongSide;
                        cropOptions.putFloat("com.yalantis.ucrop.AspectRatioX", aspectX);
                        cropOptions.putFloat("com.yalantis.ucrop.AspectRatioY", aspectY);
                        Activity activity = getActivity();
                        Intent cropIntent = crop.intent;
                        cropIntent.setClass(activity, UCropActivity.class);
                        cropIntent.putExtras(cropOptions);
                        // The crop is launched from the activity with request 1002, so its result
                        // goes to the activity's onActivityResult, not to this fragment's.
                        activity.startActivityForResult(cropIntent, 1002);
                    }
                }
            } catch (Exception e) {
                // Any failure while resolving the path or preparing the crop is printed and
                // dropped, and no crop is started.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only acts on request 9001 when the first permission was granted. Otherwise it does
        // nothing.
        if (requestCode == 9001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This is the same own-background file that the crop in onActivityResult writes.
            File file = new File(BitmapLoader.getOwnBackgroundPath(getActivity()));
            if (file.exists()) {
                // an own background exists already: show it in a dialog
                Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The preview is 256 wide and short*256/long high, in int math that multiplies
                // first: 1080 by 2400 gives 276480/2400 = 115.
                dialog.setContentView(R.layout.customimage_dialog);
                ((ImageView) dialog.findViewById(R.id.previewImage))
                        .setImageBitmap(BitmapLoader.scaleBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), 256,
                        EarthSettingsItemActivity.screenShortSide * 256 / EarthSettingsItemActivity.screenLongSide));
                ((Button) dialog.findViewById(R.id.butusecurrent)).setOnClickListener(new DialogClickListener(this, dialog, 0));
                ((Button) dialog.findViewById(R.id.butcreatenew)).setOnClickListener(new DialogClickListener(this, dialog, 1));
                // Not cancelable, so back presses and outside touches don't dismiss it; each
                // button gets a DialogClickListener holding this fragment, the dialog and its own
                // number.
                dialog.setCancelable(false);
                dialog.show();
                // Returning here keeps the gallery picker from opening while the dialog is shown.
                return;
            }
            // With no own background yet, the gallery picker opens; its answer comes back as
            // request 1001 and is cropped in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1001);
        }
    }
}
