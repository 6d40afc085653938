// Stand-in for the ads SDK's banner view (pause/resume/destroy). It is never added to its
// container, so no ad is shown; it only keeps the lifecycle state the activities drive.
package banner;

import android.widget.FrameLayout;

public class BannerView {

    public final FrameLayout container;
    public boolean paused, destroyed;

    public BannerView(FrameLayout container) {
        this.container = container;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
