/*
 * Runs the live wallpaper engine end to end on a fake EGL and GL device under Robolectric, and
 * checks drawing, pausing, scene rebuilds, surface loss and shutdown. A custom runner loads the
 * khronos EGL classes inside the sandbox, so ShadowEGLContext can hand out a Proxy EGL10 whose
 * contexts return the shared FakeGL. Other shadows skip native static setup and keep the engine
 * out of preview. The fake, the eglCalls log and the surfaceFails switch are static, so the shadow
 * code called on the engine's render thread and the test methods see the same objects. Tests poll
 * that thread with waitFor, and RenderThread.monitor decides which render thread may hold the GL.
 */
package app.wallpaper;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pelrolix.blue_marble_free.EarthWallpaperService;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import testutil.FakeGL;
import testutil.ShadowAssets;
import testutil.ShadowGLUtils;

@RunWith(WallpaperEngineTest.EglRunner.class)
@Config(shadows = {ShadowGLUtils.class, ShadowAssets.class, WallpaperEngineTest.ShadowEGLContext.class,
        WallpaperEngineTest.ShadowGLImpl.class, WallpaperEngineTest.ShadowEngine.class})
public class WallpaperEngineTest {
    // Every context the proxy creates returns this one fake's gl, so each renderer in these tests
    // draws through it and the tests count its calls.
    static final FakeGL fake = new FakeGL();
    // A copy-on-write list lets the render thread append EGL method names while a test searches
    // the list without locking.
    static final List<String> eglCalls = new CopyOnWriteArrayList<>();
    // Volatile, so a value set on the test thread is seen by the render thread when it creates a
    // window surface.
    static volatile boolean surfaceFails;

    /**
     * Robolectric leaves javax classes to the JVM, where EGLContext cannot be shadowed and the GL
     * type differs from the sandbox's; this runner loads the khronos classes in the sandbox.
     */
    public static class EglRunner extends RobolectricTestRunner {
        public EglRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Copies the default configuration into a builder so that its fields can be handed to
            // a subclass that overrides shouldAcquire.
            InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                    b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
                @Override
                public boolean shouldAcquire(String name) {
                    // An acquired class is loaded by the sandbox's own loader, so the khronos
                    // prefix brings EGL and GL into the sandbox next to the Android classes.
                    return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
                }

                @Override
                public boolean equals(Object o) {
                    // Configurations are compared by equals and hashCode. The class check keeps
                    // this one from equalling a default configuration with the same fields, and
                    // the shifted hash keeps the two apart in hashed lookups.
                    return o != null && o.getClass() == getClass() && super.equals(o);
                }

