/*
 * Shows the live wallpaper's preference screen and holds the wallpaper's settings in static fields
 * that the rest of the app reads. loadPreferences turns the stored values into those fields. It
 * reloads every field when the key is null, and only the matching field otherwise. The activity
 * registers itself as a change listener, so each edit reloads just that key. onCreate sets the
 * locale, builds the screen, fills the map and font lists from the arrays in
 * EarthWallpaperService, and adds extra-map checkboxes, a banner and recommendation entries. A
 * custom background runs through request 100 (pick an image) and request 101 (crop it), and a
 * cancelled step unchecks bg_ownmap.
 */
package com.pelrolix.blue_marble_free;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.view.Window;
import android.widget.ImageView;

import com.tools.commons.CommonUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import ads.AppState;
import app.tasks.DownloadTask;
import banner.BannerView;
import util.BitmapLoader;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Name of the SharedPreferences file that onCreate binds the preference screen to.
	 */
	public static String prefsFileName = "earth-2.0.0";
	/**
	 * onCreate reads this flag before it registers for changes, so the value left by the last
	 * loadPreferences call decides the screen's language.
	 */
	public static boolean langTranslated = true; // english (not translated) or
													// system language
													// (translated)
	public static boolean notiSettings = true; // show notifications in settings

	public static boolean earthRotate = true;
	public static float earthSpeed = 0.1f;
	/**
	 * loadPreferences stores the negated slider value, so the stored default of 23 becomes -23.
	 */
	public static float earthTilt = 23.0f;
	public static boolean earthBump = false;
	public static boolean earthZoom = true;
	public static boolean earthMove = false;
	public static boolean earthChange = false;
	public static String earthMap = "";
	public static boolean moonShow = true;
	public static float moonSpeed = 0.5f;
	public static String moonMap = "";
	public static boolean cloudShow = true;
	public static float cloudSpeed = 0.2f;
	public static String cloudMap = "";
	public static boolean starShow = true;
	public static float starSize = 1.0f;
	public static float starSpeed = 0.05f;
	/**
	 * Derived as (slider + 1) * 50, so the default slider value 19 gives 1000.
	 */
	public static int starQuantity = 1000;
	public static boolean bgShow = true;
	public static String bgMap = "";
	public static float bgSpeed = 0.05f;
	public static boolean bgOwnMap = false;
	/**
	 * Both names resolve in the app's private files directory: the cropper overwrites the temp
	 * copy in place, and saveCroppedImage writes the final image under ownMapFile.
	 */
	public static String ownMapFile = "bg_ownmap.jpg";
	public static String ownMapTmpFile = "bg_ownmap_tmp.jpg";
	public static boolean infoShow = false;
	public static String infoFont = "";
	public static boolean infoBlink = true;
	/**
	 * Each color holds four float components from BitmapLoader.toFloatColor; all ones matches the
	 * white default that loadPreferences reads.
	 */
	public static float[] infoColor = new float[] { 1, 1, 1, 1 };
	public static float[] infoBorder = new float[] { 1, 1, 1, 1 };
	public static float[] infoShadow = new float[] { 1, 1, 1, 1 };
	public static int infoTransparency = 168;
	public static float infoSize = 0.3f;
	/**
	 * Derived as (5 - slider) / 10, so the default slider value 8 gives -0.3 and a slider value of
	 * 5 gives 0.
	 */
	public static float infoY = 0;
	public static boolean infoPlanet = true;
	public static float sunBrightness = 0.5f;
	/**
	 * Each sun coordinate is the slider value minus 20, so the stored defaults 10, 30 and 23 give
	 * -10, 10 and 3.
	 */
	public static float sunPosX = -10;
	public static float sunPosY = 10;
	public static float sunPosZ = 2;
	public static float[] sunColor = new float[] { 1, 1, 1, 1 };
	public static boolean sunColorRandom = false;
	public static float starDepth = 5.0f;
	// optionally for extra maps
	public static Hashtable extraPrefs;
	/**
	 * Set at the end of every loadPreferences call, whether it reloaded one key or all of them.
	 */
	public static boolean loaded = false;
	public static boolean adsAllowed = false;
	/**
	 * Counts onCreate calls that were not opened with a nonzero "noti" extra, and is reset to 0
	 * once an interstitial is shown.
	 */
	public static int adCounter = 0;
	/**
	 * Shown while a bump map is generated, and handed to the worker task together with the
	 * handler.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created without a looper argument, so it posts to the thread that constructs the activity.
	 */
	Handler handler = new Handler();

	/**
	 * Only builds a path under the cache directory and does not check that the file exists, e.g.
	 * "a.jpg" gives <cacheDir>/a.jpg.
	 */
	public static String getCachePath(Context context, String filename) {
		File f = context.getCacheDir();
		f = new File(f, filename);
		return f.getAbsolutePath();
	}

	/**
	 * Does nothing for map names that contain "transparent" in any letter case, or when the cached
	 * file already exists. Otherwise it shows a non-cancelable progress dialog from 0 to 100 and
	 * runs a DownloadTask on a new thread, which gets the resources, map name, dialog, handler and
	 * target file.
	 */
	final void generateBumpMap() {
		if (earthMap.toLowerCase().indexOf("transparent") >= 0)
			return;
		final File mapFile = new File(Settings.getCachePath(this, earthMap));
		if (!mapFile.exists()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			String title = getString(R.string.genbumpmap);
			// The display name is appended directly to the genbumpmap string, with no separator
			// added here.
			progressDialog.setMessage(title + toDisplayName(earthMap));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
			// launching the bump map task
			DownloadTask task = new DownloadTask(getResources(), earthMap, progressDialog, handler, mapFile, 4);
			new Thread(task).start();
		}
	}

	/**
	 * Each block converts a stored value, mostly a slider int, into the field the wallpaper uses.
	 * With a non-null key, at most one block runs, plus the "pe_" branch at the end.
	 */
	public static void loadPreferences(SharedPreferences sharedPreferences,
			Context context, String key) {

		if (key == null || "lang_translated".equals(key))
			langTranslated = sharedPreferences
					.getBoolean("lang_translated", true);

		if (key == null || "noti_settings".equals(key))
			notiSettings = sharedPreferences.getBoolean("noti_settings", false);

		if (key == null || "earth_map".equals(key))
			earthMap = sharedPreferences.getString("earth_map", earthMap);

		if (key == null || "earth_bump".equals(key))
			earthBump = sharedPreferences.getBoolean("earth_bump", false);

		if (key == null || "earth_speed".equals(key))
			earthSpeed = sharedPreferences.getInt("earth_speed", 1) / 10.0f;

		if (key == null || "earth_rotate".equals(key))
			earthRotate = sharedPreferences.getBoolean("earth_rotate", true);

		if (key == null || "earth_tilt".equals(key))
			earthTilt = -sharedPreferences.getInt("earth_tilt", 23);

		if (key == null || "earth_zoom".equals(key))
			earthZoom = sharedPreferences.getBoolean("earth_zoom", true);

		if (key == null || "earth_move".equals(key))
			earthMove = sharedPreferences.getBoolean("earth_move", false);

		if (key == null || "earth_change".equals(key))
			earthChange = sharedPreferences.getBoolean("earth_change", false);

		if (key == null || "moon_show".equals(key))
			moonShow = sharedPreferences.getBoolean("moon_show", moonShow);

		if (key == null || "moon_map".equals(key))
			moonMap = sharedPreferences.getString("moon_map", moonMap);

		// Divided by 10, so the default of 5 gives 0.5.
		if (key == null || "moon_speed".equals(key))
			moonSpeed = sharedPreferences.getInt("moon_speed", 5) / 10.0f;

		if (key == null || "cloud_show".equals(key))
			cloudShow = sharedPreferences.getBoolean("cloud_show", cloudShow);

		if (key == null || "cloud_map".equals(key))
			cloudMap = sharedPreferences.getString("cloud_map", cloudMap);

		if (key == null || "cloud_speed".equals(key))
			cloudSpeed = sharedPreferences.getInt("cloud_speed", 5) / 10.0f;

		if (key == null || "star_show".equals(key))
			starShow = sharedPreferences.getBoolean("star_show", starShow);

		if (key == null || "star_quantity".equals(key))
			starQuantity = (sharedPreferences.getInt("star_quantity", 19) + 1) * 50;

		// Derived as (slider + 1) / 100, so the default of 4 gives 0.05.
		if (key == null || "star_speed".equals(key))
			starSpeed = (sharedPreferences.getInt("star_speed", 4) + 1) / 100.0f;

		// Derived as (slider + 1) * 0.5, so the default of 1 gives 1.0.
		if (key == null || "star_size".equals(key))
			starSize = (sharedPreferences.getInt("star_size", 1) + 1) * 0.5f;

		if (key == null || "bg_show".equals(key))
			bgShow = sharedPreferences.getBoolean("bg_show", bgShow);

		// Any stored value that is not in bgMaps, including the empty initial value, falls back to
		// bgMaps[0]. That fallback requires bgMaps to be non-empty.
		if (key == null || "bg_map".equals(key)) {
			bgMap = sharedPreferences.getString("bg_map", bgMap);
			boolean bgFound = false;
			for (int i = 0; i < EarthWallpaperService.bgMaps.length; i++) {
				if (!bgMap.equals(EarthWallpaperService.bgMaps[i])) {
					continue;
				} else {
					bgFound = true;
					break;
				}
			}
			if (!bgFound)
				bgMap = EarthWallpaperService.bgMaps[0];
		}

		if (key == null || "bg_ownmap".equals(key))
			bgOwnMap = sharedPreferences.getBoolean("bg_ownmap", false);

		if (key == null || "bg_speed".equals(key))
			bgSpeed = sharedPreferences.getInt("bg_speed", 2) / 100.0f;

		if (key == null || "sun_color".equals(key))
			sunColor = BitmapLoader.toFloatColor(sharedPreferences
					.getInt("sun_color", Color.WHITE));

		if (key == null || "sun_color_random".equals(key))
			sunColorRandom = sharedPreferences.getBoolean("sun_color_random",
					false);

		if (key == null || "sun_brightness".equals(key))
			sunBrightness = sharedPreferences.getInt("sun_brightness", 5) / 10.0f;

		if (key == null || "sun_posx".equals(key))
			sunPosX = sharedPreferences.getInt("sun_posx", 10) - 20;

		if (key == null || "sun_posy".equals(key))
			sunPosY = sharedPreferences.getInt("sun_posy", 30) - 20;

		if (key == null || "sun_posz".equals(key))
			sunPosZ = sharedPreferences.getInt("sun_posz", 23) - 20;

		if (key == null || "info_show".equals(key))
			infoShow = sharedPreferences.getBoolean("info_show", infoShow);

		if (key == null || "info_font".equals(key))
			infoFont = sharedPreferences.getString("info_font", infoFont);

		if (key == null || "info_size".equals(key))
			infoSize = (sharedPreferences.getInt("info_size", 2) + 1) / 10.0f;

		if (key == null || "info_color".equals(key))
			infoColor = BitmapLoader.toFloatColor(sharedPreferences.getInt("info_color",
					Color.WHITE));

		if (key == null || "info_border".equals(key))
			infoBorder = BitmapLoader.toFloatColor(sharedPreferences.getInt("info_border",
					Color.WHITE));

		if (key == null || "info_shadow".equals(key))
			infoShadow = BitmapLoader.toFloatColor(sharedPreferences.getInt("info_shadow",
					Color.WHITE));

		if (key == null || "info_transparency".equals(key))
			infoTransparency = sharedPreferences
					.getInt("info_transparency", 168);

		if (key == null || "info_blink".equals(key))
			infoBlink = sharedPreferences.getBoolean("info_blink", infoBlink);

		if (key == null || "info_planet".equals(key))
			infoPlanet = sharedPreferences.getBoolean("info_planet", true);

		if (key == null || "info_y".equals(key))
			infoY = (5 - sharedPreferences.getInt("info_y", 8)) / 10.0f;

		if (key == null) { // load all
			// Rereads every key already in the table and never adds new keys. A key absent from
			// the stored preferences becomes false.
			if (extraPrefs != null && extraPrefs.size() > 0) {
				Enumeration e = extraPrefs.keys();
				do {
					if (!e.hasMoreElements())
						break;
					String s = (String) e.nextElement();
					boolean flag = sharedPreferences.getBoolean(s, false);
					extraPrefs.put(s, Boolean.valueOf(flag));
				} while (true);
			}
		} else {
			// The prefix matches the keys that addExtraPreferences("pe") builds, so a checkbox
			// change updates its entry here.
			if (key.startsWith("pe_") && extraPrefs != null
					&& extraPrefs.size() > 0) {
				boolean flag = sharedPreferences.getBoolean(key, false);
				extraPrefs.put(key, Boolean.valueOf(flag));
			}
		}
		loaded = true;
	}

	/**
	 * Adds one checkbox per extra map, with the key prefix + "_" + name and underscores shown as
	 * spaces: prefix "pe" and map "a_b" give key "pe_a_b" and title "a b". When there are no extra
	 * maps, the whole "extra" category is removed instead.
	 */
	private void addExtraPreferences(String prefix) {
		PreferenceScreen ps = (PreferenceScreen) findPreference("prefmain");
		PreferenceCategory pc = (PreferenceCategory) findPreference("extra");
		if (EarthWallpaperService.extraMaps == null
				|| EarthWallpaperService.extraMaps.length == 0) {
			ps.removePreference(pc);
			return;
		}
		for (int i = 0; i < EarthWallpaperService.extraMaps.length; i++) {
			CheckBoxPreference cbp = new CheckBoxPreference(this);
			cbp.setKey(prefix + "_" + EarthWallpaperService.extraMaps[i]);
			cbp.setTitle(EarthWallpaperService.extraMaps[i].replace("_", " "));
			cbp.setDefaultValue(false);
			pc.addPreference(cbp);
		}
	}

	/**
	 * The key must be one of the five handled keys, or names stays null and the array allocation
	 * below throws.
	 */
	private void setupListPreference(String key, String subdir) {
		ListPreference lp = (ListPreference) findPreference(key);
		String[] names = null;
		if ("earth_map".equals(key)) {
			names = EarthWallpaperService.earthMaps;
		} else if ("moon_map".equals(key)) {
			names = EarthWallpaperService.moonMaps;
		} else if ("cloud_map".equals(key)) {
			names = EarthWallpaperService.cloudMaps;
		} else if ("bg_map".equals(key)) {
			names = EarthWallpaperService.bgMaps;
		} else if ("info_font".equals(key)) {
			names = EarthWallpaperService.fonts;
		}
		// Stored values keep the raw asset names while the visible entries use localized labels.
		// The first name is the default, and a MapChangeListener handles selections.
		CharSequence[] options = new CharSequence[names.length];
		CharSequence[] values = new CharSequence[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = names[i].toString();
			options[i] = toDisplayName(names[i]);
		}
		lp.setEntries(options);
		lp.setEntryValues(values);
		lp.setOnPreferenceChangeListener(new MapChangeListener(this, key));
		lp.setDefaultValue(values[0]);
	}

	/**
	 * The label of an asset name: the string resource named by it, or the name itself.
	 */
	private String toDisplayName(String src) {
		return BitmapLoader.localize(this, src);
	}

	/**
	 * When a saved custom image exists, shows a dialog with a 256 by 256 preview and buttons to
	 * reuse it or make a new one. Otherwise it opens the image picker with request 100, which
	 * onActivityResult sends to handlePickedImage.
	 */
	final void showCustomImageDialog() {
		File ownMap = new File(getFileStreamPath(ownMapFile).getAbsolutePath());
		if (ownMap.exists()) {
			final Dialog d = new Dialog(this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.customimage_dialog);
			ImageView preview = (ImageView) d.findViewById(R.id.previewImage);
			Bitmap bInput = BitmapFactory.decodeFile(ownMap.getAbsolutePath());
			Bitmap bOutput = BitmapLoader.scaleBitmap(bInput, 256, 256);
			preview.setImageBitmap(bOutput);
			Button btnUseCurrent = (Button) d.findViewById(R.id.butusecurrent);
			btnUseCurrent
					.setOnClickListener(new UseCurrentImageListener(this, d));
			Button btnCreateNew = (Button) d.findViewById(R.id.butcreatenew);
			btnCreateNew.setOnClickListener(new CreateNewImageListener(this, d));
			d.setCancelable(false);
			d.show();
		} else {
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setType("image/*");
			startActivityForResult(i, 100);
		}
	}

	/**
	 * Reads numbered entries ad.title.N, ad.url.N and ad.icon.N from ad/ad.ini when the INTERNET
	 * permission is held, else from ad/adpaid.ini. Each complete entry becomes a clickable
	 * preference, placed in the top category with the permission and in the bottom category
	 * without it.
	 */
	private void setupRecommendations() {
		boolean inetAllowed = CommonUtils.hasPermission(this, "INTERNET");
		AssetManager mgr = getAssets();
		InputStream in = null;
		PreferenceCategory pcTop = (PreferenceCategory) findPreference("recommend_top");
		PreferenceCategory pcBottom = (PreferenceCategory) findPreference("recommend_bottom");
		String cfgFile = "ad/adpaid.ini";
		if (inetAllowed) {
			cfgFile = "ad/ad.ini";
		}
		int adCount = 0;
		try {
			in = mgr.open(cfgFile);
			Properties p = new Properties();
			p.load(in);
			// Stops at the first index missing a title, url or loadable icon. If indices 0 and 1
			// are complete and 2 has no url, adCount ends at 2.
			do {
				String title = p.getProperty("ad.title." + adCount);
				String url = p.getProperty("ad.url." + adCount);
				String icon = p.getProperty("ad.icon." + adCount);
				Bitmap bmp = BitmapLoader
						.loadAsset(this, "ad/" + icon);
				if (title == null || url == null || bmp == null) {
					System.out.println("******************** title=" + title);
					System.out.println("******************** url=" + url);
					System.out.println("******************** bmp=" + bmp);
					break;
				}
				Preference adp = new Preference(this);
				adp.setTitle(title);
				adp.setIcon(new BitmapDrawable(bmp));
				adp.setOnPreferenceClickListener(new AdClickListener(this, url));
				if (inetAllowed) {
					pcTop.addPreference(adp);
				} else {
					pcBottom.addPreference(adp);
				}
				adCount += 1;
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Close errors are ignored, including the case where the asset never opened and
				// the stream is still null.
				in.close();
			} catch (Exception ex) {
			}

			// Removes both categories when nothing was added; otherwise it removes only the one
			// the entries did not go into.
			PreferenceScreen ps = (PreferenceScreen) findPreference("prefmain");
			if (adCount == 0) {
				ps.removePreference(pcTop);
				ps.removePreference(pcBottom);
			} else {
				if (inetAllowed) {
					ps.removePreference(pcBottom);
				} else {
					ps.removePreference(pcTop);
				}
			}
		}
	}

	/**
	 * Static, so it is shared across instances of this activity; non-null means an ad was started
	 * and is waiting to be shown.
	 */
	static AppState interstitialAd;

	/**
	 * Shows only when an ad exists, it is ready or ads are allowed, and at least two counted
	 * onCreate calls have occurred. For example, with adCounter at 1 nothing happens. After
	 * showing, it clears the ad and resets the counter, so the next resume loads a fresh one.
	 */
	private void showInterstitialAd() {
		Log.i("Ads", "showInterstitialAd(): control key LOADED=" + adCounter);
		if (interstitialAd != null
				&& (AppState.interstitialReady || adsAllowed) && adCounter > 1) {
			Log.i("Ads", "!!! Interstitial Ad shown !!!");
			interstitialAd.prepare(this);
			interstitialAd = null;
			adCounter = 0;
		}
	}

	private void loadInterstitialAd() {
		// without internet permission the ad is only loaded if ads are allowed
		if (!CommonUtils.hasPermission(this, "INTERNET")) {
			if (!adsAllowed) {
				return;
			}
		}
		// Keeps a second resume from starting another load while one ad is pending.
		if (interstitialAd != null) {
			Log.i("Ads", "loadInterstitialAd(): googleInAd not null, return");
			return;
		}

		interstitialAd = new AppState(this);
		interstitialAd.start();
		Log.i("Ads", "Loading interstitial Ad: " + interstitialAd.appId);
	}

	private BannerView adView;

	/**
	 * onCreate matches these codes as substrings of the system language code.
	 */
	private String[] supportedLanguages = { "ar", "de", "es", "fr", "it", "ja",
			"ko", "pt", "ru", "zh", "vi", "id", "in", "th", "tr" };

	/**
	 * Resolves the picked URI to a file path: it uses the URI's own path if that file exists, else
	 * the first row's MediaStore DATA column. The image is re-encoded as JPEG at quality 80 into
	 * the temp file, then the cropper starts with request 101. A null intent or an unresolved path
	 * does nothing, while an exception unchecks bg_ownmap.
	 */
	public void handlePickedImage(Intent data) {
		FileOutputStream tmpFos = null;
		FileInputStream fis = null;
		try {
			if (data != null) {
				String input = null;
				Uri uri = data.getData();
				// check if the uri path is an existing file first,
				// otherwise query the content resolver for the path
				input = uri.getPath();
				if (input == null || !new File(input).exists()) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(uri,
							filePathColumn, null, null, null);
					try {
						c.moveToFirst();
						int columnIndex = c
								.getColumnIndex(filePathColumn[0]);
						input = c.getString(columnIndex);
					} finally {
						c.close();
					}
				}
				if (input != null && new File(input).exists()) {
					// The picked image is copied for the cropper, which asks for a square result
					// of at most 1024 by 1024.
					tmpFos = openFileOutput(ownMapTmpFile, MODE_PRIVATE);
					Bitmap bInput = BitmapLoader.loadFile(input);
					bInput.compress(Bitmap.CompressFormat.JPEG, 80, tmpFos);
					// Closed before the cropper starts so it reads a complete file. The second
					// close in the finally block fails silently.
					tmpFos.close();
					// launching the cropimage action
					Uri tmp = Uri.fromFile(getFileStreamPath(ownMapTmpFile));
					// Source and destination are the same temp file, so saveCroppedImage finds the
					// cropped result there.
					UCrop crop = UCrop.of(tmp, tmp);
					Intent intent = crop.intent.setClass(this, UCropActivity.class);
					intent.putExtras(crop.options);
					intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
					intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
					intent.putExtra("com.yalantis.ucrop.MaxSizeX", 1024);
					intent.putExtra("com.yalantis.ucrop.MaxSizeY", 1024);
					startActivityForResult(intent, 101);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			((CheckBoxPreference) findPreference("bg_ownmap")).setChecked(false);
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
			try {
				tmpFos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Ignores the intent and decodes the temp file, scales it with a 1024 by 1024 target and
	 * writes it as JPEG quality 80 to ownMapFile. If decoding yields null, the recycle call throws
	 * and the catch unchecks bg_ownmap.
	 */
	public void saveCroppedImage(Intent data) {
		FileOutputStream fos = null;
		File src = new File(ownMapFile);
		try {
			Bitmap bmp = BitmapFactory.decodeFile(getFileStreamPath(
					ownMapTmpFile).getAbsolutePath());
			if (bmp != null) {
				Bitmap bmpNew = BitmapLoader.scaleBitmap(bmp, 1024,
						1024);
				fos = openFileOutput(ownMapFile, MODE_PRIVATE);
				bmpNew.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				bmpNew.recycle();
			}
			bmp.recycle();
		} catch (Exception e) {
			((CheckBoxPreference) findPreference("bg_ownmap")).setChecked(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode >= 100 && requestCode <= 101 && resultCode != RESULT_OK) {
			CheckBoxPreference cbpOwnMap = (CheckBoxPreference) findPreference("bg_ownmap");
			cbpOwnMap.setChecked(false);
		} else if (requestCode == 100) {
			handlePickedImage(data);
		} else if (requestCode == 101) {
			saveCroppedImage(data);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// change locale for displaying translations 
		Resources resources = getResources();    
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();        
		Configuration configuration = resources.getConfiguration();
		// True keeps the system locale and false forces English. This must happen before the
		// preference XML and layout are inflated so their strings use the chosen locale.
		if(langTranslated)
		{
			configuration.locale = Locale.getDefault(); 
			resources.updateConfiguration(configuration,displayMetrics);
		}
		else
		{
			configuration.locale = new Locale("en"); 
			resources.updateConfiguration(configuration,displayMetrics);
		}
		// Must run before setupListPreference and addExtraPreferences, which read
		// EarthWallpaperService's arrays.
		EarthWallpaperService.init(this);
		PreferenceManager manager = getPreferenceManager();
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// this file rather than the default one.
		manager.setSharedPreferencesName(prefsFileName);
		manager.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		addPreferencesFromResource(R.xml.preferencescreen);
		setContentView(R.layout.oldsettings);
		Button flagsButton = (Button) findViewById(R.id.allflags);
		flagsButton.setOnClickListener(new AllFlagsClickListener(this));

		Preference sunColPref = findPreference("sun_color");
		sunColPref.setOnPreferenceClickListener(new ColorClickListener(this, "sun_color"));

		Preference resPref = findPreference("reset_settings");
		resPref.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
		
		Preference prefFacebook = findPreference("facebook");
		prefFacebook.setOnPreferenceClickListener(new FacebookClickListener(
				this));

		Preference prefRateApp = findPreference("rate_app");
		prefRateApp.setOnPreferenceClickListener(new RateAppClickListener(this));
		
		CheckBoxPreference cbpOwnMap = (CheckBoxPreference) findPreference("bg_ownmap");
		cbpOwnMap.setOnPreferenceChangeListener(new OwnMapChangeListener(this));

		CheckBoxPreference cbpEarthBump = (CheckBoxPreference) findPreference("earth_bump");
		cbpEarthBump.setOnPreferenceChangeListener(new BumpChangeListener(this));

		String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
		boolean supported = false;
		for (String lang : supportedLanguages) {
			// A substring match, so a system language code containing any listed code counts as
			// supported.
			if (currentLanguage.indexOf(lang) < 0)
				continue;
			else {
				supported = true;
				break;
			}
		}
		CheckBoxPreference cbpLangTranslated = (CheckBoxPreference) findPreference("lang_translated");
		if (!supported) {
			// remove this option if translation is not supported
			CommonUtils.log("######## current system lang not supported: " + currentLanguage);
			PreferenceCategory pcGeneral = (PreferenceCategory) findPreference("general");
			pcGeneral.removePreference(cbpLangTranslated);
		} else {
			cbpLangTranslated.setOnPreferenceChangeListener(new LangTranslatedChangeListener(this));
		}

		Preference prefInfoColor = findPreference("info_color");
		prefInfoColor.setOnPreferenceClickListener(new ColorClickListener(this, "info_color"));

		Preference prefInfoBorder = findPreference("info_border");
		prefInfoBorder.setOnPreferenceClickListener(new ColorClickListener(this, "info_border"));

		Preference prefInfoShadow = findPreference("info_shadow");
		prefInfoShadow.setOnPreferenceClickListener(new ColorClickListener(this, "info_shadow"));

		AssetManager mgr = getAssets();
		// populate lists
		setupListPreference("earth_map", "gfx/earth");
		setupListPreference("moon_map", "gfx/moon");
		setupListPreference("cloud_map", "gfx/cloud");
		setupListPreference("bg_map", "gfx/bg");
		setupListPreference("info_font", "fnt");
		addExtraPreferences("pe");
		// A banner failure is ignored; adView stays null and the lifecycle methods skip it.
		try {
			adView = new AppState(this).createBanner(
					(FrameLayout) findViewById(R.id.adView), this);
		} catch (Exception e) {
		}
		try {
			setupRecommendations();
		} catch (Exception e) {
		}

		Bundle extras = getIntent().getExtras();
		// Launches carrying a nonzero "noti" extra do not count toward showing an interstitial.
		if (extras == null || extras.getInt("noti", 0) == 0) {
			adCounter += 1;
		}

		Log.i("Ads", "Intersetertial Ad contro key LOADED=" + adCounter);
	}

	@Override
	public void onDestroy() {
		// Unregisters the change listener, then bumps a one-byte counter in counter.txt. A missing
		// file is written as 0; otherwise the byte is incremented.
		if (adView != null)
			adView.destroy();
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		byte arrbyte[] = CommonUtils.readFile(this, "counter.txt", new byte[1]);
		if (arrbyte == null)
			CommonUtils.writeFile(this, "counter.txt", new byte[] { 0 });
		else {
			int n = 1 + arrbyte[0];
			// The cast wraps, so a stored 127 becomes -128 on the next increment.
			arrbyte[0] = (byte) n;
			CommonUtils.writeFile(this, "counter.txt", arrbyte);
		}
		System.gc();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// A resume with no pending ad starts a load, and a later resume tries to show it, so
		// loading and showing never happen in the same call.
		super.onResume();
		if (adView != null)
			adView.resume();
		if (interstitialAd == null)
			loadInterstitialAd();
		else
			showInterstitialAd();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Passes the changed key so that only that field, or one "pe_" entry, is reloaded.
		loadPreferences(sharedPreferences, this, key);
	}
}
