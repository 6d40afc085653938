package testutil;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test-only AssetManager shadow (SDK 34+): list() returns a folder's direct entries as a device
 * does; Robolectric's own list() names every file below the folder as "sub/file".
 */
@Implements(AssetManager.class)
public class ShadowAssets extends ShadowArscAssetManager14 {
    @RealObject private AssetManager real;

    @Implementation
    public String[] list(String path) throws IOException {
        String[] all = Shadow.directlyOn(real, AssetManager.class, "list", ClassParameter.from(String.class, path));
        Set<String> direct = new LinkedHashSet<>();
        for (String name : all) {
            // Keeps the first path part, and the set drops repeats in first-seen order, so "a/x",
            // "a/y", "b" gives "a", "b".
            direct.add(name.split("/")[0]);
        }
        return direct.toArray(new String[0]);
    }
}
