package com.pelrolix.blue_marble_free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

/**
 * Opens a web address, from a preference or a button of the old screens; the store-page and link
 * listeners there only choose the address.
 */
public class AdClickListener implements Preference.OnPreferenceClickListener, View.OnClickListener {

    /** The store page of a package is this prefix and the package name. */
    public static final String STORE = "https://play.google.com/store/apps/details?id=";

    public final Context context;
    public final String url;

    public AdClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // onClick does not read its view, so null is passed.
        onClick(null);
        return true;
    }

    @Override
    public final void onClick(View v) {
        // The address is parsed only on click. Example: STORE plus a package name opens that
        // package's store page.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
