/*
 * Tests the globe view's lifecycle with the "fact" theme. Pausing stops the render thread and asks
 * each planet worker to stop, and resuming starts the thread again. Destroying deletes textures
 * off the test thread and stops the background sound service.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.wallpaper.EarthRenderer;
import app.wallpaper.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import particles.PlanetWorker;
import testutil.FakeGL;
import testutil.ShadowAssets;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLUtils.class, ShadowAssets.class})
public class EarthViewActivityTest {
    @Test
    public void pauseStopsAndDestroyReleasesTheRenderer() throws Exception {
        ActivityController<EarthViewActivity> controller = Robolectric.buildActivity(EarthViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EarthViewActivity.class).putExtra("theme", "fact")).setup();
        EarthRenderer renderer = controller.get().renderer;
        // The "fact" theme puts the renderer in info mode.
        assertTrue(renderer.infoMode);
        FakeGL fake = new FakeGL();
        renderer.onSurfaceCreated(fake.gl, null);
        renderer.onSurfaceChanged(fake.gl, 480, 800);
        // Sound is on so that a stop of BgSoundService is recorded, which the last assertion
        // reads.
        Settings.soundOn = true;
        controller.pause();
        assertTrue(renderer.stopped);
        assertFalse(renderer.renderThread.isAlive());
        for (PlanetWorker worker : (PlanetWorker[]) renderer.planetList.items) {
            assertTrue(worker.stopRequested);
        }
        controller.resume();
        assertTrue(renderer.renderThread.isAlive());
        // A baseline of texture deletions, so only later ones count.
        int deleted = fake.count("glDeleteTextures");
        controller.pause().stop().destroy();
        // The GL thread deletes them between frames, not the main thread.
        for (int i = 0; i < 250 && fake.count("glDeleteTextures") == deleted; i++) Thread.sleep(20);
        assertTrue(fake.count("glDeleteTextures") > deleted);
        // FakeGL records the thread of its last call, which must not be the test thread.
        assertNotSame(Thread.currentThread(), fake.lastThread);
        assertFalse(renderer.renderThread.isAlive());
        // Reset so later tests start with sound off.
        Settings.soundOn = false;
        assertEquals(BgSoundService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
