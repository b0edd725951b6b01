/*
 * Tests VideoPlayerActivity on a 320 x 470 mdpi screen. setUp registers the sample URL with
 * ShadowMediaPlayer, so the player can prepare it and play it to the end. play builds the activity
 * and calls surfaceCreated on every callback of the fake surface holder, standing in for the
 * window, then idles the looper so playback can begin. One test covers playing, pausing on
 * broadcasts, the end of the video and release on destroy. The other sets the shadow's video size
 * by reflection and reads back the surface size that UpdateVideoSize sets.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class VideoPlayerTest {

    /**
     * This must be the URL carried by the first sample video on the "SING IT OUT" details page.
     */
    private static final String URL = "https://content.example/videos/sample.mp4";

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        // MediaInfo(5000, 0) gives a 5000 ms duration with no preparation delay, so the video ends
        // after 5 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Launches the player and gives it its surface, as the window would. */
    private static ActivityController<VideoPlayerActivity> play(Intent intent) {
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfView);
        // The activity waits for the surface before it can play, so each registered callback
        // receives surfaceCreated.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void galleryVideoPlaysPausesOnUnplugAndLowBatteryAndLogsItsEnd() throws Exception {
        DetailsActivity details = Device.details(Device.contestList("14"), "SING IT OUT");
        View first = details.findViewById(R.id.sampleVideosLayout).findViewById(0);
        first.findViewById(R.id.coverButton).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(URL, intent.getStringExtra(VideoPlayerActivity.VIDEO_SOURCE_HOST));
        ActivityController<VideoPlayerActivity> controller = play(intent);
        VideoPlayerActivity player = controller.get();
        assertTrue(player.isPlaying());

        // A headset plug broadcast with state 1 keeps playback going. State 0 (unplugged) pauses
        // it.
        player.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        player.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());

        // Playback is restarted before each check, so the low-battery broadcast is shown to pause
        // a playing video on its own.
        player.start();
        player.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());

        player.start();
        // Idling 6 s passes the 5 s duration. The activity finishes and logs a playback-finished
        // event naming the video's title and subtitle.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
        assertTrue(Device.logged("DMOAnalytics").contains("game_action {\"context\":\"nds/MPMoviePlayerPlaybackDidFinishNotification\","
                + "\"action\":\"vid/Sample song/How it is done\"}"));
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        controller.pause().stop().destroy();
        // After destroy, the player is in END, the state a MediaPlayer enters once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void surfaceFitsTheScreenKeepingTheVideosShape() throws Exception {
        Device.startMain("14");
        VideoPlayerActivity player = play(new Intent().putExtra(VideoPlayerActivity.VIDEO_SOURCE_HOST, URL)).get();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        // On a 320 x 470 screen, 160x90 fits by width: 320 × 90 / 160 = 180. The portrait 90x160
        // fits by height: 470 × 90 / 160 = 264.4, expected as 265.
        assertEquals("320x180", fit(player, mediaPlayer, 160, 90));
        assertEquals("265x470", fit(player, mediaPlayer, 90, 160));
        assertEquals("320x180", fit(player, mediaPlayer, 640, 360));
        // 320 × 1600 / 3840 = 133.3, expected as 134. For 300x400, 320 × 400 / 300 = 426.7,
        // expected as 427, which still fits within 470.
        assertEquals("320x134", fit(player, mediaPlayer, 3840, 1600));
        assertEquals("320x427", fit(player, mediaPlayer, 300, 400));
        // A 0x0 video size gives the same 320x427 as the call before it.
        assertEquals("320x427", fit(player, mediaPlayer, 0, 0));
    }

    private static String fit(VideoPlayerActivity player, MediaPlayer mediaPlayer, int width, int height) {
        ShadowMediaPlayer shadow = shadowOf(mediaPlayer);
        // The shadow's private videoWidth and videoHeight fields are set by reflection, so that
        // UpdateVideoSize reads these sizes from the player.
        ReflectionHelpers.setField(shadow, "videoWidth", width);
        ReflectionHelpers.setField(shadow, "videoHeight", height);
        player.UpdateVideoSize();
        ViewGroup.LayoutParams params = player.findViewById(R.id.surfView).getLayoutParams();
        return params.width + "x" + params.height;
    }
}
