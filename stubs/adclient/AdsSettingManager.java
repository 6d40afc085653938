// Stand-in for the ads SDK's settings manager (mobile ads initialization). Nothing is fetched:
// connect() makes a local SettingManager and completeInitialization() tells the queued listeners.
package adclient;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import wallpaper.AdInitListener;

public final class AdsSettingManager {

    private static final AdsSettingManager instance = new AdsSettingManager();

    public final Object lock = new Object();
    public final Object managerLock = new Object();
    public final List<AdInitListener> listeners = new ArrayList<>();
    public boolean initializing, initialized;
    public SettingManager manager;

    public static AdsSettingManager getInstance() {
        return instance;
    }

    public void connect(Context context) throws RemoteException {
        if (manager == null) manager = new SettingManager(context.getApplicationContext());
    }

    public boolean getInitializationStatus() {
        synchronized (lock) {
            return initialized;
        }
    }

    /** Marks initialization done and tells every queued listener once. */
    public void completeInitialization() {
        final List<AdInitListener> done;
        synchronized (lock) {
            initializing = false;
            initialized = true;
            done = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (AdInitListener l : done) l.onInitializationComplete(this);
    }
}
