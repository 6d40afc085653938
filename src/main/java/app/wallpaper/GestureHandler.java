package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelrolix.blue_marble_free.BgSoundService;



/**
 * Type 0 steers an EarthRenderer; the unused gestures fall through to
 * the defaults.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener{
    public final int type;
    public final Object target;

    public GestureHandler(EarthRenderer earthRenderer) {
        this.type = 0;
        this.target = earthRenderer;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                return true;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        switch (this.type) {
            case 0:
                EarthRenderer earthRenderer = (EarthRenderer) this.target;
                // The larger velocity component decides between a spin change and a hop.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // horizontal fling steps the spin speed by 0.5 within [-1.5, 1.5]
                    if (Settings.swipeSpeedEnabled && !earthRenderer.spinChanging) {
                        earthRenderer.spinChanging = true;
                        float speed = earthRenderer.spinSpeed;
                        // Flinging right slows or reverses the spin: from 0 it goes to -0.5, and
                        // past -1.5 it no longer changes.
                        if (velocityX > 0.0f && speed > -1.5f) {
                            speed -= 0.5f;
                            earthRenderer.spinDecreasing = true;
                        } else if (velocityX < 0.0f && speed < 1.5f) {
                            speed += 0.5f;
                            earthRenderer.spinDecreasing = false;
                        }
                        earthRenderer.targetSpinSpeed = Math.max(-1.5f, Math.min(speed, 1.5f));
                    }
                } else if (Settings.planetHop && !earthRenderer.hopping) {
                    earthRenderer.hopping = true;
                    // Flinging up hops to -100, flinging down to planetDistance - 1, which is 6 by
                    // default.
                    earthRenderer.hopTarget = velocityY < 0.0f ? -100.0f : Settings.planetDistance - 1.0f;
                }
                return true;
            default:
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        switch (this.type) {
            default:
                return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e)
    {
        if (type != 0) {
            return super.onSingleTapConfirmed(e);
        }

        EarthRenderer renderer = (EarthRenderer)target;
        Context context = renderer.context;

        // Without both sound flags the tap only hops; with them it also toggles the sound
        // service.
        if (!Settings.soundOn || !Settings.soundControl) {
            if (Settings.planetHop)
            {
                if (!renderer.hopping)
                {
                    renderer.hopping = true;
                    // A tap in the upper half hops to -100, a tap in the lower half to planetDistance
                    // - 1.
                    renderer.hopTarget = (renderer.surfaceHeight / 2 > e.getY()) ? -100f : Settings.planetDistance - 1.0f;
                }
            }
            return true;
        }

        // playing is set by the service, and cleared by SoundFadeTask after fading out, so the tap
        // toggles based on it.
        if (BgSoundService.playing)
        {
            if (Settings.soundOn) {
                Intent bgsound = new Intent(context, BgSoundService.class);
                context.stopService(bgsound);
            }
        }
        else
        {
            if (Settings.soundOn) {
                Intent bgsound = new Intent(context, BgSoundService.class);
                context.startService(bgsound);
            }
        }

        if (Settings.planetHop)
        {
            if (!renderer.hopping)
            {
                renderer.hopping = true;
                renderer.hopTarget = (renderer.surfaceHeight / 2 > e.getY()) ? -100f : Settings.planetDistance - 1.0f;
            }
        }

        return true;
    }
}
