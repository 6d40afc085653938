// Stand-in for the ads SDK's logger: writes to the Android log.
package adutil;

import android.util.Log;

public final class AdLog {

    private static final String TAG = "Ads";

    private AdLog() {}

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
