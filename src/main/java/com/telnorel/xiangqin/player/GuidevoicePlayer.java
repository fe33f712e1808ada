/*
 * Plays one raw audio resource at a time through a single static MediaPlayer. Each new request
 * cancels the previous player, builds a new one and starts it. When playback completes,
 * cancelGuidevoice is called to stop the player and drop it.
 */
package com.telnorel.xiangqin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * 专门负责播放引导音频，加入系统版本判断机制，用于兼容安卓系统5.0以下版本
 */
public class GuidevoicePlayer {
    private final static String TAG = "FindmeRingTag";
    /**
     * This is compared with Build.VERSION.RELEASE as text, character by character; for example,
     * "4.4.2" sorts before "5.0.0" and so takes the stop-and-prepare path.
     */
    private final static String PHONE_OS_VERSION = "5.0.0";
    private static MediaPlayer mMediaPlayer;

    public static void callGuidevoice(Context context, int resourceId) {
        Log.v(TAG, "callSystemAlarmRing start");
        if (mMediaPlayer != null) {
            cancelGuidevoice();
        }

        // MediaPlayer.create returns an already prepared player, or null if the resource cannot be
        // opened; the null case skips playback.
        mMediaPlayer = MediaPlayer
                .create(context, resourceId);

        try {
            Log.v(TAG, "mMediaPlayer:" + mMediaPlayer);
            if (mMediaPlayer != null) {
                // On releases that sort below the threshold, the player is stopped and prepared
                // again before start; prepare can throw IOException, which is caught below.
                if (Build.VERSION.RELEASE.compareTo(PHONE_OS_VERSION) < 0) {
                    mMediaPlayer.stop();
                    mMediaPlayer.prepare();
                }
                mMediaPlayer.start();
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                cancelGuidevoice();
                            }
                        });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player only if it is currently playing, then clears the static
     * reference in every case so the next call builds a fresh player.
     */
    public static void cancelGuidevoice() {

        Log.d(TAG, "cancelSystemAlarmRing start");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            Log.d(TAG, "cancelSystemAlarmRing stop run");
                mMediaPlayer.stop();
                mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }
}
