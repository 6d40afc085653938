package app.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * One wallpaper instance: an EarthRenderer drawn by a RenderThread on the engine's surface.
 * Visibility pauses and resumes the renderer; losing the surface or the engine ends the thread.
 */
public final class WallpaperEngine extends WallpaperService.Engine {
    public final EarthRenderer renderer;
    public RenderThread renderThread;

    public WallpaperEngine(WallpaperService service) {
        // Engine is an inner class of WallpaperService, so the enclosing service instance must be
        // given.
        service.super();
        // No theme name: the renderer loads the stored settings.
        renderer = new EarthRenderer(service, this, null, null);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // A new thread is made for each surface; onSurfaceDestroyed ended the previous one.
        renderThread = new RenderThread(renderer, holder);
        renderThread.start();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        renderThread.onSurfaceChanged(width, height);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        renderer.enablePlanetAnimation(visible);
        // Like a GLSurfaceView after a pause: settings changed meanwhile are applied by onSurfaceChanged.
        if (visible && renderThread != null) {
            // Resends the stored size, which also requests a frame. While the height is still 0,
            // nothing is drawn.
            renderThread.onSurfaceChanged(renderThread.width, renderThread.height);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Called before super, so the GL thread lets go of the surface first.
        renderThread.requestExitAndWait();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
        // Null when no surface was ever created. For a thread that has already ended, join returns
        // at once.
        if (renderThread != null) {
            renderThread.requestExitAndWait();
        }
        super.onDestroy();
    }
}
