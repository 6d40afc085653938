package com.pelrolix.blue_marble_free;

/** The flag list's "more" entry: the page named by the more_apps_url resource. */
public final class MoreAppsClickListener extends AdClickListener {

    public MoreAppsClickListener(FlagListPref f) {
        // The page address is read from resources once, when the listener is built, not on each
        // click.
        super(f, f.getString(R.string.more_apps_url));
    }
}
