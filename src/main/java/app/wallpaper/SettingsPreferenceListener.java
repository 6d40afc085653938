package app.wallpaper;

import android.content.Context;
import android.graphics.Color;

import androidx.preference.Preference;

import dialogs.ColorPickerDialog;

/**
 * The settings fragment's own preference listeners; kind 1 is the surface
 * switch, kinds 2 to 5 open the colour picker for the time, sun, space 1 and space 2 colours,
 * kind 6 asks for the permission of the own background and kind 7 is the planet list.
 */
public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public final Prefs fragment;
    public final int kind;

    public SettingsPreferenceListener(Prefs fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Switching the surface on fetches the bump map of the surface already chosen, the same
        // way choosing a surface does while the switch is on.
        if (kind == 1 && (Boolean) newValue) Prefs.downloadBumpMap(fragment, Settings.earthSurface);
        // Always true, so the new switch value is stored.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 2:
                // Listener kinds 2, 3, 4 and 5 map to holder kinds 0, 3, 1 and 2. The defaults are
                // white for time and sun, blue for space 1 and cyan for space 2.
                return pickColor(preference, Color.WHITE, 0);
            case 3:
                return pickColor(preference, Color.WHITE, 3);
            case 4:
                return pickColor(preference, Color.BLUE, 1);
            case 5:
                return pickColor(preference, Color.CYAN, 2);
            case 6:
                // The answer comes back through SettingsResultCallback as request 9001.
                fragment.permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
                return true;
            default:
                // Kinds 1, 7 and any others return false, which leaves the click to the
                // preference's own handling.
                return false;
        }
    }

    /** Opens the picker on the stored colour; the holder of the given kind stores the choice. */
    private boolean pickColor(Preference preference, int defaultColor, int holderKind) {
        // A key that was never stored gives defaultColor.
        int color = fragment.getActivity().getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE)
                .getInt(preference.getKey(), defaultColor);
        new ColorPickerDialog(fragment.getActivity(), color, new ColorCallbackHolder(holderKind, this)).show();
        return true;
    }
}
