/*
 * Runs one of three jobs on an untyped target, chosen by an integer tag. Tag 1 calls
 * showLoadComplete on a ConnectionWaitTask's activity and returns. Tag 2 loops as the animation
 * ticker for an EarthRenderer. Tag 3 loops as the particle simulation for a PlanetWorker. Each
 * loop polls a stop flag on its target, does one step of work, then sleeps 30 ms, so it needs a
 * thread of its own and ends only when another thread sets that flag. Apart from the render-thread
 * monitor, no locks are taken around the renderer, worker or Settings fields these loops write.
 */
package app.worker;

import android.opengl.GLSurfaceView;

import java.util.Random;

import particles.Particle;
import particles.PlanetWorker;
import particles.RandomSource;

import app.wallpaper.ConnectionWaitTask;
import app.wallpaper.EarthRenderer;
import app.wallpaper.RenderThread;
import app.wallpaper.Settings;
import app.wallpaper.SphereMesh;
import app.wallpaper.StarField;

/**
 * Build one instance per job. The runtime class of target must match the tag, or run() throws
 * ClassCastException on its first use of the target.
 */
public final class TaskRunner implements Runnable {

    // Selects which job run() performs on the target.
    public final int tag;
    /**
     * Cast to ConnectionWaitTask, EarthRenderer or PlanetWorker according to tag. It is never
     * null-checked, so a null target with tag 1, 2 or 3 throws NullPointerException as soon as
     * run() touches it.
     */
    public final Object target;

    /**
     * The tag is not checked here; for any value other than 1, 2 or 3 run() does nothing.
     */
    public TaskRunner(int i, Object target) {
        // Both fields are final, so a runner's job and target are fixed once it is constructed.
        this.tag = i;
        this.target = target;
    }

