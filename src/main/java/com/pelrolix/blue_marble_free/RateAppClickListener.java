package com.pelrolix.blue_marble_free;

/** The old settings' rating entry: the app's store page. */
public final class RateAppClickListener extends AdClickListener {

    public RateAppClickListener(Settings s) {
        // The page is STORE followed by this app's own package name.
        super(s, STORE + s.getPackageName());
    }
}
