// Stand-in for the ads SDK's context binder; it keeps the application context only.
package adclient;

import android.content.Context;

public final class ContextBinder {

    public final Context context;

    public ContextBinder(Context context) {
        this.context = context.getApplicationContext();
    }
}
