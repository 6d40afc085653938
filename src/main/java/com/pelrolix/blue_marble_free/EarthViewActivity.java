/*
 * Shows the wallpaper rendering full screen on a GLSurfaceView, drawn by an EarthRenderer for the
 * theme named in the "theme" extra. Touch input goes through onTouch: a drag rotates the planet,
 * an extra-finger tap steps the planet distance, and the rest is passed to a GestureDetector
 * backed by GestureHandler. Pause and resume stop and restart both the surface and the planet
 * animation. onDestroy queues the planet resources for release on the GL thread, stops the
 * background sound, sets the renderer's stopped flag and waits until the render thread has ended.
 */
package com.pelrolix.blue_marble_free;

import ads.AppState;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;


import model.PlanetList;

import app.wallpaper.EarthRenderer;
import app.wallpaper.GestureHandler;
import app.wallpaper.Settings;

import util.BitmapLoader;

/**
 * Activity that shows the wallpaper rendering full screen.
 */
public class EarthViewActivity extends AppCompatActivity implements View.OnTouchListener
{
    public GLSurfaceView surfaceView;
    public EarthRenderer renderer;
    public GestureDetector gestureDetector;
    /**
     * The last touch position, used as the origin of the next drag step.
     */
    public float lastTouchX, lastTouchY;


    /** Initialize member resources (drawing assets) and variables. */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Keeps the display on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!"".equals(EarthMainActivity.languageCode))
            BitmapLoader.setLocale(this, EarthMainActivity.languageCode);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earth_view);
        RelativeLayout dimensionsLayout = (RelativeLayout) findViewById(R.id.dimensionsLayout);

        Intent intent = getIntent();
        String theme = intent.getStringExtra("theme");

        surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // Passing this surface lets the renderer work with the view it draws into.
        renderer = new EarthRenderer(this, null, surfaceView, theme);

        surfaceView.setRenderer(renderer);
        // Info mode is on only for the theme "fact"; a missing extra gives null, and the
        // comparison is then false.
        renderer.infoMode = "fact".equals(theme);

        gestureDetector = new GestureDetector(this, new GestureHandler(renderer));
        surfaceView.setOnTouchListener(this);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        AppState adManager = new AppState(this);
        // The touch hint toast appears only when prepare returns false and planet zoom is enabled.
        if (!adManager.prepare(this) && Settings.planetZoom) {
            Toast.makeText(this, getString(R.string.touch_messsage), Toast.LENGTH_LONG).show();
        }
    }


    /** Resources de-allocation. */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        PlanetList planets = renderer.planetList;
        // Planet resources are released with the renderer's GL handle on the GL thread, between
        // frames, before the render thread is stopped.
        if (planets != null) surfaceView.queueEvent(() -> planets.release(renderer.gl));

        // stop the background sound and wait for the render thread to end
        Context context = renderer.context;
        // The sound service is stopped only when sound is on.
        if (Settings.soundOn) {
            context.stopService(new Intent(context, BgSoundService.class));
        }
        // The render loop is told to stop, then the main thread spins until that thread reports it
        // is no longer alive.
        renderer.stopped = true;
        if (renderer.renderThread != null) {
            while (renderer.renderThread.isAlive()) {}
        }
        System.gc();
    }


    @Override
    public final void onPause()
    {
        super.onPause();
        // Pausing the GLSurfaceView stops its GL thread while the activity is in the background.
        surfaceView.onPause();

        if (renderer != null) {
            renderer.enablePlanetAnimation(false);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Set before the surface resumes, so its first frame after resuming is redrawn.
        Settings.forceRedraw = true;
        surfaceView.onResume();

        if (renderer != null) {
            renderer.enablePlanetAnimation(true);
        }
    }


    @Override
    public final boolean onTouch(View v, MotionEvent e){
        // Returning false without a renderer leaves the event unhandled.
        if (renderer == null) { return false; }

        if (e.getPointerCount() > 1) {
            // Masking removes the pointer index bits, so ACTION_POINTER_DOWN matches for any extra
            // finger.
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (Settings.planetZoom) {
                        float planetDistance = Settings.planetDistance;
                        // Each extra-finger tap raises planetDistance by 1 until it reaches 10, then
                        // the next tap wraps it back to 3.
                        if (planetDistance < 10) Settings.planetDistance++;
                        else Settings.planetDistance = 3.0f;
                    }
                    break;
            }
        }

        float x = e.getX();
        float y = e.getY();
        // A drag from (100, 200) to (130, 190) calls rotatePlanet(30, -10).
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastTouchX;
            float dy = y - lastTouchY;
            renderer.rotatePlanet(dx, dy);
        }
        // Updated on every event, down included, so the first move is measured from the touch-down
        // point.
        lastTouchX = x;
        lastTouchY = y;

        if (gestureDetector != null) { gestureDetector.onTouchEvent(e); }
        // Returning true consumes every touch, which keeps the rest of the gesture coming to this
        // listener.
        return true;
    }
}
