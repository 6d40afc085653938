// Stand-in for the ads SDK's flag registry: a(Context) keeps the application context; rb is the
// "initialize off the calling thread" flag, off by default.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class f8 {

    public static final G8 rb = new G8(Boolean.FALSE);
    public static Context context;

    private f8() {}

    public static void a(Context c) {
        context = c.getApplicationContext();
    }
}
