package com.pelrolix.blue_marble_free;

import android.service.wallpaper.WallpaperService;

import java.util.Random;

import app.wallpaper.WallpaperEngine;

import util.BitmapLoader;

/**
 * Wallpaper service class.
 */
public class EarthWallpaperService extends WallpaperService
{
  /** Called upon wallpaper invocation to create the engine. */
  @Override
  public final WallpaperService.Engine onCreateEngine()
  {
    Random random = BitmapLoader.random;
    // A new engine is made for each wallpaper instance the system requests.
    return new WallpaperEngine(EarthWallpaperService.this);
  }


  @Override
  public final void onDestroy()
  {
    Random random = BitmapLoader.random;
    super.onDestroy();
  }
}
