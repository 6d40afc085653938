package app.wallpaper;

import com.pelrolix.blue_marble_free.BgSoundService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each run nudges the volume one step; the owning timer sets the pace and is cancelled at the end.
 */
public final class SoundFadeTask extends TimerTask {
    public final int mode;
    public final BgSoundService service;
    public final Timer timer;

    public SoundFadeTask(BgSoundService service, Timer timer, int mode) {
        this.mode = mode;
        this.service = service;
        this.timer = timer;
    }

    @Override
    public final void run() {
        // mode 0 fades the volume in, any other mode fades it out and releases the player
        switch (this.mode) {
            case 0:
                this.service.adjustVolume(1);
                // Equality is the stop test, so the fade depends on adjustVolume reaching exactly
                // 100 or 0 in unit steps.
                if (this.service.volumeLevel == 100) {
                    this.timer.cancel();
                    this.timer.purge();
                    return;
                }
                return;
            default:
                this.service.adjustVolume(-1);
                if (this.service.volumeLevel == 0) {
                    if (this.service.player.isPlaying()) {
                        this.service.player.pause();
                    }
                    // Cancel before release so no further run touches the player after it is
                    // nulled.
                    this.timer.cancel();
                    this.timer.purge();
                    this.service.player.release();
                    this.service.player = null;
                    // Clearing the flag lets the next tap start the service again.
                    BgSoundService.playing = false;
                    return;
                }
                return;
        }
    }
}
