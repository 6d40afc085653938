package com.pelrolix.blue_marble_free;

/** An entry of the flag list: the store page of its package. */
public final class FlagPackageClickListener extends AdClickListener {

    public FlagPackageClickListener(FlagListPref f, String pkg) {
        // The address is STORE with pkg appended as given.
        super(f, STORE + pkg);
    }
}
