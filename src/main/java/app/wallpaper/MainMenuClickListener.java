/*
 * Click handler for the main menu buttons, where action picks what the button opens. Action 0
 * opens the system live wallpaper chooser with this app's wallpaper service preselected. Actions
 * 1, 2 and 3 start the fact view, settings and theme screens. Action 4 shares a store link built
 * from the package name through a chooser. Action 5 shows a confirm dialog whose OK button hands
 * the store intent to DialogActionListener and whose cancel button uses CancelListener. Any other
 * value opens the privacy policy page. Every action starts its activity from the stored activity,
 * not from the clicked view.
 */
package app.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import buttons.CancelListener;
import dialogs.DialogActionListener;

import com.pelrolix.blue_marble_free.EarthSettingsActivity;
import com.pelrolix.blue_marble_free.EarthThemeActivity;
import com.pelrolix.blue_marble_free.EarthViewActivity;
import com.pelrolix.blue_marble_free.EarthWallpaperService;
import com.pelrolix.blue_marble_free.R;

public final class MainMenuClickListener implements View.OnClickListener{

    public final int action;
    public final Activity activity;

    public MainMenuClickListener(Activity a, int action){
        this.action = action;
        activity = a;
    }

    @Override
    public final void onClick(View v) {

        switch(action){
            case 0: {
                try {
                    // Any exception while building or starting this intent ends the click
                    // silently, for example when no activity handles the chooser action.
                    final Intent ix = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    final String pk = EarthWallpaperService.class.getPackage().getName();
                    final String cl = EarthWallpaperService.class.getCanonicalName();
                    ix.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pk, cl));
                    activity.startActivity(ix);
                } catch (Exception e) {
                    return;
                }
            } break;
            case 1: {
                final Intent i = new Intent(activity, EarthViewActivity.class);
                i.putExtra("theme", "fact");
                activity.startActivity(i);
            } break;
            case 2: {
                activity.startActivity(new Intent(activity, EarthSettingsActivity.class));
            } break;
            case 3: {
                activity.startActivity(new Intent(activity, EarthThemeActivity.class));
            } break;
            case 4: {
                final Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(Intent.createChooser(i, activity.getText(R.string.earth_share_title)));
            } break;
            case 5: {
                // The store intent is not started here; it is passed to DialogActionListener with
                // kind 2 and runs only if the user presses OK.
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                final String message = activity.getString(R.string.earth_play_store_outage);
                final String title = activity.getString(R.string.app_name);
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setMessage(message);
                dialog.setTitle(title);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogActionListener(i, 2, activity));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new CancelListener(1));
                dialog.show();
            } break;
            // Any action outside 0 to 5 falls through to this browser intent.
            default: activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policy.example/privacy-policy/")));
        }
    }
}
