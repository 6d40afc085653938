// Stand-in for the ads SDK's shared executors.
package adutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdExecutors {

    public static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    public static final Executor auxiliaryExecutor = Executors.newSingleThreadExecutor();

    private AdExecutors() {}
}
