/*
 * Timer task that waits for the ad manager to become ready, polling every 50 ms for at most 100
 * rounds and posting a UI update for the network error text on each round. After the 15th round it
 * also stops early once no network is connected or connecting. In every case it then posts
 * TaskRunner kind 1 to the UI thread. The round counter lives on the activity, so other code can
 * see how far the wait has got.
 */
package app.wallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import ads.AdManager;
import ui.ViewRunnable;
import app.worker.TaskRunner;

import com.pelrolix.blue_marble_free.EarthMainActivity;
import com.pelrolix.blue_marble_free.R;

import java.util.TimerTask;

public final class ConnectionWaitTask extends TimerTask {

    public final EarthMainActivity activity;

    public ConnectionWaitTask(EarthMainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.pendingCount = 0;
        final TextView msg = activity.findViewById(R.id.earth_network_error_text);

        // Polls every 50 ms; after 15 rounds it also stops when there is no network.
        while (!AdManager.ready && activity.pendingCount < 100) {
            activity.runOnUiThread(new ViewRunnable(this, 26, msg));
            if(++activity.pendingCount > 15){
                // getActiveNetworkInfo returns null when no network is active, and the null check
                // treats that as offline.
                final NetworkInfo info = ((ConnectivityManager) activity.adManager.host.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if(info == null || !info.isConnectedOrConnecting()) break;
            }
            try{
                Thread.sleep(50);
            }catch(Exception ignored){}
        }

        activity.runOnUiThread(new TaskRunner(1, this));
    }
}
