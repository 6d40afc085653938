/*
 * Click handler whose kind picks one of three actions and whose owner and view are cast to match
 * that kind. Kind 0 commits p2_bg_own as true and dismisses the dialog. Kind 1 opens an image
 * picker with request code 1001, so the result reaches the Prefs fragment, then dismisses the
 * dialog. Any other kind shows a popup language menu anchored on an ImageView, and the chosen item
 * goes to a LanguageMenuListener.
 */
package app.wallpaper;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.pelrolix.blue_marble_free.EarthMainActivity;
import com.pelrolix.blue_marble_free.R;

public final class DialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final KeyEvent.Callback view;

    public DialogClickListener(Object owner, KeyEvent.Callback v, int kind) {
        this.kind = kind;
        this.owner = owner;
        view = v;
    }

    @Override
    public final void onClick(View v) {

        SharedPreferences.Editor e;

        switch (kind) {
            case 0: {
                e = ((Prefs) owner).getSettingsEditor();
                e.putBoolean("p2_bg_own", true);
                e.commit();
                ((Dialog) view).dismiss();
            }
            break;
            case 1: {
                final Intent intent;
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                ((Prefs) owner).startActivityForResult(intent, 1001);
                ((Dialog) view).dismiss();
            }
            break;
            default: {
                final PopupMenu menu = new PopupMenu((EarthMainActivity) owner, (ImageView) view);

                menu.getMenu().add(0, 0, 0, ((EarthMainActivity) owner).getString(R.string.earth_language_en));

                // Item ids run from 30 down to 1 with order 31 - i, so id 30 gets order 1 and id 1
                // gets order 30, after English with id 0. The loop reads languageNames[30], so
                // that array needs at least 31 entries.
                for (int i = 30; i > 0; i--)
                    menu.getMenu().add(0, i, 31 - i, EarthMainActivity.languageNames[i]);
                menu.show();
                menu.setOnMenuItemClickListener(new LanguageMenuListener(this));
            }
        }
    }
}
