package com.pelrolix.blue_marble_free;

/** Earth3D's ad button: ads are only removed by a purchase, which is made on the store page. */
public final class KillAdClickListener extends AdClickListener {

    public KillAdClickListener(Earth3D a) {
        // Same address as DownloadClickListener: this app's own store page.
        super(a, STORE + a.getPackageName());
    }
}
