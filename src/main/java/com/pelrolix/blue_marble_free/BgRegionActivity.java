/*
 * Full-screen preview for choosing which part of the background shows. Two seek bars give a
 * horizontal and a vertical start as percentages, and drawOverlay darkens everything outside a
 * band half the image wide or tall that begins there. onCreate loads the same background choice as
 * the color editor, scales it to 512 by 512, restores both bars from the saved region and draws
 * the horizontal overlay.
 */
package com.pelrolix.blue_marble_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import util.BitmapLoader;

import app.wallpaper.Prefs;
import app.wallpaper.RegionClickListener;
import app.wallpaper.RegionSeekListener;
import app.wallpaper.Settings;

public class BgRegionActivity extends AppCompatActivity {
	public ImageView imageView;
	public SeekBar xSeek;
	public SeekBar ySeek;
	public Bitmap bitmap;

	public final void drawOverlay(boolean first) {
		// Drawing on a mutable copy leaves bitmap untouched, so every call starts from the plain
		// image.
		Bitmap temp = bitmap.copy(bitmap.getConfig(), true);
		Canvas canvas = new Canvas(temp);
		float percentX = xSeek.getProgress() / 100f;
		float percentY = ySeek.getProgress() / 100f;
		Paint paint = new Paint();

		paint.setColor(0xdd000000);

		// first selects the x axis; otherwise the y bar places a vertical band in the same way.
		if (first) {
			canvas.drawRect(0, 0, temp.getWidth() * percentX, temp.getHeight(),
					paint);
			// With width 512 and x at 25, the dark areas run from 0 to 128 and from 384 to 512,
			// leaving 128 to 384 clear.
			canvas.drawRect(temp.getWidth() * percentX + temp.getWidth() / 2, 0,
					temp.getWidth(), temp.getHeight(), paint);
		} else {
			canvas.drawRect(0, 0, temp.getWidth(), temp.getHeight()
					* percentY, paint);
			canvas.drawRect(
					0,
					temp.getHeight() * percentY + temp.getHeight() / 2,
					temp.getWidth(), temp.getHeight(), paint);
		}

		imageView.setImageBitmap(temp);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_bg_region);

		File file = new File(BitmapLoader.getOwnBackgroundPath(this));

		if (Settings.bgOwn && file.exists()) {
			bitmap = BitmapLoader.loadFile(BitmapLoader.getOwnBackgroundPath(this));
		} else {
			bitmap = BitmapLoader.loadAsset(this, "gfx/bg/" + Settings.bgName);
		}

		if (bitmap == null) {
			finish();
			return;
		}

		int w = 512;
		int h = 512;

		bitmap = BitmapLoader.scaleBitmap(bitmap, w, h);
		imageView = (ImageView) findViewById(R.id.previewImage);
		imageView.setImageBitmap(bitmap);

		Button reset = (Button) findViewById(R.id.resetButton);
		Button back = (Button) findViewById(R.id.backButton);

		reset.setOnClickListener(new RegionClickListener(this, 0));
		back.setOnClickListener(new RegionClickListener(this, 1));

		xSeek = (SeekBar) findViewById(R.id.bgRegionSeekX);
		ySeek = (SeekBar) findViewById(R.id.bgRegionSeekY);

		xSeek.setOnSeekBarChangeListener(new RegionSeekListener(0, this));
		ySeek.setOnSeekBarChangeListener(new RegionSeekListener(1, this));

		// The saved region, else 25%: plus the half-size band that reaches 75%, centering the clear area.
		String[] values = getSharedPreferences("earth2settings.20211101", MODE_PRIVATE).getString(Prefs.P2_BG_REGION, "25,25").split(",");
		xSeek.setProgress(Integer.parseInt(values[0]));
		ySeek.setProgress(Integer.parseInt(values[1]));

		// The first draw always uses the x axis, whatever the restored y value is.
		drawOverlay(true);
	}
}
