package ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import app.wallpaper.ConnectionWaitTask;

import com.pelrolix.blue_marble_free.R;

/**
 * View update posted to the UI thread; action 26 shows the menu's wait progress and the network
 * error text while ConnectionWaitTask polls.
 */
public final class ViewRunnable implements Runnable {

    public final ConnectionWaitTask task;
    public final int action;
    public final TextView view;

    public ViewRunnable(ConnectionWaitTask task, int action, TextView view) {
        this.task = task;
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        // Any other action does nothing.
        switch (action) {
            case 26: {
                // pendingCount runs up to 100 rounds, so it reads as the percentage waited.
                final TextView percentText = task.activity.findViewById(R.id.percentText);
                percentText.setText(task.activity.pendingCount + "%");
                // With no active network this is null, which counts as offline.
                final NetworkInfo info = ((ConnectivityManager) task.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // The error text shows while offline. GONE removes it from the layout once a
                // connection exists or is being made.
                view.setVisibility(info == null || !info.isConnectedOrConnecting() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
