/*
 * Adapts the permission launcher's Boolean result to the onRequestPermissionsResult form, building
 * one-element arrays so the fragment's handler runs unchanged.
 */
package callback;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;

import app.wallpaper.Prefs;

/** Hands the answer of the settings fragment's permission request to its request 9001 handler. */
public final class SettingsResultCallback implements ActivityResultCallback<Boolean> {

    public final Prefs fragment;

    public SettingsResultCallback(Prefs fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // true maps to PERMISSION_GRANTED and false to PERMISSION_DENIED.
        fragment.onRequestPermissionsResult(9001, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
