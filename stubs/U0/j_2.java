// Stand-in for the ads SDK's banner holder used by the picker screens (a = destroy, c = pause,
// d = resume): the same stand-in banner under the names those screens call.
package U0;

import android.widget.FrameLayout;

import banner.BannerView;

public final class j_2 extends BannerView {

    public j_2(FrameLayout container) {
        super(container);
    }

    /** destroy */
    public void a() {
        destroy();
    }

    /** pause */
    public void c() {
        pause();
    }

    /** resume */
    public void d() {
        resume();
    }
}
