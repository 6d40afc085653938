package app.wallpaper;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread of one wallpaper engine: sets up EGL on the engine's surface and drives the
 * renderer. Every render thread shares one monitor; a thread draws only while it holds the GL
 * slot (tryAcquire) and gives it up after each frame, so only one thread uses the GL at a time.
 */
public final class RenderThread extends Thread {
    /** Shared by all render threads; its holder only keeps the activeThread slot. */
    public static final ColorCallbackHolder monitor = new ColorCallbackHolder(10, new RenderThread(null, null));

    /** The thread holding the GL, kept on the monitor's holder. */
    public RenderThread activeThread;
    /**
     * These are shared with the engine's thread. run reads and clears them only inside
     * synchronized (monitor).
     */
    public boolean needsRedraw;
    public boolean finished;
    public boolean exitRequested;
    public boolean sizeChanged;
    public int width;
    public int height;
    public final EarthRenderer renderer;
    public final SurfaceHolder surfaceHolder;

    public RenderThread(EarthRenderer renderer, SurfaceHolder surfaceHolder) {
        this.renderer = renderer;
        this.surfaceHolder = surfaceHolder;
    }

    /** The surface got a size; the next frame calls onSurfaceChanged before drawing. */
    public void onSurfaceChanged(int width, int height) {
        synchronized (monitor) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            needsRedraw = true;
            // notifyAll rather than notify: every engine's thread waits on this one monitor, and
            // notify could wake the wrong one.
            monitor.notifyAll();
        }
    }

    /** Asks the thread to end and waits until it has; the interrupt ends a surface retry too. */
    public void requestExitAndWait() {
        synchronized (monitor) {
            exitRequested = true;
            monitor.notifyAll();
        }
        interrupt();
        try {
            // Blocks until run's finally has torn down EGL, so the surface is no longer in use
            // when this returns.
            join();
        } catch (InterruptedException e) {
            // Keeps the caller's interrupt status. In that case join returns before the render
            // thread may have ended.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        WindowSurfaceFactory surfaceFactory = new WindowSurfaceFactory();
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            // The version numbers written into the array are not read.
            egl.eglInitialize(display, new int[2]);
            EGLConfig config = new EglConfigChooser(8, 8, 8, 0, 16).chooseConfig(egl, display);
            GL10 gl = null;
            while (true) {
                boolean changed;
                int w;
                int h;
                synchronized (monitor) {
                    // Waits for a sized surface, a frame to draw and the GL slot; release and the
                    // redraw request both notify the monitor.
                    while (!exitRequested && !(needsRedraw && height > 0 && monitor.tryAcquire(this))) {
                        // An interrupt here throws InterruptedException, which leaves the loop
                        // through the catch below.
                        monitor.wait();
                    }
                    if (exitRequested) {
                        break;
                    }
                    // Cleared under the lock, so a request made while this frame draws sets it
                    // again and yields one more frame.
                    needsRedraw = false;
                    changed = sizeChanged;
                    sizeChanged = false;
                    // Copied so the frame is drawn outside the lock with one consistent size.
                    w = width;
                    h = height;
                }
                // The context and surface are made on the first frame, on this thread, where
                // eglMakeCurrent binds them.
                if (surface == null) {
                    context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
                    surface = surfaceFactory.createWindowSurface(egl, display, config, surfaceHolder);
                    if (surface == null) {
                        // With no surface the thread ends, and finally still destroys the context
                        // made above.
                        break;
                    }
                    egl.eglMakeCurrent(display, surface, surface, context);
                    gl = (GL10) context.getGL();
                    // The new context holds no textures yet, so the scene is rebuilt even at the same size.
                    Settings.forceRedraw = true;
                    renderer.onSurfaceCreated(gl, config);
                    // Makes the first frame always call onSurfaceChanged after onSurfaceCreated.
                    changed = true;
                }
                if (changed) {
                    renderer.onSurfaceChanged(gl, w, h);
                }
                renderer.onDrawFrame(gl);
                // Drawing and swapping happen outside the lock, so sizes and exit requests can
                // still arrive.
                egl.eglSwapBuffers(display, surface);
                synchronized (monitor) {
                    // Frees the slot between frames so another engine's thread may draw.
                    RenderThread slot = (RenderThread) monitor.holder;
                    if (slot.activeThread == this) {
                        slot.activeThread = null;
                    }
                    monitor.notifyAll();
                }
            }
        } catch (InterruptedException e) {
            // Ends the thread.
        } finally {
            // Unbinds before destroying, so the surface is not current when it goes.
            if (surface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                surfaceFactory.destroySurface(egl, display, surface);
            }
            if (context != null) {
                egl.eglDestroyContext(display, context);
            }
            egl.eglTerminate(display);
            // Reached on every way out, including the break when no surface can be made.
            monitor.release(this);
        }
    }
}
