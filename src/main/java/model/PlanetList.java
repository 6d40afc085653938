package model;

import javax.microedition.khronos.opengles.GL10;

import particles.PlanetWorker;

/** The particle effects found under folder (one PlanetWorker each), drawn and released together. */
public final class PlanetList {
    // At most this many particles of each effect are drawn per frame.
    public final int limit;
    // Without depth testing particles are drawn over everything behind them.
    public final boolean depthTest;
    public String folder;
    /**
     * Empty until filled. A worker whose load failed stays in the array.
     */
    public PlanetWorker[] items = new PlanetWorker[0];

    public PlanetList(int limit, boolean depthTest) {
        this.limit = limit;
        this.depthTest = depthTest;
    }

    public void draw(GL10 gl) {
        // The depth setting is applied on every draw, so other drawing between frames cannot leave
        // it changed.
        if (depthTest) {
            gl.glEnable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_DEPTH_TEST);
        }
        // The quads are flat and unlit and may face away after rotation, so lighting and culling
        // would hide them.
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (PlanetWorker worker : items) {
            // Workers that failed to load are skipped but stay in items.
            if (worker.loaded) {
                worker.draw(gl, limit);
            }
        }
        // Only client state, texture and blend are switched off again. Depth, lighting and culling
        // stay as set above.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
    }

    /** Stops every worker's loop and deletes its frame textures; call on the GL thread. */
    public void release(GL10 gl) {
        for (PlanetWorker worker : items) {
            // Setting stopRequested ends the worker's loop. Frames are deleted even for workers
            // that never loaded.
            worker.stopRequested = true;
            gl.glDeleteTextures(worker.frames.length, worker.frames, 0);
        }
    }
}
