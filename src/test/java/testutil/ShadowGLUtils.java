package testutil;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only shadow: GLUtils is native; texImage2D keeps a copy of each uploaded bitmap instead. */
@Implements(GLUtils.class)
public class ShadowGLUtils {
    public static final List<Bitmap> uploads = new ArrayList<>();

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        synchronized (uploads) {
            // The copy keeps the recorded upload intact if the caller later changes or recycles
            // its bitmap.
            uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }
}