    /**
     * Tags 2 and 3 do not return until the target's stop flag is set, so calling run() directly
     * blocks the caller. Tag 1 returns after a single call.
     */
    @Override
    public final void run() {
        // The two loops use this variable differently. The renderer case uses it as a colour
        // channel index from 0 to 2. The particle case reuses it as a 0/1 flag meaning the current
        // particle has expired.
        int i;
        switch (this.tag) {
            // This is a one-shot call with no thread handoff, so whatever thread runs this runner
            // is the thread that calls into the activity.
            case 1:
                ((ConnectionWaitTask) this.target).activity.showLoadComplete();
                return;

            case 2:
                // This generator is used only to draw the next palette index for the light
                // colours.
                Random random = RandomSource.random;
                // The stop flag is read once per pass, so a stop request takes effect only after
                // the current tick and its sleep finish.
                while (!((EarthRenderer) this.target).stopped) {
                    if (((EarthRenderer) this.target).initialized) {
                        // Colour drift runs only while Settings.lightAutoColor is set. Otherwise
                        // the three light colours keep whatever values they last had.
                        if (Settings.lightAutoColor) {
                            // These locals alias the renderer's own arrays, so every write through
                            // them changes the renderer state directly. They are not copies.
                            int[] light2 = ((EarthRenderer) this.target).light2Color;
                            int[] light0 = ((EarthRenderer) this.target).light0Color;
                            int[] light2Target = ((EarthRenderer) this.target).light2Target;
                            int[] light0Target = ((EarthRenderer) this.target).light0Target;
                            int[][] palette = ((EarthRenderer) this.target).colorTable;
                            int[] light1 = ((EarthRenderer) this.target).light1Color;
                            // Each color steps toward its target and picks a new random target once it arrives.
                            if (light1[0] == ((EarthRenderer) this.target).light1Target[0] && light1[1] == ((EarthRenderer) this.target).light1Target[1] && light1[2] == ((EarthRenderer) this.target).light1Target[2]) {
                                // nextColorIndex is a single index shared by all three lights.
                                // Whichever light arrives takes the pre-drawn palette row and
                                // draws a fresh index for the next arrival. The palette must be
                                // non-empty, since nextInt(0) throws, and each row needs at least
                                // three entries.
                                int[] next = palette[((EarthRenderer) this.target).nextColorIndex];
                                ((EarthRenderer) this.target).light1Target[0] = next[0];
                                ((EarthRenderer) this.target).light1Target[1] = next[1];
                                ((EarthRenderer) this.target).light1Target[2] = next[2];
                                ((EarthRenderer) this.target).nextColorIndex = random.nextInt(palette.length);
                            } else {
                                // Each channel moves by exactly 1 per tick, so a channel going
                                // from 0 to 255 takes 255 ticks, about 7.7 s at 30 ms each. A tick
                                // that detects arrival only retargets and does not step.
                                for (i = 0; i < 3; i++) {
                                    int goal = ((EarthRenderer) this.target).light1Target[i];
                                    int current = light1[i];
                                    if (goal > current) {
                                        light1[i] = current + 1;
                                    } else if (goal < current) {
                                        light1[i] = current - 1;
                                    }
                                }
                            }
                            // light0 follows the same step-or-retarget rule. Because it runs after
                            // light1 in the same tick, it may take the index that light1 has just
                            // drawn.
                            if (light0[0] == light0Target[0] && light0[1] == light0Target[1] && light0[2] == light0Target[2]) {
                                int[] next = palette[((EarthRenderer) this.target).nextColorIndex];
                                ((EarthRenderer) this.target).light0Target[0] = next[0];
                                ((EarthRenderer) this.target).light0Target[1] = next[1];
                                ((EarthRenderer) this.target).light0Target[2] = next[2];
                                ((EarthRenderer) this.target).nextColorIndex = random.nextInt(palette.length);
                            } else {
                                for (i = 0; i < 3; i++) {
                                    int goal = light0Target[i];
                                    int current = light0[i];
                                    if (goal > current) {
                                        light0[i] = current + 1;
                                    } else if (goal < current) {
                                        light0[i] = current - 1;
                                    }
                                }
                            }
                            // light2 is handled last of the three, with the same unit step and the
                            // same shared nextColorIndex.
                            if (light2[0] == light2Target[0] && light2[1] == light2Target[1] && light2[2] == light2Target[2]) {
                                int[] next = palette[((EarthRenderer) this.target).nextColorIndex];
                                ((EarthRenderer) this.target).light2Target[0] = next[0];
                                ((EarthRenderer) this.target).light2Target[1] = next[1];
                                ((EarthRenderer) this.target).light2Target[2] = next[2];
                                ((EarthRenderer) this.target).nextColorIndex = random.nextInt(palette.length);
                            } else {
                                for (i = 0; i < 3; i++) {
                                    int goal = light2Target[i];
                                    int current = light2[i];
                                    if (goal > current) {
                                        light2[i] = current + 1;
                                    } else if (goal < current) {
                                        light2[i] = current - 1;
                                    }
                                }
                            }
                        }
                        // zoom eases toward hopTarget. The step is 0.05 or 1.0 depending on whether
                        // hopTarget is zero and on the direction, so the approach speed is not
                        // symmetric.
                        if (((EarthRenderer) this.target).hopping && ((EarthRenderer) this.target).zoom != ((EarthRenderer) this.target).hopTarget) {
                            // Example: hopTarget 3.0 from zoom 0 climbs 0.05 per tick and snaps
                            // after about 60 ticks. zoom then jumps to -100 and climbs by 1.0 per
                            // tick toward the new target 0, reaching it exactly after 100 ticks,
                            // which ends the hop.
                            if (((EarthRenderer) this.target).zoom < ((EarthRenderer) this.target).hopTarget) {
                                if (((EarthRenderer) this.target).hopTarget != 0.0f) {
                                    ((EarthRenderer) this.target).zoom += 0.05f;
                                } else {
                                    ((EarthRenderer) this.target).zoom += 1.0f;
                                }
                            } else if (((EarthRenderer) this.target).zoom > ((EarthRenderer) this.target).hopTarget) {
                                // Example: hopTarget -3.0 from zoom 0 steps down by 1.0 through -1
                                // and -2 to -3 and snaps. zoom then restarts at planetDistance - 1
                                // and, while that value is positive, falls by 0.05 per tick to 0.
                                if (((EarthRenderer) this.target).hopTarget != 0.0f) {
                                    ((EarthRenderer) this.target).zoom -= 1.0f;
                                } else {
                                    ((EarthRenderer) this.target).zoom -= 0.05f;
                                }
                            }
                            // Within 0.05 zoom snaps to the goal. A non-zero goal then jumps zoom
                            // to a far value, sets planetStep to the direction, and resets hopTarget
                            // to 0 so the next ticks ease back toward 0; reaching 0 turns the
                            // transition off.
                            if (Math.abs(((EarthRenderer) this.target).zoom - ((EarthRenderer) this.target).hopTarget) < 0.05f) {
                                ((EarthRenderer) this.target).zoom = ((EarthRenderer) this.target).hopTarget;
                                // The hop direction is read from the sign of the goal just
                                // reached. A positive goal gives planetStep -1 and a restart from
                                // -100. A negative goal gives planetStep +1 and a restart from
                                // planetDistance - 1.
                                if (((EarthRenderer) this.target).zoom != 0.0f) {
                                    if (((EarthRenderer) this.target).zoom > 0.0f) {
                                        ((EarthRenderer) this.target).planetStep = -1;
                                        ((EarthRenderer) this.target).zoom = -100.0f;
                                    } else {
                                        ((EarthRenderer) this.target).planetStep = 1;
                                        ((EarthRenderer) this.target).zoom = Settings.planetDistance - 1.0f;
                                    }
                                    ((EarthRenderer) this.target).hopTarget = 0.0f;
                                } else {
                                    ((EarthRenderer) this.target).hopping = false;
                                }
                            }
                        }
                        // A horizontal fling (GestureHandler) moves spinSpeed, which the planet turns by,
                        // by 0.005 per tick toward targetSpinSpeed.
                        if (((EarthRenderer) this.target).spinChanging) {
                            // spinDecreasing is fixed for the whole transition. It chooses both
                            // the direction of the 0.005 step and which comparison ends the
                            // transition.
                            if (((EarthRenderer) this.target).spinDecreasing) {
                                ((EarthRenderer) this.target).spinSpeed -= 0.005f;
                            } else {
                                ((EarthRenderer) this.target).spinSpeed += 0.005f;
                            }
                            // spinChanging ends once spinSpeed passes targetSpinSpeed in the direction of
                            // travel, and the result is then clamped to [-1.5, 1.5].
                            if ((((EarthRenderer) this.target).spinDecreasing && ((EarthRenderer) this.target).spinSpeed <= ((EarthRenderer) this.target).targetSpinSpeed) || (!((EarthRenderer) this.target).spinDecreasing && ((EarthRenderer) this.target).spinSpeed >= ((EarthRenderer) this.target).targetSpinSpeed)) {
                                ((EarthRenderer) this.target).spinChanging = false;
                            }
                            // Clamping happens only on the tick the transition ends, so spinSpeed
                            // can run past ±1.5 toward a target outside that range. Example: from
                            // 1.0 to a target of 2.0 takes about 200 ticks, and the result is then
                            // cut back to 1.5.
                            if (!((EarthRenderer) this.target).spinChanging) {
                                if (((EarthRenderer) this.target).spinSpeed < -1.5f) {
                                    ((EarthRenderer) this.target).spinSpeed = -1.5f;
                                } else if (((EarthRenderer) this.target).spinSpeed > 1.5f) {
                                    ((EarthRenderer) this.target).spinSpeed = 1.5f;
                                }
                            }
                        }
                        // zOffset approaches Settings.planetDistance by 0.05 per tick and snaps once
                        // within 0.05. Rotation, star-field and pan updates only happen after it
                        // has arrived.
                        if (((EarthRenderer) this.target).zOffset != Settings.planetDistance) {
                            // Example: zOffset 0 with planetDistance 3 needs about 60 ticks to
                            // arrive. Until then the rotation, star and pan updates in the else
                            // branch are skipped.
                            if (((EarthRenderer) this.target).zOffset < Settings.planetDistance) {
                                ((EarthRenderer) this.target).zOffset += 0.05f;
                            } else if (((EarthRenderer) this.target).zOffset > Settings.planetDistance) {
                                ((EarthRenderer) this.target).zOffset -= 0.05f;
                            }
                            if (Math.abs(((EarthRenderer) this.target).zOffset - Settings.planetDistance) < 0.05f) {
                                ((EarthRenderer) this.target).zOffset = Settings.planetDistance;
                            }
                        } else {
                            // The planet's turn adds the configured planetSpeed to the
                            // fling-driven spinSpeed and scales the sum by 0.5625. rotationY is
                            // not wrapped here, unlike the star angles.
                            if (((EarthRenderer) this.target).earth != null) {
                                SphereMesh earth = ((EarthRenderer) this.target).earth;
                                earth.rotationY += (Settings.planetSpeed + ((EarthRenderer) this.target).spinSpeed) * 0.5625f;
                            }
                            // Clouds and moon turn only by their own configured speeds, so
                            // spinSpeed does not affect them.
                            if (((EarthRenderer) this.target).clouds != null) {
                                SphereMesh clouds = ((EarthRenderer) this.target).clouds;
                                clouds.rotationY += Settings.cloudSpeed * 0.5625f;
                            }
                            if (((EarthRenderer) this.target).moon != null) {
                                SphereMesh moon = ((EarthRenderer) this.target).moon;
                                moon.rotationY += Settings.moonSpeed * 0.5625f;
                            }
                            // The third star field (the halo itself is a quad) turns at the full rate.
                            if (((EarthRenderer) this.target).starsOuter != null) {
                                StarField starsOuter = ((EarthRenderer) this.target).starsOuter;
                                starsOuter.angle += Settings.starSpeed;
                                // The wrap resets the angle to exactly 0 rather than subtracting
                                // 360, so any overshoot is dropped. For example, 359.5 plus a
                                // starSpeed of 1.0 gives 360.5, which becomes 0.
                                if (starsOuter.angle >= 360.0f) {
                                    starsOuter.angle = 0.0f;
                                }
                            }
                            // The inner and middle fields turn at half and one tenth of starSpeed,
                            // so the three layers move at different rates. Each layer wraps the
                            // same way as the outer one.
                            if (((EarthRenderer) this.target).starsInner != null) {
                                StarField starsInner = ((EarthRenderer) this.target).starsInner;
                                starsInner.angle += Settings.starSpeed * 0.5f;
                                if (starsInner.angle >= 360.0f) {
                                    starsInner.angle = 0.0f;
                                }
                            }
                            if (((EarthRenderer) this.target).starsMiddle != null) {
                                StarField starsMiddle = ((EarthRenderer) this.target).starsMiddle;
                                starsMiddle.angle += Settings.starSpeed * 0.1f;
                                if (starsMiddle.angle >= 360.0f) {
                                    starsMiddle.angle = 0.0f;
                                }
                            }
                            // Panning runs only when a margin exists. On crossing either edge,
                            // panX is clamped and the shared Settings.panSpeed sign is flipped, so
                            // the pan bounces between -sideMargin and +sideMargin.
                            if (Settings.panSpeed != 0.0f && ((EarthRenderer) this.target).sideMargin > 0.0f) {
                                ((EarthRenderer) this.target).panX += Settings.panSpeed;
                                // Example: sideMargin 0.2, panX 0.19 and panSpeed 0.02 give 0.21.
                                // This clamps to 0.2 and turns panSpeed into -0.02. Because
                                // panSpeed is a static Settings field, every other reader sees the
                                // flipped sign too.
                                if (((EarthRenderer) this.target).panX > ((EarthRenderer) this.target).sideMargin) {
                                    ((EarthRenderer) this.target).panX = ((EarthRenderer) this.target).sideMargin;
                                    Settings.panSpeed *= -1.0f;
                                } else if (((EarthRenderer) this.target).panX < (-((EarthRenderer) this.target).sideMargin)) {
                                    ((EarthRenderer) this.target).panX = -((EarthRenderer) this.target).sideMargin;
                                    Settings.panSpeed *= -1.0f;
                                }
                            }
                        }
                        // This runs on every initialized tick, even while a zoom or zOffset
                        // transition is skipping other updates, so redraws keep being requested.
                        // The flag is set and notifyAll is called while holding the same monitor.
                        // Calling notifyAll without holding it would throw
                        // IllegalMonitorStateException.
                        if (((EarthRenderer) this.target).host != null) {
                            RenderThread renderThread = ((EarthRenderer) this.target).host.renderThread;
                            synchronized (renderThread.monitor) {
                                renderThread.needsRedraw = true;
                                renderThread.monitor.notifyAll();
                            }
                        }
                        // Either or both redraw paths are used, depending on which references are
                        // non-null. GLSurfaceView.requestRender may be called from any thread, so
                        // calling it from this loop is allowed.
                        if (((EarthRenderer) this.target).surfaceView != null) {
                            GLSurfaceView surfaceView = ((EarthRenderer) this.target).surfaceView;
                            surfaceView.requestRender();
                        }
                        try {
                            // The 30 ms sleep is the tick length that every fixed per-tick step
                            // above is measured in. An interrupt is printed and ignored, so only
                            // the stopped flag ends the loop.
                            Thread.sleep(30L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;

            case 3:
                // The particle loop exits only when it sees stopRequested at the top of a pass, so
                // a stop waits for the current update and sleep.
                while (true) {
                    if (((PlanetWorker) this.target).stopRequested) {
                        break;
                    }
                    // The array reference is re-read on every pass, so a replacement array on the
                    // worker is picked up on the next pass. Only the first count entries are used,
                    // so count must not exceed the array length.
                    Particle[] particleArr = ((PlanetWorker) this.target).particles;
                    // While the worker is inactive nothing updates and lastUpdate is not
                    // refreshed. The first active pass afterwards therefore sees a large elapsed
                    // time and moves particles by the whole paused span.
                    if (((PlanetWorker) this.target).active) {
                        // Spawn delay, batch limit and respawn delay are drawn once per pass, not
                        // once per particle, so every slot in a pass shares the same three values.
                        int spawnDelay = PlanetWorker.randomInt(((PlanetWorker) this.target).spawnDelayMin, ((PlanetWorker) this.target).spawnDelayMax);
                        int batchLimit = PlanetWorker.randomInt(((PlanetWorker) this.target).batchMin, ((PlanetWorker) this.target).batchMax);
                        int respawnDelay = PlanetWorker.randomInt(((PlanetWorker) this.target).respawnDelayMin, ((PlanetWorker) this.target).respawnDelayMax);
                        // A lastUpdate of 0 marks the first active pass. That pass only stamps the
                        // clock, so the first integration gets a real elapsed time rather than one
                        // measured from the epoch.
                        if (((PlanetWorker) this.target).lastUpdate != 0) {
                            long elapsed = System.currentTimeMillis() - ((PlanetWorker) this.target).lastUpdate;
                            // A pass that comes less than 30 ms after the last update does nothing
                            // and leaves lastUpdate alone, so elapsed keeps growing until it
                            // reaches the threshold. elapsed is in milliseconds and is used
                            // directly as dt below.
                            if (elapsed >= 30) {
                                // This counts respawns in the current pass and is checked against
                                // batchLimit. A negative batchLimit means there is no cap.
                                int spawned = 0;
                                for (int index = 0; index < ((PlanetWorker) this.target).count; index++) {
                                    // The flag is reset for each particle. A never-spawned slot
                                    // keeps it at 0 but is still eligible to spawn through the
                                    // spawnTime test below.
                                    i = 0;
                                    // A spawnTime of 0 marks a slot that has never been spawned.
                                    // Only slots that have been spawned are tested for expiry.
                                    if (particleArr[index].spawnTime != 0) {
                                        // Without a lifetime a particle expires once it has crossed the area.
                                        if (particleArr[index].lifetime <= 0) {
                                            // The exit threshold lies one sixth of the area beyond
                                            // the edge opposite the spawn side. For example,
                                            // areaHeight 12 gives ±(6 + 2) = ±8. A mirrored
                                            // particle entered from the flipped side, so it exits
                                            // past the other edge.
                                            if ("top".equals(((PlanetWorker) this.target).origin)) {
                                                if (particleArr[index].mirror != 0) {
                                                    if (particleArr[index].posY > ((PlanetWorker) this.target).areaHeight / 2.0f + ((PlanetWorker) this.target).areaHeight / 6.0f) {
                                                        i = 1;
                                                    } else {
                                                        i = 0;
                                                    }
                                                } else if (particleArr[index].posY < (-(((PlanetWorker) this.target).areaHeight / 2.0f)) - (((PlanetWorker) this.target).areaHeight / 6.0f)) {
                                                    i = 1;
                                                } else {
                                                    i = 0;
                                                }
                                            } else if ("bottom".equals(((PlanetWorker) this.target).origin)) {
                                                if (particleArr[index].mirror != 0) {
                                                    if (particleArr[index].posY < (-(((PlanetWorker) this.target).areaHeight / 2.0f)) - (((PlanetWorker) this.target).areaHeight / 6.0f)) {
                                                        i = 1;
                                                    } else {
                                                        i = 0;
                                                    }
                                                } else if (particleArr[index].posY > ((PlanetWorker) this.target).areaHeight / 2.0f + ((PlanetWorker) this.target).areaHeight / 6.0f) {
                                                    i = 1;
                                                } else {
                                                    i = 0;
                                                }
                                            } else if ("right".equals(((PlanetWorker) this.target).origin)) {
                                                if (particleArr[index].mirror != 0) {
                                                    if (particleArr[index].posX > ((PlanetWorker) this.target).areaWidth / 2.0f + ((PlanetWorker) this.target).areaWidth / 6.0f) {
                                                        i = 1;
                                                    } else {
                                                        i = 0;
                                                    }
                                                } else if (particleArr[index].posX < (-(((PlanetWorker) this.target).areaWidth / 2.0f)) - (((PlanetWorker) this.target).areaWidth / 6.0f)) {
                                                    i = 1;
                                                } else {
                                                    i = 0;
                                                }
                                            } else if ("left".equals(((PlanetWorker) this.target).origin)) {
                                                if (particleArr[index].mirror != 0) {
                                                    if (particleArr[index].posX < (-(((PlanetWorker) this.target).areaWidth / 2.0f)) - (((PlanetWorker) this.target).areaWidth / 6.0f)) {
                                                        i = 1;
                                                    } else {
                                                        i = 0;
                                                    }
                                                } else if (particleArr[index].posX > ((PlanetWorker) this.target).areaWidth / 2.0f + ((PlanetWorker) this.target).areaWidth / 6.0f) {
                                                    i = 1;
                                                } else {
                                                    i = 0;
                                                }
                                            } else {
                                                // The origins "full", "user" and "touch", and any
                                                // other value, never expire by position. A particle
                                                // with lifetime <= 0 under these origins is
                                                // therefore never marked expired, and its slot is
                                                // never reused.
                                                i = 0;
                                            }
                                        } else {
                                            // A positive lifetime counts milliseconds from
                                            // spawnTime. For example, a lifetime of 2000 expires
                                            // on the first pass more than 2 s after spawning.
                                            if (System.currentTimeMillis() - particleArr[index].spawnTime > particleArr[index].lifetime) {
                                                i = 1;
                                            } else {
                                                i = 0;
                                            }
                                        }
                                        // deathTime is stamped only on the first pass that sees
                                        // the expiry. This keeps the respawn delay counting from
                                        // that moment instead of being pushed back by later
                                        // passes.
                                        if (i != 0 && particleArr[index].deathTime == 0) {
                                            particleArr[index].deathTime = System.currentTimeMillis();
                                        }
                                    }
                                    int respawned = 0;
                                    // Respawn candidates are fresh slots and expired ones. An
                                    // expired particle that fails the gates below keeps being
                                    // integrated and moving until a later pass lets it respawn.
                                    if (particleArr[index].spawnTime == 0 || i != 0) {
                                        // Every gate must pass: spawnHold is 0, the batch is not
                                        // full, more than spawnDelay ms have passed since the last
                                        // pass that spawned, and more than respawnDelay ms have
                                        // passed since this slot died. lastSpawn is updated only
                                        // after the loop, so several slots can spawn in one pass,
                                        // up to batchLimit. A slot whose deathTime is 0 compares
                                        // against the epoch and passes the last test.
                                        if (((PlanetWorker) this.target).spawnHold == 0 && (batchLimit < 0 || spawned < batchLimit) && System.currentTimeMillis() - ((PlanetWorker) this.target).lastSpawn > spawnDelay && System.currentTimeMillis() - particleArr[index].deathTime > respawnDelay) {
                                            // size and startSize receive the same random draw.
                                            particleArr[index].size = PlanetWorker.randomFloat(((PlanetWorker) this.target).sizeMin, ((PlanetWorker) this.target).sizeMax);
                                            particleArr[index].startSize = particleArr[index].size;
                                            particleArr[index].frame = PlanetWorker.randomInt(0, ((PlanetWorker) this.target).frames.length - 1);
                                            // side starts as the configured origin and may be
                                            // flipped for a mirrored particle. mirror is reset
                                            // first so that a reused slot does not keep its
                                            // previous life's mirror value.
                                            String side = ((PlanetWorker) this.target).origin;
                                            particleArr[index].mirror = 0;
                                            // With a non-zero mirrorMode, a non-zero randomInt(0,
                                            // 1) result chooses mirroring. The side flips only for
                                            // the four edge origins, but mirror is set to
                                            // mirrorMode for any origin, and that value later
                                            // changes the velocity and acceleration signs.
                                            if (((PlanetWorker) this.target).mirrorMode != 0 && PlanetWorker.randomInt(0, 1) != 0) {
                                                if ("top".equals(((PlanetWorker) this.target).origin)) {
                                                    side = "bottom";
                                                } else if ("bottom".equals(((PlanetWorker) this.target).origin)) {
                                                    side = "top";
                                                } else if ("left".equals(((PlanetWorker) this.target).origin)) {
                                                    side = "right";
                                                } else if ("right".equals(((PlanetWorker) this.target).origin)) {
                                                    side = "left";
                                                }
                                                particleArr[index].mirror = ((PlanetWorker) this.target).mirrorMode;
                                            }
                                            // Coordinates are centred on 0. For example, "full"
                                            // with areaWidth 10 gives posX from -5 to 5. If side
                                            // matches none of the listed strings, the slot keeps
                                            // its previous position.
                                            if ("full".equals(side)) {
                                                particleArr[index].posX = PlanetWorker.randomFloat((-((PlanetWorker) this.target).areaWidth) / 2.0f, ((PlanetWorker) this.target).areaWidth / 2.0f);
                                                particleArr[index].posY = PlanetWorker.randomFloat((-((PlanetWorker) this.target).areaHeight) / 2.0f, ((PlanetWorker) this.target).areaHeight / 2.0f);
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("top".equals(side)) {
                                                Particle particle = particleArr[index];
                                                float start = ((PlanetWorker) this.target).xStart;
                                                float width = ((PlanetWorker) this.target).areaWidth;
                                                particle.posX = PlanetWorker.randomFloat((start * width) - (width / 2.0f), (((PlanetWorker) this.target).xEnd * width) - (width / 2.0f));
                                                particleArr[index].posY = PlanetWorker.randomFloat(((PlanetWorker) this.target).areaHeight / 2.0f + (((PlanetWorker) this.target).areaHeight / 6.0f), ((PlanetWorker) this.target).areaHeight / 2.0f + (((PlanetWorker) this.target).areaHeight / 4.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("bottom".equals(side)) {
                                                Particle particle = particleArr[index];
                                                float start = ((PlanetWorker) this.target).xStart;
                                                float width = ((PlanetWorker) this.target).areaWidth;
                                                particle.posX = PlanetWorker.randomFloat((start * width) - (width / 2.0f), (((PlanetWorker) this.target).xEnd * width) - (width / 2.0f));
                                                particleArr[index].posY = PlanetWorker.randomFloat((-(((PlanetWorker) this.target).areaHeight / 2.0f)) - (((PlanetWorker) this.target).areaHeight / 4.0f), (-(((PlanetWorker) this.target).areaHeight / 2.0f)) - (((PlanetWorker) this.target).areaHeight / 6.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("left".equals(side)) {
                                                Particle particle = particleArr[index];
                                                float edge = -(((PlanetWorker) this.target).areaWidth / 2.0f);
                                                particle.posX = PlanetWorker.randomFloat(edge - (((PlanetWorker) this.target).areaWidth / 4.0f), edge - (((PlanetWorker) this.target).areaWidth / 6.0f));
                                                float start = ((PlanetWorker) this.target).yStart;
                                                float height = ((PlanetWorker) this.target).areaHeight;
                                                particleArr[index].posY = PlanetWorker.randomFloat((start * height) - (height / 2.0f), (((PlanetWorker) this.target).yEnd * height) - (height / 2.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("right".equals(side)) {
                                                Particle particle = particleArr[index];
                                                float width = ((PlanetWorker) this.target).areaWidth;
                                                particle.posX = PlanetWorker.randomFloat(width / 2.0f + (width / 6.0f), width / 2.0f + (width / 4.0f));
                                                float start = ((PlanetWorker) this.target).yStart;
                                                float height = ((PlanetWorker) this.target).areaHeight;
                                                particleArr[index].posY = PlanetWorker.randomFloat((start * height) - (height / 2.0f), (((PlanetWorker) this.target).yEnd * height) - (height / 2.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("user".equals(side)) {
                                                Particle particle = particleArr[index];
                                                float startX = ((PlanetWorker) this.target).xStart;
                                                float width = ((PlanetWorker) this.target).areaWidth;
                                                particle.posX = PlanetWorker.randomFloat((startX * width) - (width / 2.0f), (((PlanetWorker) this.target).xEnd * width) - (width / 2.0f));
                                                float startY = ((PlanetWorker) this.target).yStart;
                                                float height = ((PlanetWorker) this.target).areaHeight;
                                                particleArr[index].posY = PlanetWorker.randomFloat((startY * height) - (height / 2.0f), (((PlanetWorker) this.target).yEnd * height) - (height / 2.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            } else if ("touch".equals(side)) {
                                                float touchX = 0.0f / ((PlanetWorker) this.target).viewWidth;
                                                float touchY = 1.0f - (0.0f / ((PlanetWorker) this.target).viewHeight);
                                                float left = ((PlanetWorker) this.target).xStart + touchX;
                                                float right = ((PlanetWorker) this.target).xEnd + touchX;
                                                float bottom = ((PlanetWorker) this.target).yStart + touchY;
                                                float top = ((PlanetWorker) this.target).yEnd + touchY;
                                                Particle particle = particleArr[index];
                                                float width = ((PlanetWorker) this.target).areaWidth;
                                                particle.posX = PlanetWorker.randomFloat((left * width) - (width / 2.0f), (right * width) - (width / 2.0f));
                                                float height = ((PlanetWorker) this.target).areaHeight;
                                                particleArr[index].posY = PlanetWorker.randomFloat((bottom * height) - (height / 2.0f), (top * height) - (height / 2.0f));
                                                particleArr[index].posZ = PlanetWorker.randomInt(-1, 1);
                                            }
                                            // This test sees frameDuration from the previous life,
                                            // or 0 on a fresh slot, because the new value is
                                            // assigned further down. When it is 0, the starting
                                            // frame is redrawn from PlanetWorker.random.
                                            if (((PlanetWorker) this.target).frames.length > 1 && particleArr[index].frameDuration == 0) {
                                                particleArr[index].frame = PlanetWorker.random.nextInt(((PlanetWorker) this.target).frames.length);
                                            }
                                            particleArr[index].velocityX = PlanetWorker.randomFloat(((PlanetWorker) this.target).velocityXMin, ((PlanetWorker) this.target).velocityXMax);
                                            particleArr[index].velocityY = PlanetWorker.randomFloat(((PlanetWorker) this.target).velocityYMin, ((PlanetWorker) this.target).velocityYMax);
                                            particleArr[index].velocityZ = PlanetWorker.randomFloat(((PlanetWorker) this.target).velocityZMin, ((PlanetWorker) this.target).velocityZMax);
                                            // Mirror value 1 negates the X component and 2 negates
                                            // the Y component. Any other value leaves the signs as
                                            // drawn. The same rule is applied to acceleration just
                                            // below.
                                            int velocityMirror = particleArr[index].mirror;
                                            if (velocityMirror == 1) {
                                                particleArr[index].velocityX *= -1.0f;
                                            } else if (velocityMirror == 2) {
                                                particleArr[index].velocityY *= -1.0f;
                                            }
                                            particleArr[index].accelX = PlanetWorker.randomFloat(((PlanetWorker) this.target).accelXMin, ((PlanetWorker) this.target).accelXMax);
                                            particleArr[index].accelY = PlanetWorker.randomFloat(((PlanetWorker) this.target).accelYMin, ((PlanetWorker) this.target).accelYMax);
                                            particleArr[index].accelZ = PlanetWorker.randomFloat(((PlanetWorker) this.target).accelZMin, ((PlanetWorker) this.target).accelZMax);
                                            int accelMirror = particleArr[index].mirror;
                                            if (accelMirror == 1) {
                                                particleArr[index].accelX *= -1.0f;
                                            } else if (accelMirror == 2) {
                                                particleArr[index].accelY *= -1.0f;
                                            }
                                            // Rotations are starting angles, and the spin values
                                            // are added to them per millisecond during
                                            // integration.
                                            particleArr[index].rotationX = PlanetWorker.randomFloat(((PlanetWorker) this.target).rotationXMin, ((PlanetWorker) this.target).rotationXMax);
                                            particleArr[index].rotationY = PlanetWorker.randomFloat(((PlanetWorker) this.target).rotationYMin, ((PlanetWorker) this.target).rotationYMax);
                                            particleArr[index].rotationZ = PlanetWorker.randomFloat(((PlanetWorker) this.target).rotationZMin, ((PlanetWorker) this.target).rotationZMax);
                                            particleArr[index].spinX = PlanetWorker.randomFloat(((PlanetWorker) this.target).spinXMin, ((PlanetWorker) this.target).spinXMax);
                                            particleArr[index].spinY = PlanetWorker.randomFloat(((PlanetWorker) this.target).spinYMin, ((PlanetWorker) this.target).spinYMax);
                                            particleArr[index].spinZ = PlanetWorker.randomFloat(((PlanetWorker) this.target).spinZMin, ((PlanetWorker) this.target).spinZMax);
                                            particleArr[index].axisX = PlanetWorker.randomFloat(((PlanetWorker) this.target).axisXMin, ((PlanetWorker) this.target).axisXMax);
                                            particleArr[index].axisY = PlanetWorker.randomFloat(((PlanetWorker) this.target).axisYMin, ((PlanetWorker) this.target).axisYMax);
                                            particleArr[index].axisZ = PlanetWorker.randomFloat(((PlanetWorker) this.target).axisZMin, ((PlanetWorker) this.target).axisZMax);
                                            particleArr[index].axisAngle = PlanetWorker.randomFloat(((PlanetWorker) this.target).axisAngleMin, ((PlanetWorker) this.target).axisAngleMax);
                                            particleArr[index].blend = PlanetWorker.randomInt(((PlanetWorker) this.target).blendMin, ((PlanetWorker) this.target).blendMax);
                                            // axisMode 1 zeroes the axis just drawn, so the axis
                                            // ranges have no effect in that mode, although the
                                            // draws still consume random values.
                                            if (((PlanetWorker) this.target).axisMode == 1) {
                                                Particle particle = particleArr[index];
                                                particle.axisX = 0.0f;
                                                particle.axisY = 0.0f;
                                                particle.axisZ = 0.0f;
                                            }
                                            // A frameDuration of 0 or less turns off frame
                                            // stepping during integration.
                                            particleArr[index].frameDuration = PlanetWorker.randomInt(((PlanetWorker) this.target).frameDurationMin, ((PlanetWorker) this.target).frameDurationMax);
                                            // A lifetime of 0 or less switches this particle to
                                            // position-based expiry on later passes.
                                            particleArr[index].lifetime = PlanetWorker.randomInt(((PlanetWorker) this.target).lifetimeMin, ((PlanetWorker) this.target).lifetimeMax);
                                            // Fade times are fractions of the lifetime. For
                                            // example, lifetime 2000 with fadeInRatio 0.25 gives
                                            // 500 ms. The int cast truncates, and a non-positive
                                            // lifetime gives fade times that are not positive.
                                            particleArr[index].fadeInTime = (int) (((PlanetWorker) this.target).fadeInRatio * particleArr[index].lifetime);
                                            particleArr[index].fadeOutTime = (int) (particleArr[index].lifetime * ((PlanetWorker) this.target).fadeOutRatio);
                                            // A non-zero spawnTime marks the slot as live.
                                            // deathTime is cleared so that the next expiry is
                                            // stamped afresh.
                                            particleArr[index].spawnTime = System.currentTimeMillis();
                                            particleArr[index].deathTime = 0;
                                            // A slot spawned in this pass is not integrated, so
                                            // its first motion step happens on the next pass.
                                            respawned = 1;
                                            spawned++;
                                        }
                                    }
                                    // This is explicit Euler integration with dt in milliseconds:
                                    // position uses the old velocity, and velocity then takes
                                    // acceleration. For example, velocityX 0.01 over a 30 ms pass
                                    // moves posX by 0.3. It also runs for never-spawned slots that
                                    // failed the spawn gates.
                                    if (respawned == 0) {
                                        float dt = (float) elapsed;
                                        particleArr[index].posX += particleArr[index].velocityX * dt;
                                        particleArr[index].posY += particleArr[index].velocityY * dt;
                                        particleArr[index].posZ += particleArr[index].velocityZ * dt;
                                        particleArr[index].velocityX += particleArr[index].accelX * dt;
                                        particleArr[index].velocityY += particleArr[index].accelY * dt;
                                        particleArr[index].velocityZ += particleArr[index].accelZ * dt;
                                        particleArr[index].rotationX += particleArr[index].spinX * dt;
                                        particleArr[index].rotationY += particleArr[index].spinY * dt;
                                        particleArr[index].rotationZ += particleArr[index].spinZ * dt;
                                        // Frame animation needs more than one frame and a positive
                                        // frameDuration. The first eligible pass only starts the
                                        // clock.
                                        if (((PlanetWorker) this.target).frames.length > 1 && particleArr[index].frameDuration > 0) {
                                            if (particleArr[index].lastFrameTime == 0) {
                                                particleArr[index].lastFrameTime = System.currentTimeMillis();
                                            } else {
                                                // The frame advances at most one step per pass and
                                                // wraps to 0 after the last frame. A frameDuration
                                                // shorter than a pass therefore still yields at most
                                                // one frame per pass.
                                                if (System.currentTimeMillis() - particleArr[index].lastFrameTime >= particleArr[index].frameDuration) {
                                                    particleArr[index].frame++;
                                                    if (particleArr[index].frame >= ((PlanetWorker) this.target).frames.length) {
                                                        particleArr[index].frame = 0;
                                                    }
                                                    particleArr[index].lastFrameTime = System.currentTimeMillis();
                                                }
                                            }
                                        }
                                    }
                                }
                                ((PlanetWorker) this.target).lastUpdate = System.currentTimeMillis();
                                // lastUpdate is refreshed after every integrating pass, but
                                // lastSpawn only when some slot spawned, so spawnDelay is measured
                                // from the last pass that spawned anything.
                                if (spawned > 0) {
                                    ((PlanetWorker) this.target).lastSpawn = System.currentTimeMillis();
                                }
                            }
                        } else {
                            ((PlanetWorker) this.target).lastUpdate = System.currentTimeMillis();
                        }
                    }
                    // The sleep runs whether or not the worker is active, so an inactive worker
                    // still polls every 30 ms. Interrupts are swallowed and do not end the loop.
                    try {
                        Thread.sleep(30);
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }
}
