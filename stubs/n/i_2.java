// Stand-in for the uCrop library's request builder (com.yalantis.ucrop.UCrop, not served here):
// a(source, destination) holds the crop Intent (a) and its options Bundle (b) with both Uris;
// the caller adds the size and aspect options, sets the class to UCropActivity and starts it.
package n;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class i_2 {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public final Intent a = new Intent();
    public final Bundle b = new Bundle();

    public static i_2 a(Uri source, Uri destination) {
        i_2 request = new i_2();
        request.b.putParcelable(EXTRA_INPUT_URI, source);
        request.b.putParcelable(EXTRA_OUTPUT_URI, destination);
        return request;
    }
}
