package app.wallpaper;

import android.view.View;

import com.pelrolix.blue_marble_free.AssetPickerActivity;

/**
 * Code 0 is back (returns the shown name), 1 shows the previous page and 2 the next one.
 */
public final class PickerButtonListener implements View.OnClickListener {
    public final AssetPickerActivity activity;
    public final int code;

    public PickerButtonListener(AssetPickerActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (code) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                // The page listener then updates currentIndex and the arrows.
                activity.pager.setCurrentItem(activity.currentIndex - 1);
                return;
            // Any code other than 0 and 1 moves to the next page.
            default:
                // The arrow is hidden on the last page, so this step starts from an earlier one.
                activity.pager.setCurrentItem(activity.currentIndex + 1);
                return;
        }
    }
}
