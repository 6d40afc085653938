// Stand-in for the ads SDK's interstitial manager: only its "ready" flag, set by AppState.start().
package ads;

public final class AdManager {

    public static volatile boolean ready;

    private AdManager() {}
}
