/*
 * Plays one video, whose source string comes in the launch intent, on a SurfaceView with a
 * MediaController over it. onCreate reads the extras and registers for surface callbacks.
 * surfaceCreated builds the controller and player once and prepares the player asynchronously.
 * onPrepared sizes the surface, starts playback and sets isPlayerPrepared, which every
 * MediaPlayerControl method checks before it touches the player. Rotation, buffering and
 * video-size events each refit the surface. Finishing playback or pressing back logs an analytics
 * action built from the title and subtitle extras.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.MediaController;

public class VideoPlayerActivity extends UGCMenuActivity implements
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaController.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Intent extra keys: the source value is passed as-is to setDataSource, and the title and
     * subtitle are used only in the logged action string.
     */
    public final static String VIDEO_SOURCE_HOST = "VIDEO_SOURCE_HOST";
    public final static String VIDEO_TITLE = "VIDEO_TITLE";
    public final static String VIDEO_SUBTITLE = "VIDEO_SUBTITLE";

    /**
     * Holds the last computed surface size, not the raw video size; UpdateVideoSize overwrites
     * both fields on each call.
     */
    private int                 videoWidth = 0;
    private int                 videoHeight = 0;

    private String              videoTitle;
    private String              videoSubtitle;

    private SurfaceHolder       vidHolder;
    private SurfaceView         vidSurface;
    private Display             currentDisplay;
    private MediaPlayer         mediaPlayer;
    private MediaController     mediaController;

    /**
     * Latest percentage from onBufferingUpdate, which the controller reads through
     * getBufferPercentage.
     */
    private int                 bufferingPercent;

    /**
     * Becomes true only in onPrepared and false again in onDestroy; the controller callbacks
     * return defaults while it is false.
     */
    private boolean             isPlayerPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the system auto-rotate setting, defaulting to 0; phones follow the sensor only
        // when it is on, otherwise they keep the activity's default orientation.
        int autoRotate = android.provider.Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);

        // only try forcing landscape on tablets
        if ( MainActivity.isTablet() ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ( autoRotate > 0 ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.videodisplay);

        Intent launchIntent = this.getIntent();

        bufferingPercent = 0;

        vidSurface = (SurfaceView) findViewById(R.id.surfView);
        vidHolder = vidSurface.getHolder();
        // Player setup waits for surfaceCreated, because setDisplay needs a holder whose surface
        // exists.
        vidHolder.addCallback(this);

        videoTitle = launchIntent.getStringExtra(VIDEO_TITLE);
        videoSubtitle = launchIntent.getStringExtra(VIDEO_SUBTITLE);

        // Kept so UpdateVideoSize can read the current screen size on each refit.
        currentDisplay = getWindowManager().getDefaultDisplay();

        isPlayerPrepared = false;

    }

    /**
     * Shows the controller with timeout 0 so it stays up until hide is called, leaving the play
     * button in reach.
     */
    public void pauseVideo() {
        if ( mediaPlayer != null  &&  isPlayerPrepared  &&  mediaPlayer.isPlaying() ) {
            mediaPlayer.pause();
            mediaController.show(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not restart playback, so after a pause it resumes only through the
        // controller's start.
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // The player lives as long as the activity, and is released with it.
        if ( mediaPlayer != null ) {
            // Cleared before release so controller calls that arrive afterwards take the
            // unprepared branch.
            isPlayerPrepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Calls the superclass back handling directly, not this class's onBackPressed, so only the
        // playback-finished action is logged, not the exit one too.
        super.onBackPressed();
        logGameAction("MPMoviePlayerPlaybackDidFinishNotification");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logGameAction("MPMoviePlayerDidExitFullscreenNotification");
    }

    /**
     * Message is "vid/<title>/<subtitle>" with "(null)" for a missing extra; e.g. title "Intro"
     * with no subtitle gives "vid/Intro/(null)".
     */
    private void logGameAction(String context) {
        String actionMessage = "vid/";
        actionMessage += ( videoTitle != null ? videoTitle : "(null)" );
        actionMessage += "/";
        actionMessage += ( videoSubtitle != null ? videoSubtitle : "(null)" );
        AnalyticsManager.logGameAction(context, actionMessage);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Rotation changes the display size, so the surface is refitted to the new screen.
        UpdateVideoSize();

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("VideoPlayer", "Surface created");
        try {

            // create the player only the first time and reuse it thereafter

            if(mediaPlayer == null){
                mediaController = new MediaController(this);
                mediaController.setMediaPlayer(this);
                mediaController.setAnchorView(this.findViewById(R.id.mainVideoLayout));
                mediaController.setEnabled(false); // disable buttons until video prepared

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Any exception from here down is only printed; the player then never prepares and
                // the controller stays disabled.
                mediaPlayer.setDataSource(this.getIntent().getStringExtra(VIDEO_SOURCE_HOST));

                mediaPlayer.setOnPreparedListener(this);
    			mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);

                // Returns at once; onPrepared runs later when the source is ready.
                mediaPlayer.prepareAsync();

            }
            // Runs on every surface creation, so an existing player is reattached to the current
            // holder instead of being rebuilt.
            mediaController.show(0);
            mediaPlayer.setDisplay(vidHolder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sizes the surface before starting, and sets the flag before enabling the controller, so
        // the enabled buttons never reach an unprepared player.
        UpdateVideoSize();
        mediaController.hide();
        mediaPlayer.start();
        isPlayerPrepared = true;
        mediaController.setEnabled(true); // re-enable buttons now video prepared
    }

    ////////////////////////////////////////////////////// For MediaController
    @Override
    public void start()                 {
        // Hides the controller once play resumes, matching onPrepared.
        if ( isPlayerPrepared ) {
            mediaPlayer.start();
            mediaController.hide();
        }
    }

    @Override
    public void pause()                 {
        if ( isPlayerPrepared ) {
            try {
                // Other pause failures are swallowed so a controller tap cannot crash the
                // activity.
                mediaPlayer.pause();
            }
            catch (IllegalStateException e) {
                // player is not in a state that can be paused; ignore
            }
        }
    }

    @Override
    public int getDuration()            { return (isPlayerPrepared  ?  mediaPlayer.getDuration()  :  -1); }

    @Override
    public int getCurrentPosition()     { return (isPlayerPrepared  ?  mediaPlayer.getCurrentPosition()  :  0); }

    @Override
    public void seekTo(int pos)         {
        // Only positions strictly between 0 and the duration are applied; with a duration of
        // 60000, both seekTo(0) and seekTo(60000) are ignored.
        if ( isPlayerPrepared  &&  pos > 0  &&  pos < mediaPlayer.getDuration() ) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying()          { return (isPlayerPrepared  ?  mediaPlayer.isPlaying()  :  false); }

    @Override
    public int getBufferPercentage()    { return bufferingPercent; }

    @Override
    public boolean canPause()           { return isPlayerPrepared; }

    @Override
    public boolean canSeekBackward()    { return isPlayerPrepared; }

    @Override
    public boolean canSeekForward()     { return isPlayerPrepared; }

    /**
     * Always reports 0 rather than the player's session id.
     */
    @Override
    public int getAudioSessionId()      { return 0; }


    ///////////////////////////////////////////////////// Listeners



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shows the controller for its default timeout; returning false leaves the touch
        // unconsumed.
        if ( mediaController != null ) {
            mediaController.show();
        }
        return false;
    }



    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("VideoPlayer", "onBufferingUpdate");

        // The refit below does nothing until the player reports a non-zero video size.
        bufferingPercent = percent; // synch with media controller display

        UpdateVideoSize();

    }

	@Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d("VideoPlayer", "onVideoSizeChanged : (" + width + "," + height + ")");

        // Each size report refits the surface from the player's current dimensions.
        UpdateVideoSize();

    }

    /**
     * Fits the surface to the screen, keeping the video's aspect ratio. Videos that fit are scaled
     * up until the side the screen's ratio limits fills it; e.g. 640x360 on a 1080x1920 screen
     * becomes 1080x608 (1080 / 1.778 = 607.5, rounded up), and 640x480 on 1920x1080 becomes
     * 1440x1080. Larger videos shrink by the bigger overshoot; e.g. 3840x1600 on 1920x1080 gives
     * scalarX 2 and scalarY 1.48, so the result is 1920x800.
     */
    void UpdateVideoSize() {

        // With no player, or before the video's size is known, there are no dimensions, so the
        // surface keeps its current size.
        if ( mediaPlayer != null  &&  mediaPlayer.getVideoWidth() > 0  &&  mediaPlayer.getVideoHeight() > 0 ) {

            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();

            Point screenSize = new Point();
            currentDisplay.getSize(screenSize);
            // Both sides must fit; a video that is wider but shorter than the screen takes the
            // shrink branch, e.g. 2400x600 on 1920x1080 gives scalarX 1.25 and scalarY 0.56, so it
            // becomes 1920x480.
            if(videoWidth <= screenSize.x && videoHeight <= screenSize.y) {
                // video fits on screen: scale it up
                float videoRatio = ((float) videoWidth) / ((float) videoHeight);
                if(videoRatio > ((float) screenSize.x) / ((float) screenSize.y)) {
                    // fit width
                    float newWidth = screenSize.x;
                    videoWidth = screenSize.x;
                    videoHeight = (int) Math.ceil(newWidth / videoRatio);
                }
                else {
                    // fit height
                    float newHeight = screenSize.y;
                    videoHeight = screenSize.y;
                    videoWidth = (int) Math.ceil(newHeight * videoRatio);
                }
            } else {
                // video larger than screen: shrink it
                float scalarY = (float)videoHeight / (float)screenSize.y;
                float scalarX = (float)videoWidth  / (float)screenSize.x;
                if(scalarX > 1 || scalarY > 1) {
                    if (scalarY > scalarX) {
                        // fit height
                        videoHeight = (int) Math.ceil(videoHeight / scalarY);
                        videoWidth = (int) Math.ceil(videoWidth / scalarY);
                    } else {
                        // fit width
                        videoHeight = (int) Math.ceil(videoHeight / scalarX);
                        videoWidth = (int) Math.ceil(videoWidth / scalarX);
                    }
                }
            }

            // New layout params make the surface relayout at the computed size.
            vidSurface.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight));
        }
    }



}
