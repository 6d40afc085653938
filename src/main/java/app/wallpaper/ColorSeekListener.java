/*
 * Listens on the four colour adjustment bars of BgColorActivity and rebuilds the preview filter on
 * every progress change. Each change reads all four bars and shifts them so the midpoint means no
 * change. It passes them to Settings.createColorFilter and applies the result to bottomImage. The
 * type chosen at construction picks which per-bar helper the touch start and stop callbacks call.
 */
package app.wallpaper;

import android.widget.SeekBar;

import com.pelrolix.blue_marble_free.BgColorActivity;

public final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final BgColorActivity activity;

    public ColorSeekListener(BgColorActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    private final void stopBrightnessTracking(SeekBar seekBar) {
    }

    private final void stopContrastTracking(SeekBar seekBar) {
    }

    private final void stopHueTracking(SeekBar seekBar) {
    }

    private final void stopSaturationTracking(SeekBar seekBar) {
    }

    private final void startBrightnessTracking(SeekBar seekBar) {
    }

    private final void startContrastTracking(SeekBar seekBar) {
    }

    private final void startHueTracking(SeekBar seekBar) {
    }

    private final void startSaturationTracking(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every branch builds the same filter, because the result depends on all four bars
        // together rather than on the one that moved. fromUser is not checked, so programmatic
        // setProgress calls, such as the reset in BgColorClickListener, also refresh the preview.
        switch (this.type) {
            case 0:
                // Brightness, contrast and saturation are offset by 100 and hue by 180. For
                // example, a brightness bar at 150 gives +50, and a hue bar at 0 gives -180.
                activity.bottomImage.setColorFilter(Settings.createColorFilter(activity.brightnessBar.getProgress() - 100, this.activity.contrastBar.getProgress() - 100, this.activity.hueBar.getProgress() - 180, this.activity.saturationBar.getProgress() - 100));
                return;
            case 1:
                activity.bottomImage.setColorFilter(Settings.createColorFilter(activity.brightnessBar.getProgress() - 100, this.activity.contrastBar.getProgress() - 100, this.activity.hueBar.getProgress() - 180, this.activity.saturationBar.getProgress() - 100));
                return;
            case 2:
                activity.bottomImage.setColorFilter(Settings.createColorFilter(activity.brightnessBar.getProgress() - 100, this.activity.contrastBar.getProgress() - 100, this.activity.hueBar.getProgress() - 180, this.activity.saturationBar.getProgress() - 100));
                return;
            default:
                activity.bottomImage.setColorFilter(Settings.createColorFilter(activity.brightnessBar.getProgress() - 100, this.activity.contrastBar.getProgress() - 100, this.activity.hueBar.getProgress() - 180, this.activity.saturationBar.getProgress() - 100));
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Types 0, 1 and 2 select brightness, contrast and hue, and any other value falls to
        // saturation; onStopTrackingTouch maps types the same way.
        switch (this.type) {
            case 0:
                startBrightnessTracking(seekBar);
                return;
            case 1:
                startContrastTracking(seekBar);
                return;
            case 2:
                startHueTracking(seekBar);
                return;
            default:
                startSaturationTracking(seekBar);
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                stopBrightnessTracking(seekBar);
                return;
            case 1:
                stopContrastTracking(seekBar);
                return;
            case 2:
                stopHueTracking(seekBar);
                return;
            default:
                stopSaturationTracking(seekBar);
                return;
        }
    }
}
