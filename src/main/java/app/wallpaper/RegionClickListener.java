/*
 * Handles the buttons of the background region screen. Type 0 recentres both bars; any other type
 * stores their positions in the preferences when a bitmap is loaded and then closes the activity.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.pelrolix.blue_marble_free.BgRegionActivity;

public final class RegionClickListener implements View.OnClickListener{
    public final int type;
    public final BgRegionActivity activity;

    public RegionClickListener(BgRegionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // 50 places each bar in the middle. These setProgress calls do not redraw the
                // overlay, because RegionSeekListener reacts only to changes made by the user.
                this.activity.xSeek.setProgress(50);
                this.activity.ySeek.setProgress(50);
                return;
            default:
                if (activity.bitmap != null) {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("earth2settings.20211101", Context.MODE_PRIVATE);
                    // Both bar values are kept as one "x,y" string, the form the region screen reads.
                    sharedPreferences.edit().putString(Prefs.P2_BG_REGION, String.valueOf(activity.xSeek.getProgress())
                            + "," + String.valueOf(activity.ySeek.getProgress())).commit();
                }
                activity.finish();
                return;
        }
    }
}
