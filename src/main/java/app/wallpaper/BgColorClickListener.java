/*
 * Handles the buttons of the colour adjustment screen. Type 0 puts all four bars back to their
 * midpoints; any other type saves the preferences when a background is set and then closes the
 * activity either way.
 */
package app.wallpaper;

import android.view.View;

import com.pelrolix.blue_marble_free.BgColorActivity;

public final class BgColorClickListener implements View.OnClickListener{
    public final int type;
    public final BgColorActivity activity;

    public BgColorClickListener(BgColorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // These midpoints are the values ColorSeekListener subtracts, so the reset yields
                // a zero adjustment on every axis.
                activity.brightnessBar.setProgress(100);
                activity.contrastBar.setProgress(100);
                activity.hueBar.setProgress(180);
                activity.saturationBar.setProgress(100);
                return;
            default:
                if (activity.background != null) {
                    activity.savePreferences();
                }
                activity.finish();
                return;
        }
    }
}
