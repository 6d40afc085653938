/*
 * Supplies window surfaces to a GLSurfaceView, retrying creation until EGL returns a surface.
 * Surfaces are destroyed by passing them straight to EGL.
 */
package app.wallpaper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory
{
    @Override
    public javax.microedition.khronos.egl.EGLSurface createWindowSurface(EGL10 egl10, javax.microedition.khronos.egl.EGLDisplay eGLDisplay, javax.microedition.khronos.egl.EGLConfig eGLConfig, Object obj)
    {
        // retry every 10 ms until the window surface can be created; an interrupt gives up with null
        javax.microedition.khronos.egl.EGLSurface surface = null;
        while (surface == null){
            try {
                // Any throwable from EGL counts as a failed attempt. The loop has no limit, so the
                // calling thread blocks until creation succeeds or the thread is interrupted.
                surface = egl10.eglCreateWindowSurface(eGLDisplay, eGLConfig, obj, null);
            } catch (Throwable ignored) {
            }
            if (surface != null) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
                return null;
            }
        }
        return surface;
    }

    @Override // android.opengl.GLSurfaceView.EGLWindowSurfaceFactory
    public void destroySurface(EGL10 egl10, javax.microedition.khronos.egl.EGLDisplay eGLDisplay, javax.microedition.khronos.egl.EGLSurface eGLSurface)
    {
        egl10.eglDestroySurface(eGLDisplay, eGLSurface);
    }
}
