// Stand-in for the ads SDK's remote settings manager: keeps the registered callback and adapter
// creator locally; no service is bound.
package adclient;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.gb;

public final class SettingManager {

    public final Context context;
    public SettingManagerCallback callback;
    public gb adapterCreator;

    public SettingManager(Context context) {
        this.context = context;
    }

    public void registerListener(SettingManagerCallback callback) throws RemoteException {
        this.callback = callback;
    }

    public void setAdapterCreator(gb creator) throws RemoteException {
        adapterCreator = creator;
    }
}
