/*
 * Preference listener for the wallpaper settings fragment. It sends a changed value to the
 * bump-map download, and on click it opens a picker chosen by kind. Kinds 1 and 2 start
 * AssetPickerActivity for fonts or backgrounds, preselecting the current setting and using request
 * codes 1004 and 1003, which the fragment's result handling must tell apart. Any other kind opens
 * BgColorActivity without waiting for a result.
 */
package app.wallpaper;

import android.content.Intent;

import androidx.preference.Preference;


import com.pelrolix.blue_marble_free.AssetPickerActivity;
import com.pelrolix.blue_marble_free.BgColorActivity;

public final class PickerPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public final int kind;
    public final Prefs fragment;

    public PickerPreferenceListener(Prefs fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference p, Object newValue) {

        // Values are forwarded only while Settings.planetSurface is set; otherwise they are ignored.
        if(Settings.planetSurface) Prefs.downloadBumpMap(fragment, (String) newValue);
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {

        Intent intent;

        switch (kind) {
            case 1:
                intent = new Intent(fragment.getActivity(), AssetPickerActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("path", "fnt");
                intent.putExtra("selected", Settings.timeFont);
                // The txt extra is true only for the font list; the background list passes false.
                intent.putExtra("txt", true);
                fragment.startActivityForResult(intent, 1004);
                return true;
            case 2:
                intent = new Intent(fragment.getActivity(), AssetPickerActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("path", "gfx/bg");
                intent.putExtra("selected", Settings.bgName);
                intent.putExtra("txt", false);
                fragment.startActivityForResult(intent, 1003);
                return true;
            default: {
                intent = new Intent(fragment.getActivity(), BgColorActivity.class);
                // When the fragment has no host, the click throws IllegalStateException instead of
                // starting anything.
                if (fragment.getHost() == null) throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                else{
                    fragment.startActivity(intent);
                    return true;
                }
            }
        }
    }
}
