/*
 * Plays voice clips one at a time through one lazily created shared instance. startVoiceAnimation
 * reads the file path from the ImageView's tag and stops whatever is playing. Unless that same
 * clip was already playing, it prepares a new MediaPlayer, records it with its path and image, and
 * starts playback and the icon animation. stopPlayback runs on direct calls, on completion and at
 * the start of the next play, and it releases the player and resets the icon. This keeps mPlayer,
 * mPlayingPath and mPlayingImage set and cleared together.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 语音消息播放：同一时刻只播放一条，播放中的语音图标闪动。
 */
public class MultimediaManager {

    private static final String TAG = "MultimediaManager";

    private static MultimediaManager instance;

    private MediaPlayer mPlayer;
    private ImageView mPlayingImage;
    private String mPlayingPath;

    /**
     * Synchronized so concurrent first calls create only one instance. The playback methods
     * themselves are not synchronized.
     */
    public static synchronized MultimediaManager getInstance() {
        if (instance == null) {
            instance = new MultimediaManager();
        }
        return instance;
    }

    /**
     * 播放voiceImage的tag里存放的录音文件并让图标动起来；再次点击正在播放的同一条则停止。
     */
    public void startVoiceAnimation(ImageView voiceImage) {
        // The tag must be a String or null, because any other type throws ClassCastException here.
        String path = (String) voiceImage.getTag();
        // This is read before stopPlayback clears the fields, so tapping the clip that is already
        // playing stops it instead of restarting it.
        boolean samePlaying = mPlayer != null && path != null && path.equals(mPlayingPath);
        stopPlayback();
        if (samePlaying || path == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous and returns only when the file is ready to play.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "play " + path + ", " + e.toString());
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On a natural end, the same cleanup runs and the icon returns to rest.
                stopPlayback();
            }
        });
        mPlayer = player;
        mPlayingPath = path;
        mPlayingImage = voiceImage;
        startAnimation(voiceImage);
        player.start();
    }

    /**
     * 停止播放并复原图标；没有播放时什么都不做。
     */
    public void stopPlayback() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stopPlayback, " + e.toString());
            }
            mPlayer.release();
            mPlayer = null;
        }
        mPlayingPath = null;
        if (mPlayingImage != null) {
            stopAnimation(mPlayingImage);
            mPlayingImage = null;
        }
    }

    private void startAnimation(ImageView image) {
        Drawable drawable = image.getDrawable();
        // An AnimationDrawable runs its own frames. Any other drawable gets a fade between full
        // and 30% opacity.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        } else {
            AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
            // With REVERSE, each direction takes 400 ms, so one blink takes 800 ms and repeats
            // until cleared.
            blink.setDuration(400);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            image.startAnimation(blink);
        }
    }

    private void stopAnimation(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).selectDrawable(0);
        }
        // This runs in both cases, and it does nothing when no view animation is running.
        image.clearAnimation();
    }
}
