package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: bitmap loading and scaling, labels looked up by resource name, the app's
 * language, GL buffers and colours, and the own background file.
 */
public final class BitmapLoader {

    /**
     * A generator of its own, separate from RandomSource.random.
     */
    public static final Random random = new Random();

    /** Applies a language code such as "de" or "zh-rCN" to the context's resources. */
    public static void setLocale(Context ctx, String code) {
        // "zh-rCN" splits into language zh and country CN. "de" gives the language alone.
        String[] parts = code.split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources res = ctx.getResources();
        // A copy, so the resources' current configuration object is not changed in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Affects later lookups through these resources. Views already showing text keep it.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** The string resource named by the key, or the key itself when there is none. */
    public static String localize(Context ctx, String key) {
        // The qualified form, since a plain name made of digits (the background "01") is read as an id.
        int id = ctx.getResources().getIdentifier(ctx.getPackageName() + ":string/" + key, null, null);
        // getIdentifier gives 0 when no such resource exists.
        return id == 0 ? key : ctx.getString(id);
    }

    /** Decodes an asset, or returns null when it is missing or does not fit in memory. */
    public static Bitmap loadAsset(Context ctx, String path) {
        try (InputStream in = ctx.getAssets().open(path)) {
            // Data that cannot be decoded also yields null, from decodeStream itself.
            return BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadScaledAsset(Context ctx, String path, int width, int height) {
        // scaleBitmap takes height before width, hence the swapped order here.
        return scaleBitmap(loadAsset(ctx, path), height, width);
    }

    /** Decodes a file, or returns null when it is missing or does not fit in memory. */
    public static Bitmap loadFile(String path) {
        try {
            // A missing file gives null without any decoding attempt.
            return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Unlike loadScaledAsset, the size comes before the path here.
     */
    public static Bitmap loadScaledFile(int width, int height, String path) {
        return scaleBitmap(loadFile(path), height, width);
    }

    /** Scales to the given height and width; null stays null. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        if (bitmap == null) {
            return null;
        }
        try {
            // When the size already matches, createScaledBitmap may return the source bitmap
            // itself.
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** An ARGB colour as red, green, blue and alpha from 0 to 1. */
    public static float[] toFloatColor(int color) {
        // 0x80FF0000 gives {1, 0, 0, about 0.502}.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float, held in direct native-order memory that GL reads as it is. QUAD's
        // 12 floats take 48 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // Rewound so GL reads from the first value.
        buffer.position(0);
        return buffer;
    }

    /** The file that holds the user's own, cropped background image. */
    public static String getOwnBackgroundPath(Context ctx) {
        // Inside the app's private files directory, which needs no storage permission.
        return new File(ctx.getFilesDir(), "own_background.png").getAbsolutePath();
    }
}
