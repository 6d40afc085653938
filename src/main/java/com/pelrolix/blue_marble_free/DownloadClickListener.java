package com.pelrolix.blue_marble_free;

/** Earth3D's download button: the app's store page. */
public final class DownloadClickListener extends AdClickListener {

    public DownloadClickListener(Earth3D a) {
        // Same address as KillAdClickListener: this app's own store page.
        super(a, STORE + a.getPackageName());
    }
}
