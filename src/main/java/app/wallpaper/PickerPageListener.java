package app.wallpaper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelrolix.blue_marble_free.AssetPickerActivity;

/**
 * Keeps the picker's current index on the shown page and hides the arrow that would lead past
 * either end.
 */
public final class PickerPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final AssetPickerActivity activity;

    public PickerPageListener(AssetPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Set first, so the arrow buttons step from the page actually shown.
        activity.currentIndex = position;
        activity.prevButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // With one asset, position 0 is both first and last, so both arrows are hidden.
        activity.nextButton.setVisibility(position == activity.assetAdapter.assets.length - 1 ? View.GONE : View.VISIBLE);
    }
}
