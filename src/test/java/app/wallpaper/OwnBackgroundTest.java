/*
 * Robolectric tests of the own-background preference in EarthSettingsItemActivity, opened on the
 * general earth preferences. With read permission granted, a click offers the saved image in a
 * dialog, or goes straight to the gallery pick when no image is saved; with permission refused
 * nothing is shown. A background picked from the list switches the own image off and resets the
 * colour. Each click is followed by idling the main looper so posted work such as the dialog takes
 * effect before the assertions.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.pelrolix.blue_marble_free.EarthSettingsItemActivity;
import com.pelrolix.blue_marble_free.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("earth2settings.20211101", 0);
    /**
     * The id extra selects which preference XML the activity shows.
     */
    private final EarthSettingsItemActivity activity = Robolectric.buildActivity(EarthSettingsItemActivity.class,
            new Intent(app, EarthSettingsItemActivity.class).putExtra("id", R.xml.earth_general_prefs)).setup().get();

    private void clickOwn() {
        activity.settingsFragment.findPreference("p2_bg_own").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantOffersTheSavedImageOrOpensTheGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An 8x16 PNG written where the own image is kept, so the dialog has an image to preview.
        File own = new File(util.BitmapLoader.getOwnBackgroundPath(app));
        try (FileOutputStream out = new FileOutputStream(own)) {
            Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickOwn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog previews the saved image.
        assertNotNull(((ImageView) dialog.findViewById(2131231150)).getDrawable());
        // This button opens the gallery with ACTION_PICK and closes the dialog.
        dialog.findViewById(2131230843).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(dialog.isShowing());

        clickOwn();
        dialog = ShadowDialog.getLatestDialog();
        // The other button keeps the saved image: the switch is stored on, the dialog closes and
        // no activity is started.
        dialog.findViewById(2131230845).performClick();
        assertTrue(prefs.getBoolean("p2_bg_own", false));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Without a saved file the click skips the dialog and goes straight to the pick.
        assertTrue(own.delete());
        clickOwn();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedPermissionDoesNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickOwn();
        // Robolectric records the permission request without answering it, so the refusal is fed
        // back by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The only activity started is the permission request itself, and nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedBackgroundReplacesOwnImageAndColour() {
        // The result is handed straight to the fragment with code 1003 and the pick 02; it must
        // select that background, turn the own image off and set the colour to 0,0,0,0.
        prefs.edit().putBoolean("p2_bg_own", true).putString("p2_bg_color", "10,0,0,0").commit();
        activity.settingsFragment.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("selected", "02"));
        assertEquals("02", prefs.getString("p2_bg_list", null));
        assertFalse(prefs.getBoolean("p2_bg_own", true));
        assertEquals("0,0,0,0", prefs.getString("p2_bg_color", null));
    }
}
