package app.text;

import android.content.Context;

/** Appends a string resource and a suffix to a builder and returns the whole text. */
public final class ResourceText {
    private ResourceText() {
    }

    /**
     * Appends to the caller's builder, after whatever it already holds, and returns all of it.
     */
    public static String append(Context ctx, int resId, StringBuilder builder, String suffix) {
        builder.append(ctx.getString(resId));
        builder.append(suffix);
        return builder.toString();
    }
}
