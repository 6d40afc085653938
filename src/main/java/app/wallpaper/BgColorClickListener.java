package app.wallpaper;

import android.view.View;

import com.pelrolix.blue_marble_free.BgColorActivity;

/**
 * Type 0 resets the four colour bars to neutral; any other type saves when a selection exists and
 * closes the activity.
 */
public final class BgColorClickListener implements View.OnClickListener{
    public final int type;
    public final BgColorActivity activity;

    public BgColorClickListener(BgColorActivity bgColorActivity, int i) {
        this.type = i;
        this.activity = bgColorActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BgColorActivity this_ = this.activity;
                // These values are the neutral points the seek listeners subtract, so the preview
                // filter becomes the identity.
                this_.brightnessBar.setProgress(100);
                this_.contrastBar.setProgress(100);
                this_.hueBar.setProgress(180);
                this_.saturationBar.setProgress(100);
                return;
            default:
                BgColorActivity this_2 = this.activity;
                if (this_2.background != null) {
                    this_2.savePreferences();
                }
                this_2.finish();
                return;
        }
    }
}
