/*
 * Handles a language menu pick by writing the item id to a private file, then starting a new main
 * activity and finishing the current one. The activity comes from the owning click listener's
 * owner field.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.pelrolix.blue_marble_free.EarthMainActivity;

import java.io.OutputStream;

public final class LanguageMenuListener implements PopupMenu.OnMenuItemClickListener{

    public final DialogClickListener owner;

    public LanguageMenuListener(DialogClickListener owner){
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {

        // Stores the chosen language, then restarts the main activity.
        final int itemId = item.getItemId();
        OutputStream stream = null;
        try {
            stream = ((EarthMainActivity)owner.owner).openFileOutput("lang.dat", Context.MODE_PRIVATE);
            // write(int) keeps only the low 8 bits, so ids 0 to 30 fit in one byte, and
            // MODE_PRIVATE replaces any earlier file.
            stream.write(itemId);
        } catch (Exception ignored) {
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {}
        }
        final Intent i = new Intent(((EarthMainActivity)owner.owner), EarthMainActivity.class);
        ((EarthMainActivity)owner.owner).startActivity(i);
        // The flag is set before finish so that it is already true for the new activity.
        EarthMainActivity.adPending = true;
        ((EarthMainActivity)owner.owner).finish();
        return false;
    }
}
