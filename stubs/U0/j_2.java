// Stand-in for the ads SDK's banner holder used by the picker screens (a = destroy, c = pause,
// d = resume). It is never added to its container, so no ad is shown.
package U0;

import android.widget.FrameLayout;

public final class j_2 {

    public final FrameLayout container;
    public boolean paused, destroyed;

    public j_2(FrameLayout container) {
        this.container = container;
    }

    /** destroy */
    public void a() {
        destroyed = true;
    }

    /** pause */
    public void c() {
        paused = true;
    }

    /** resume */
    public void d() {
        paused = false;
    }
}
