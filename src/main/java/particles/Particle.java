package particles;

/**
 * One particle of a PlanetWorker. TaskRunner case 3 spawns, moves and expires it; times are
 * System.currentTimeMillis() values, speeds are per millisecond. spawnTime 0 means never spawned,
 * a non-zero deathTime means expired and waiting for its respawn.
 */
public final class Particle {
    public long spawnTime;
    public long deathTime;
    public int lifetime;
    public int fadeInTime;
    public int fadeOutTime;
    /**
     * Copied from the worker's mirrorMode range at spawn.
     */
    public int mirror;
    public float size;
    public float startSize;
    /**
     * Index into the worker's frames array. It must stay below frames.length.
     */
    public int frame;
    public int frameDuration;
    public long lastFrameTime;
    /**
     * 1 draws additively. Any other value blends by alpha.
     */
    public int blend;
    public float posX;
    public float posY;
    public float posZ;
    public float velocityX;
    public float velocityY;
    public float velocityZ;
    public float accelX;
    public float accelY;
    public float accelZ;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float spinX;
    public float spinY;
    public float spinZ;
    /**
     * A non-zero axis turns the whole placement by axisAngle degrees around it, before the move to
     * pos.
     */
    public float axisX;
    public float axisY;
    public float axisZ;
    public float axisAngle;
}
