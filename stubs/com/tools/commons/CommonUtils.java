// Stand-in for the outside helper library com.tools.commons (not served here), with only the
// members the old screens still call: a permission check, the exit confirmation, a small file
// read and write in the app's files folder, and a log line.
package com.tools.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CommonUtils {

    /** True when the app holds android.permission.<name>. */
    public static boolean hasPermission(Context context, String name) {
        return context.checkCallingOrSelfPermission("android.permission." + name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the question in an alert: OK finishes the activity when finishOnOk is set, and a Cancel
     * button, shown when withCancel is set, only closes the alert. The fourth argument is not used.
     */
    public static void showConfirmDialog(final Activity activity, String title, String message, Object unused,
            final boolean finishOnOk, boolean withCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (finishOnOk) activity.finish();
                });
        if (withCancel) builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /** Reads the file into buffer and returns it, or null when the file cannot be read. */
    public static byte[] readFile(Context context, String name, byte[] buffer) {
        try (FileInputStream in = context.openFileInput(name)) {
            return in.read(buffer) < 0 ? null : buffer;
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(Context context, String name, byte[] data) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
        } catch (IOException e) {
            log("cannot write " + name + ": " + e);
        }
    }

    public static void log(String message) {
        Log.i("CommonUtils", message);
    }
}
