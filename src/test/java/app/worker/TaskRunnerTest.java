/*
 * Runs the renderer's animation loop and a particle emitter's loop on their own threads, without a
 * GL surface, and checks the state each reaches: a planet hop, the end of a spin change, automatic
 * light colours and particle respawning. setUp builds a bare EarthRenderer marked initialized,
 * with sound and auto colour off, and tearDown stops any render thread a test left running. Each
 * test sets fields directly, starts a loop and polls with waitFor. It stops the loop before
 * asserting, so the values no longer move.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.wallpaper.EarthRenderer;
import app.wallpaper.Settings;
import model.PlanetList;
import particles.PlanetWorker;
import testutil.FakeGL;
import testutil.ShadowGLUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class TaskRunnerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EarthRenderer renderer;

    @Before
    public void setUp() {
        // Null collaborators are passed, because only the loop's changes to renderer fields are
        // checked.
        renderer = new EarthRenderer(context, null, null, null);
        Settings.lightAutoColor = false;
        Settings.soundOn = false;
        // The zoom offset starts at the configured planet distance, which is the bound the hop
        // test checks the eased zoom against.
        renderer.zOffset = Settings.planetDistance;
        renderer.initialized = true;
    }

    @After
    public void tearDown() throws InterruptedException {
        // Setting stopped ends the render loop, and the join waits at most 2 s for it.
        renderer.stopped = true;
        if (renderer.renderThread != null) {
            renderer.renderThread.join(2000);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 3 s and returns either way; each caller asserts afterwards.
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Runs the render loop (case 2) until done, then stops it. */
    private void runLoopUntil(BooleanSupplier done) throws InterruptedException {
        renderer.startRenderThread();
        waitFor(done);
        // Stopping and joining before the asserts means the loop no longer changes the fields they
        // read.
        renderer.stopped = true;
        renderer.renderThread.join(2000);
    }

    @Test
    public void zoomReachingTheFarGoalStepsToTheNextPlanetAndEasesBack() throws Exception {
        // Hopping toward -100 from -99, reaching the goal must raise planetStep to 1, reset the
        // target to 0 and leave zoom easing back between 0 and the distance minus 1, still
        // hopping.
        renderer.hopping = true;
        renderer.hopTarget = -100.0f;
        renderer.zoom = -99.0f; // one tick before the goal
        runLoopUntil(() -> renderer.planetStep != 0);
        assertEquals(1, renderer.planetStep);
        assertEquals(0.0f, renderer.hopTarget, 0.0f);
        assertTrue(renderer.zoom > 0.0f && renderer.zoom <= Settings.planetDistance - 1.0f);
        assertTrue(renderer.hopping);
    }

    @Test
    public void flingMotionEndsAtTheBoundAndLeavesTheFactsView() throws Exception {
        renderer.infoMode = true;
        // Spin is 0.05 below its target. Once the change ends, the speed must equal 1.5 exactly,
        // and info mode stays on.
        renderer.spinSpeed = 1.45f;
        renderer.targetSpinSpeed = 1.5f;
        renderer.spinChanging = true;
        runLoopUntil(() -> !renderer.spinChanging);
        assertFalse(renderer.spinChanging);
        assertEquals(1.5f, renderer.spinSpeed, 0.0f);
        assertTrue(renderer.infoMode);
    }

    @Test
    public void autoColourStepsTheDrawnLightColoursTowardPaletteTargets() throws Exception {
        Settings.lightAutoColor = true;
        // Waits until the red channel of light 1 has reached 5.
        runLoopUntil(() -> renderer.light1Color[0] >= 5);
        // The first target is the palette's first entry; each tick moves a channel by one.
        assertEquals(Arrays.toString(new int[]{251, 252, 0, 0}), Arrays.toString(renderer.light1Target));
        // Red and green move together while both are below their targets of 251 and 252, so they
        // stay equal and blue stays at 0.
        assertTrue(renderer.light1Color[0] >= 5 && renderer.light1Color[0] < 251);
        assertEquals(renderer.light1Color[0], renderer.light1Color[1]);
        assertEquals(0, renderer.light1Color[2]);
        // Lights 0 and 2 must take their targets from the same colour table. inPalette compares
        // only the first three channels.
        assertTrue(inPalette(renderer.light0Target) && inPalette(renderer.light2Target));
    }

    private boolean inPalette(int[] colour) {
        for (int[] entry : renderer.colorTable) {
            if (entry[0] == colour[0] && entry[1] == colour[1] && entry[2] == colour[2]) {
                return true;
            }
        }
        return false;
    }

    /** Loads pe/Star, gives it a view size by drawing once, and runs its loop (case 3). */
    private PlanetWorker startStar(FakeGL fake, PlanetList list) {
        // Loads the emitter definition at the asset path pe/Star, and loaded shows that it was
        // read.
        PlanetWorker star = new PlanetWorker(context, fake.gl, "pe/Star");
        assertTrue(star.loaded);
        list.items = new PlanetWorker[]{star};
        star.viewWidth = 4.0f;
        star.viewHeight = 8.0f;
        list.draw(fake.gl);
        // Zero delays make spawning and respawning immediate, so the test does not wait on timing.
        star.spawnDelayMin = star.spawnDelayMax = 0;
        star.respawnDelayMin = star.respawnDelayMax = 0;
        star.batchMin = star.batchMax = -1;
        return star;
    }

    /** Waits for every slot to spawn, then for slot 0 to expire and spawn again. */
    private void assertRespawns(FakeGL fake, PlanetList list, PlanetWorker star) throws Exception {
        // The worker's loop runs on a plain thread that the test owns, so the test can join it.
        star.thread = new Thread(star.runnable);
        star.thread.start();
        // A slot has spawned once its spawnTime is non-zero. A later spawnTime on slot 0 shows
        // that it expired and was reused.
        waitFor(() -> Arrays.stream(star.particles).allMatch(p -> p.spawnTime != 0));
        long first = star.particles[0].spawnTime;
        assertTrue(first != 0);
        waitFor(() -> star.particles[0].spawnTime > first);
        assertTrue(star.particles[0].spawnTime > first);
        list.draw(fake.gl);
        assertTrue(fake.count("glDrawArrays") > 0);
        // release must end the worker's loop and delete its one texture, which the join and the
        // delete count check.
        list.release(fake.gl);
        star.thread.join(2000);
        assertFalse(star.thread.isAlive());
        assertEquals(1, fake.count("glDeleteTextures"));
    }

    @Test
    public void particlesExpireAfterTheirLifetimeAndRespawn() throws Exception {
        FakeGL fake = new FakeGL();
        PlanetList list = new PlanetList(28, false);
        PlanetWorker star = startStar(fake, list);
        // Equal lifetime bounds of 60 make every particle expire after the same fixed time.
        star.lifetimeMin = star.lifetimeMax = 60;
        assertRespawns(fake, list, star);
    }

    @Test
    public void particlesWithoutLifetimeExpireBeyondTheFarEdge() throws Exception {
        FakeGL fake = new FakeGL();
        PlanetList list = new PlanetList(28, false);
        PlanetWorker star = startStar(fake, list);
        // Without a lifetime, expiry depends on position: particles start at the top and move with
        // y velocity -0.5 until they pass the far edge.
        star.origin = "top";
        star.lifetimeMin = star.lifetimeMax = 0;
        star.velocityYMin = star.velocityYMax = -0.5f;
        assertRespawns(fake, list, star);
    }
}
