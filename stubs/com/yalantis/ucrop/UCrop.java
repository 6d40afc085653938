// Stand-in for the uCrop library's request builder (com.yalantis.ucrop.UCrop, not served here):
// of(source, destination) holds the crop intent and its options Bundle with both Uris;
// the caller adds the size and aspect options, sets the class to UCropActivity and starts it.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class UCrop {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public final Intent intent = new Intent();
    public final Bundle options = new Bundle();

    /**
     * Unlike uCrop's builder, this stub has no withAspectRatio or start methods.
     */
    public static UCrop of(Uri source, Uri destination) {
        UCrop request = new UCrop();
        request.options.putParcelable(EXTRA_INPUT_URI, source);
        request.options.putParcelable(EXTRA_OUTPUT_URI, destination);
        return request;
    }
}
