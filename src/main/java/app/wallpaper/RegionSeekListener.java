package app.wallpaper;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

import com.pelrolix.blue_marble_free.BgRegionActivity;

/**
 * Types 0 and 1 drive the horizontal and vertical region bars of a BgRegionActivity; any other
 * type serves a SeekBarPreference.
 */
public final class RegionSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final Object target;

    public RegionSeekListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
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
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
        TextView textView;
        switch (this.type) {
            case 0:
                // Only user-made changes update the region, so setting progress from code does not
                // feed back.
                if (z) {
                    ((BgRegionActivity) this.target).updateRegion(true);
                    return;
                }
                return;
            case 1:
                if (z) {
                    ((BgRegionActivity) this.target).updateRegion(false);
                    return;
                }
                return;
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.target;
                // Programmatic changes, or a drag while d0 is unset, only refresh the label;
                // otherwise the value goes to y.
                if (!z || (!seekBarPreference.d0 && seekBarPreference.Y)) {
                    // The bar counts from zero, so the offset V is added to show the preference's
                    // real value.
                    int i = progress + seekBarPreference.V;
                    if ((textView = seekBarPreference.a0) != null) {
                        textView.setText(String.valueOf(i));
                    }
                    return;
                }
                seekBarPreference.y(seekBar);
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
            default:
                ((SeekBarPreference) this.target).Y = true;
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
            default:
                SeekBarPreference seekBarPreference = (SeekBarPreference) this.target;
                seekBarPreference.Y = false;
                // Commits once at release, and only when the shown value differs from the stored
                // U.
                if (seekBar.getProgress() + seekBarPreference.V != seekBarPreference.U) {
                    seekBarPreference.y(seekBar);
                    return;
                }
                return;
        }
    }
}
