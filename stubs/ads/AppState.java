// Stand-in for the ads SDK's app-level ad state (banner and interstitial ads). No ad is ever shown:
// start() reports the interstitial as loaded from its own thread after a short load time, banners
// are not attached and prepare() never shows an interstitial.
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import banner.BannerView;

public final class AppState {

    public static volatile boolean interstitialReady;
    public static volatile Object interstitialAd;

    public final Activity host;
    public final String appId = "ca-app-pub-0000000000000000~0000000000";

    public AppState(Activity host) {
        this.host = host;
    }

    /** Time the stand-in's interstitial load takes, so the menu's wait runs as with a real load. */
    public static final long LOAD_MILLIS = 300;

    /** Loads the interstitial on its own thread; the stand-in's load gets no ad and reports ready. */
    public void start() {
        AdManager.ready = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(LOAD_MILLIS);
                } catch (InterruptedException ignored) {}
                interstitialReady = true;
                AdManager.ready = true;
            }
        }, "interstitial-load").start();
    }

    /** Banner for the main screens; it stays out of the layout, so no ad is shown. */
    public BannerView createBanner(FrameLayout container, Activity activity) {
        return new BannerView(container);
    }

    /** Banner for the picker screens; it stays out of the layout, so no ad is shown. */
    public BannerView attachBanner(FrameLayout container, Activity activity) {
        return new BannerView(container);
    }

    /** Would show the interstitial; no ad is shown, so it always answers false. */
    public boolean prepare(Activity activity) {
        return false;
    }
}
