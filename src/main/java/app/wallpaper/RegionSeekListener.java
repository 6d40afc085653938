/*
 * Redraws the region overlay of a BgRegionActivity when the user drags one of its bars, passing
 * true to drawOverlay for type 0 and false for type 1. Progress changes on bars of any other type
 * are ignored.
 */
package app.wallpaper;

import android.widget.SeekBar;

import com.pelrolix.blue_marble_free.BgRegionActivity;

/**
 * Types 0 and 1 drive the horizontal and vertical region bars of a BgRegionActivity.
 */
public final class RegionSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final Object target;

    /**
     * target is held as Object and cast in onProgressChanged, so for types 0 and 1 it must be a
     * BgRegionActivity or the cast throws ClassCastException.
     */
    public RegionSeekListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void startHorizontalTracking(SeekBar seekBar) {
    }

    private final void stopHorizontalTracking(SeekBar seekBar) {
    }

    private final void startVerticalTracking(SeekBar seekBar) {
    }

    private final void stopVerticalTracking(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.type) {
            case 0:
                // Only changes made by the user redraw. Programmatic setProgress calls, such as
                // the recentring in RegionClickListener, leave the overlay as it was.
                if (fromUser) {
                    ((BgRegionActivity) this.target).drawOverlay(true);
                    return;
                }
                return;
            case 1:
                if (fromUser) {
                    ((BgRegionActivity) this.target).drawOverlay(false);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                return;
        }
    }
}
