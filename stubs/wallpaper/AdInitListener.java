// Stand-in for the app's ads initialization listener: logs when the ads stand-in finished
// initializing.
package wallpaper;

import android.util.Log;

import adclient.AdsSettingManager;

public final class AdInitListener {

    public void onInitializationComplete(AdsSettingManager manager) {
        Log.i("Skylark", "GOOGLE_AD Init completed!");
    }
}
