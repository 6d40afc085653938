package com.pelrolix.blue_marble_free;

/** The old settings' Facebook entry: the page named by the facebook_url resource. */
public final class FacebookClickListener extends AdClickListener {

    public FacebookClickListener(Settings s) {
        // The resource is read when the listener is built, not on click.
        super(s, s.getString(R.string.facebook_url));
    }
}