                @Override
                public int hashCode() {
                    return super.hashCode() + 1;
                }
            };
        }
    }

    /** Test-only EGL device: getEGL hands out a Proxy EGL10 whose contexts give FakeGL. */
    @Implements(EGLContext.class)
    public static class ShadowEGLContext {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static EGL getEGL() {
            // Each EGL10 call is logged by name and answered from the switch. Any method not
            // listed returns true if it returns boolean, and null otherwise.
            return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class}, (p, m, a) -> {
                eglCalls.add(m.getName());
                switch (m.getName()) {
                    case "eglGetDisplay": return new EGLDisplay() {};
                    case "eglChooseConfig":
                        ((int[]) a[4])[0] = 1;
                        if (a[2] != null) ((EGLConfig[]) a[2])[0] = new EGLConfig() {};
                        return true;
                    case "eglGetConfigAttrib":
                        ((int[]) a[3])[0] = (Integer) a[2] == EGL10.EGL_DEPTH_SIZE ? 16 : 8;
                        return true;
                    case "eglCreateContext": return new EGLContext() {
                        @Override public GL getGL() { return fake.gl; }
                    };
                    case "eglCreateWindowSurface":
                        // With surfaceFails set, surface creation throws as it would when no
                        // native window exists.
                        if (surfaceFails) throw new IllegalArgumentException("no native window");
                        return new EGLSurface() {};
                    default: return m.getReturnType() == boolean.class ? true : null;
                }
            });
        }
    }

    /** GLImpl's class init is native; EGL10's constants build one. */
    @Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
    public static class ShadowGLImpl {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** The engine is not attached to the system here, so it is no preview. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1500 times at 20 ms, about 30 s, and then asserts, so a condition that is
        // never met fails the test instead of hanging it.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    /** The stand-in GL is shared by all tests: each counts its calls from zero. */
    @Before
    public void clearCalls() {
        synchronized (fake.calls) {
            fake.calls.clear();
        }
    }

    @Test
    public void engineDrawsOnItsSurfacePausesAndEnds() throws Exception {
        // setupService creates the wallpaper service, and the test then calls the engine's
        // callbacks directly, as the system would.
        EarthWallpaperService service = Robolectric.setupService(EarthWallpaperService.class);
        WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Another thread holds the GL: the engine's thread waits until it is released.
        RenderThread other = new RenderThread(null, null);
        assertTrue(RenderThread.monitor.tryAcquire(other));
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        // For 200 ms the engine's thread must not clear the screen, because it cannot take the GL
        // slot.
        Thread.sleep(200);
        assertEquals(0, fake.count("glClear"));
        // Releasing the slot lets the waiting engine thread take it and start drawing once the
        // wallpaper is visible.
        RenderThread.monitor.release(other);
        engine.onVisibilityChanged(true);
        // First frame, then frames the renderer's loop asks for through needsRedraw.
        waitFor(() -> fake.count("glClear") > 2);
        // The renderer must draw through the context the proxy made, at the width passed to
        // onSurfaceChanged.
        assertSame(fake.gl, engine.renderer.gl);
        assertEquals(480, engine.renderer.surfaceWidth);
        assertTrue(eglCalls.contains("eglSwapBuffers"));

        engine.onVisibilityChanged(false);
        // Hiding the wallpaper stops the renderer. Its thread then parks in WAITING, and the frame
        // count must not change over the next 200 ms.
        assertTrue(engine.renderer.stopped);
        waitFor(() -> engine.renderThread.getState() == Thread.State.WAITING);
        int frames = fake.count("glClear");
        Thread.sleep(200);
        assertEquals(frames, fake.count("glClear"));
        // The redraw request is set and signalled while holding the monitor's lock, where the
        // paused thread waits, and exactly one frame must follow.
        synchronized (RenderThread.monitor) {
            engine.renderThread.needsRedraw = true;
            RenderThread.monitor.notifyAll();
        }
        waitFor(() -> fake.count("glClear") == frames + 1);

        // By the time onDestroy returns, the thread must be dead and marked finished, the slot's
        // holder must have no active thread, and the EGL context must be destroyed.
        engine.onDestroy();
        assertFalse(engine.renderThread.isAlive());
        assertTrue(engine.renderThread.finished);
        assertNull(((RenderThread) RenderThread.monitor.holder).activeThread);
        assertTrue(eglCalls.contains("eglDestroyContext"));
    }

    /** A visible engine on a 480x800 surface, once its scene is built. */
    static WallpaperEngine visibleEngine() throws InterruptedException {
        EarthWallpaperService service = Robolectric.setupService(EarthWallpaperService.class);
        WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
        engine.onVisibilityChanged(true);
        // Returns only after the renderer reports its scene built, so callers start from a drawn
        // 480x800 scene.
        waitFor(() -> engine.renderer.initialized);
        return engine;
    }

    @Test
    public void planetChangedWhileInvisibleIsDrawnWhenVisibleAgain() throws Exception {
        WallpaperEngine engine = visibleEngine();
        engine.onVisibilityChanged(false);
        // The old planet mesh is kept so that the rebuild can be detected by identity.
        SphereMesh planet = engine.renderer.earth;
        SharedPreferences prefs = engine.renderer.context.getSharedPreferences("earth2settings.20211101", 0);
        prefs.edit().putString("p2_planet_list", "saturn").commit();
        // Loading with the changed key updates Settings while the engine is hidden, so the change
        // must be picked up the next time it is shown.
        Prefs.loadSettings(prefs, "p2_planet_list");
        // The upload log is cleared, so any entry after this comes from the rebuild.
        ShadowGLUtils.uploads.clear();
        engine.onVisibilityChanged(true);
        // The scene is rebuilt with a new planet mesh once the saturn texture is uploaded.
        waitFor(() -> engine.renderer.earth != planet);
        assertEquals("saturn", engine.renderer.bodyName);
        assertFalse(ShadowGLUtils.uploads.isEmpty());
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void sameSizeNewSurfaceGetsTheSceneTexturesAgain() throws Exception {
        WallpaperEngine engine = visibleEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceDestroyed(holder);
        // The next name the fake will give marks the boundary: texture ids at or above it were
        // made after the old surface was destroyed.
        int firstNewId = fake.nextId;
        int frames = fake.count("glClear");
        engine.onSurfaceCreated(holder);
        // The new surface has the same 480x800 size, so a size change cannot be what triggers the
        // texture upload, and a rising frame count shows the new surface is drawn.
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
        waitFor(() -> fake.count("glClear") > frames);
        // Planet, background and clouds take texture names made in the new context.
        assertTrue(engine.renderer.earth.textureId >= firstNewId);
        assertTrue(engine.renderer.background.textureId >= firstNewId);
        assertTrue(engine.renderer.clouds.textureId >= firstNewId);
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void surfaceThatCannotBeMadeDoesNotHoldUpItsEnd() throws Exception {
        // Set before the engine exists, so its first surface creation throws. The finally block
        // resets the static flag for the other tests.
        surfaceFails = true;
        try {
            EarthWallpaperService service = Robolectric.setupService(EarthWallpaperService.class);
            WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
            SurfaceHolder holder = engine.getSurfaceHolder();
            // Cleared so that the log shows only this engine's calls.
            eglCalls.clear();
            engine.onSurfaceCreated(holder);
            engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
            waitFor(() -> eglCalls.contains("eglCreateWindowSurface"));
            // onSurfaceDestroyed runs on its own thread and is joined with a 5 s limit, so a hang
            // in it cannot block the test. The asserts then show that the render thread ended and
            // the context was destroyed.
            Thread end = new Thread(() -> engine.onSurfaceDestroyed(holder));
            end.start();
            end.join(5000);
            assertFalse(engine.renderThread.isAlive());
            assertTrue(eglCalls.contains("eglDestroyContext"));
        } finally {
            surfaceFails = false;
        }
    }

    @Test
    public void glSlotIsHeldByOneThreadUntilReleased() {
        // These threads are never started and serve only as holder identities for the monitor.
        RenderThread a = new RenderThread(null, null);
        RenderThread b = new RenderThread(null, null);
        assertTrue(RenderThread.monitor.tryAcquire(a));
        // The holder can acquire again, a second thread is refused, and a release by a thread that
        // is not the holder changes nothing.
        assertTrue(RenderThread.monitor.tryAcquire(a));
        assertFalse(RenderThread.monitor.tryAcquire(b));
        RenderThread.monitor.release(b);
        assertFalse(RenderThread.monitor.tryAcquire(b));
        // The holder's release marks it finished and frees the slot for b.
        RenderThread.monitor.release(a);
        assertTrue(a.finished);
        assertTrue(RenderThread.monitor.tryAcquire(b));
        RenderThread.monitor.release(b);
    }
}
