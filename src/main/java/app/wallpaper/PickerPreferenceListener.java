package app.wallpaper;

import android.content.Intent;

import androidx.preference.Preference;

import b0.n_2;
import b0.o_2;

import com.pelrolix.blue_marble_free.AssetPickerActivity;
import com.pelrolix.blue_marble_free.BgColorActivity;

/**
 * Preference callback; kind 1 picks a font asset, kind 2 a background asset, and any other kind
 * opens the color screen.
 */
public final class PickerPreferenceListener implements n_2, o_2{

    public final int kind;
    public final Prefs fragment;

    public PickerPreferenceListener(Prefs fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void a(Object newValue) {

        // Values are forwarded only while Settings.dragging is set; otherwise they are ignored.
        if(Settings.dragging) Prefs.updateValue(fragment, (String) newValue);
    }

    @Override
    public boolean d(Preference p) {

        Intent intent;

        switch (kind) {
            case 1:
                intent = new Intent(fragment.d(), AssetPickerActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("path", "fnt");
                intent.putExtra("selected", Settings.lastRegion);
                intent.putExtra("txt", true);
                // Request code 1004 tells the fragment's result handler that this result is a font
                // pick.
                fragment.M(1004, intent);
                return true;
            case 2:
                intent = new Intent(fragment.d(), AssetPickerActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("path", "gfx/bg");
                intent.putExtra("selected", Settings.title);
                intent.putExtra("txt", false);
                // Request code 1003 marks a background pick.
                fragment.M(1003, intent);
                return true;
            default: {
                intent = new Intent(fragment.d(), BgColorActivity.class);
                androidx.fragment.app.v_2 host = fragment.z;
                // Without an attached host there is no activity to start from.
                if (host == null) throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                else{
                    host.j.startActivity(intent, null);
                    return true;
                }
            }
        }
    }
}
