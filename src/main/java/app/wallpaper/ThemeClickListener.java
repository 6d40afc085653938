/*
 * Click handler that opens EarthViewActivity for one theme of an EarthThemeActivity, passing the
 * key at a fixed index of that activity's viewKeys as the "theme" extra.
 */
package app.wallpaper;

import android.content.Intent;
import android.view.View;

import com.pelrolix.blue_marble_free.EarthThemeActivity;
import com.pelrolix.blue_marble_free.EarthViewActivity;

public final class ThemeClickListener implements View.OnClickListener {

    public final EarthThemeActivity activity;
    public final int viewIndex;

    public ThemeClickListener(EarthThemeActivity activity, int viewIndex) {
        this.activity = activity;
        this.viewIndex = viewIndex;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, EarthViewActivity.class);
        // viewKeys is read at click time, so viewIndex must stay within its current length.
        intent.putExtra("theme", activity.viewKeys[viewIndex]);
        activity.startActivity(intent);
    }
}
