/*
 * Click handler for the settings menu rows. Indexes 0 to 4 start EarthSettingsItemActivity with an
 * int extra id holding the preference XML resource for the lock, drawer, overlay, notification or
 * general screen. Any other index opens EarthViewActivity with an empty theme extra.
 */
package app.wallpaper;

import android.content.Intent;
import android.view.View;

import com.pelrolix.blue_marble_free.EarthSettingsActivity;
import com.pelrolix.blue_marble_free.EarthSettingsItemActivity;
import com.pelrolix.blue_marble_free.EarthViewActivity;
import com.pelrolix.blue_marble_free.R;

public final class SettingsClickListener implements View.OnClickListener {

    public final int index;

    public final EarthSettingsActivity activity;

    public SettingsClickListener(EarthSettingsActivity a, int idx) {
        index = idx;
        activity = a;
    }

    @Override
    public final void onClick(final View view) {

        Intent i;

        switch (index) {
            case 0: {
                i = new Intent(activity, EarthSettingsItemActivity.class);
                // Only the id extra differs between cases 0 to 4, so a new row needs one new case
                // with its XML resource.
                i.putExtra("id", R.xml.earth_lock_prefs);
                activity.startActivity(i);
            }
            break;
            case 1: {
                i = new Intent(activity, EarthSettingsItemActivity.class);
                i.putExtra("id", R.xml.earth_drawer_prefs);
                activity.startActivity(i);
            }
            break;
            case 2: {
                i = new Intent(activity, EarthSettingsItemActivity.class);
                i.putExtra("id", R.xml.earth_overlay_prefs);
                activity.startActivity(i);
            }
            break;
            case 3: {
                i = new Intent(activity, EarthSettingsItemActivity.class);
                i.putExtra("id", R.xml.earth_notification_prefs);
                activity.startActivity(i);
            }
            break;
            case 4: {
                i = new Intent(activity, EarthSettingsItemActivity.class);
                i.putExtra("id", R.xml.earth_general_prefs);
                activity.startActivity(i);
            }
            break;
            default: {
                i = new Intent(activity, EarthViewActivity.class);
                // The empty theme string here differs from the fact value sent by the main menu's
                // action 1.
                i.putExtra("theme", "");
                activity.startActivity(i);
            }
        }
    }
}
