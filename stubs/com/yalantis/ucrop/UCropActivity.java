// Stand-in for the uCrop library's crop screen (com.yalantis.ucrop.UCropActivity, not served
// here). No user interaction: it cuts the largest centred part of the input image with the asked
// aspect ratio, scales it down to fit the asked maximum size, writes it as JPEG to the output Uri
// and returns RESULT_OK with the output Uri (or the library's RESULT_ERROR 96 when that fails).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike uCrop's interactive crop screen, this crops at once without user input.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(input)) {
                source = BitmapFactory.decodeStream(in);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            float aspectX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
            float aspectY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);
            if (aspectX > 0 && aspectY > 0) {
                if (width * aspectY > height * aspectX) {
                    width = Math.round(height * aspectX / aspectY);
                } else {
                    height = Math.round(width * aspectY / aspectX);
                }
            }
            Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            int maxX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
            int maxY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);
            float scale = 1;
            if (maxX > 0 && width > maxX) scale = (float) maxX / width;
            if (maxY > 0 && height * scale > maxY) scale = (float) maxY / height;
            if (scale < 1) {
                cut = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            // Like the library, the output Uri is a file Uri written by path.
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the output Uri is returned; uCrop also adds the crop size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
