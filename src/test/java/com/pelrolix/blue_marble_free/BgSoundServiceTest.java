/*
 * Tests the background sound service against Robolectric's media player shadow. The playback test
 * registers the nature asset with a 1000 ms length and starts the service with looping on and a
 * saved position of 400. It then waits for the fade-in by sleeping the test thread, advances the
 * main looper, and checks what destroy saves and releases. The other tests call adjustVolume
 * directly and check that sound off builds no player.
 */
package com.pelrolix.blue_marble_free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.wallpaper.Settings;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BgSoundServiceTest {
    /**
     * These fields are static and outlive a single test.
     */
    @After
    public void tearDown() {
        Settings.soundOn = false;
        Settings.soundPosition = 0;
        BgSoundService.playing = false;
    }

    @Test
    public void playsTheSoundFileFadesInAndOut() throws Exception {
        Settings.soundOn = true;
        Settings.soundLoop = true;
        Settings.soundFile = "nature";
        Settings.soundPosition = 400;
        // The media player shadow knows the asset by its offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("snd/nature.ogg");
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(),
                afd.getStartOffset(), afd.getLength()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        ServiceController<BgSoundService> controller = Robolectric.buildService(BgSoundService.class).create();
        BgSoundService service = controller.get();
        MediaPlayer player = service.player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(BgSoundService.playing);
        // The fade does not run on the test thread, so this polls for up to 300 rounds of 20 ms,
        // six seconds.
        for (int i = 0; i < 300 && service.volumeLevel < 100; i++) Thread.sleep(20);
        assertEquals(100, service.volumeLevel);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        controller.destroy();
        // 650 is the starting 400 plus the 250 ms the looper was advanced.
        assertEquals(650, Settings.soundPosition);
        // The player field may clear only after destroy returns, so this waits for it.
        for (int i = 0; i < 300 && service.player != null; i++) Thread.sleep(20);
        assertNull(service.player);
        assertFalse(BgSoundService.playing);
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void volumeCurveClampsAtBothEnds() {
        // Built without onCreate; the player is set by hand, which is all adjustVolume uses here.
        BgSoundService service = new BgSoundService();
        service.player = new MediaPlayer();
        service.adjustVolume(-5);
        assertEquals(0, service.volumeLevel);
        assertEquals(0f, shadowOf(service.player).getLeftVolume(), 0f);
        service.adjustVolume(90);
        // Level 90 gives volume 0.5, so the curve is not linear in the level.
        assertEquals(0.5f, shadowOf(service.player).getLeftVolume(), 1e-6f);
        service.adjustVolume(500);
        assertEquals(100, service.volumeLevel);
        assertEquals(1f, shadowOf(service.player).getLeftVolume(), 0f);
    }

    @Test
    public void soundOffMakesNoPlayer() {
        Settings.soundPosition = 123;
        ServiceController<BgSoundService> controller = Robolectric.buildService(BgSoundService.class).create();
        assertNull(controller.get().player);
        controller.destroy();
        assertFalse(BgSoundService.playing);
        // With no player, destroy leaves the saved position as it was.
        assertEquals(123, Settings.soundPosition);
    }
}
