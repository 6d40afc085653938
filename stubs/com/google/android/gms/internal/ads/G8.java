// Stand-in for an ads SDK client flag (a = initialize on the background executor, b = on the
// auxiliary executor); p() reads its value, which stays at its default (off).
package com.google.android.gms.internal.ads;

public final class G8 {

    public static final G8 a = new G8(Boolean.FALSE);
    public static final G8 b = new G8(Boolean.FALSE);

    public final Object value;

    public G8(Object value) {
        this.value = value;
    }

    public Object p() {
        return value;
    }
}
