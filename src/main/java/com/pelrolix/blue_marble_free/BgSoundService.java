/*
 * Background music service. When sound is on, it plays an ogg asset named in Settings, resumes
 * from the saved position, starts at volume level 0 and schedules a SoundFadeTask with code 0
 * every 30 ms. On destroy it saves the position, sets level 100 and schedules a task with code 1
 * every 10 ms. playing is set only after playback has started without an exception.
 */
package com.pelrolix.blue_marble_free;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.Timer;


import app.wallpaper.Settings;
import app.wallpaper.SoundFadeTask;

public class BgSoundService extends Service {

    public static boolean playing = false;
    public MediaPlayer player;
    public int volumeLevel;

    public BgSoundService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final void adjustVolume(int delta) {
        volumeLevel += delta;
        if (volumeLevel < 0) {
            volumeLevel = 0;
        } else if (volumeLevel > 100) {
            volumeLevel = 100;
        }
        // Volume is 1 - ln(100 - level) / ln(100). Level 0 gives 0, level 50 about 0.15 and level
        // 99 gives 1. Level 100 takes ln(0), negative infinity, which yields infinity, and the
        // clamp below turns that into 1.
        float volume = (float) Math.log(100 - volumeLevel)
                / (float) Math.log(100);
        volume = 1 - volume;
        if (volume < 0) {
            volume = 0;
        } else if (volume > 1) {
            volume = 1;
        }
        player.setVolume(volume, volume);
    }

    @Override
    public final void onCreate() {
        if (!Settings.soundOn) {
            return;
        }
        player = new MediaPlayer();
        // Loops only when soundLoop is set.
        player.setLooping(Settings.soundLoop);
        try {
            AssetFileDescriptor afd = getAssets().openFd("snd/" + Settings.soundFile + ".ogg");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            player.prepare();
            // Resumes from the position kept in Settings.soundPosition when it lies within the track.
            if (player.getDuration() > Settings.soundPosition) {
                player.seekTo(Settings.soundPosition);
            }
            volumeLevel = 0;
            adjustVolume(0);
            if (!player.isPlaying()) {
                player.start();
            }
            // Timer(true) runs on a daemon thread, so it does not keep the process alive.
            Timer timer = new Timer(true);
            timer.schedule(new SoundFadeTask(this, timer, 0), 30, 30);
            playing = true;
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDestroy() {
        // No player exists when sound effects were off at creation
        if (player == null) {
            return;
        }
        // The position is saved only while playing, so a finished non-looping track keeps the
        // previous value.
        if (player.isPlaying()) {
            Settings.soundPosition = player.getCurrentPosition();
        }

        if (player != null) {
            volumeLevel = 100;
            adjustVolume(0);
            Timer timer = new Timer(true);
            timer.schedule(new SoundFadeTask(this, timer, 1), 10, 10);
        }
    }
}
