package particles;

import java.util.Random;

/** The one random generator the particle workers and the render loop draw from. */
public final class RandomSource {
    /**
     * One instance shared across threads. java.util.Random is thread-safe for this.
     */
    public static final Random random = new Random();
}
