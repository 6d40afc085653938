package com.pelrolix.blue_marble_free;

import android.content.Context;
import android.content.res.AssetManager;
import android.service.wallpaper.WallpaperService;

import java.io.IOException;

import app.wallpaper.WallpaperEngine;


/**
 * Wallpaper service class.
 */
public class EarthWallpaperService extends WallpaperService
{
  /** The asset names the old screens offer; filled by init. */
  public static String[] earthMaps, moonMaps, cloudMaps, bgMaps, fonts, extraMaps;

  /** Lists the asset folders of the old settings screen, then loads its stored settings. */
  public static void init(Context ctx)
  {
    AssetManager assets = ctx.getAssets();
    try {
      earthMaps = assets.list("gfx/earth");
      moonMaps = assets.list("gfx/moon");
      cloudMaps = assets.list("gfx/cloud");
      bgMaps = assets.list("gfx/bg");
      fonts = assets.list("fnt");
      extraMaps = assets.list("pe");
    } catch (IOException e) {
      throw new IllegalStateException("assets cannot be listed", e);
    }
    Settings.loadPreferences(ctx.getSharedPreferences(Settings.prefsFileName, Context.MODE_PRIVATE), ctx, null);
  }

  /** Called upon wallpaper invocation to create the engine. */
  @Override
  public final WallpaperService.Engine onCreateEngine()
  {
    // A new engine is made for each wallpaper instance the system requests.
    return new WallpaperEngine(EarthWallpaperService.this);
  }


  @Override
  public final void onDestroy()
  {
    super.onDestroy();
  }
}
