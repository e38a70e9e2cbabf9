/*
 * Plays a short bundled beep through one shared instance built on the application context, so it
 * holds no activity. Each play stops and releases the previous MediaPlayer before it creates a new
 * one. Both methods are synchronized on the instance.
 */
package com.project.ft2application.utilities;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.project.ft2application.R;

public class SoundManager {

    private static SoundManager sSoundManagerInstance;

    public static synchronized SoundManager getInstance(Context context) {
        if (sSoundManagerInstance == null) {
            sSoundManagerInstance = new SoundManager(context.getApplicationContext());
        }
        return sSoundManagerInstance;
    }

    private MediaPlayer mMediaPlayer;
    private final Context mContext;
    private final Uri bipSound;

    private SoundManager(Context context) {
        mContext = context;
        bipSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bip);
    }

    public synchronized void playSound() {
        stopSound();
        mMediaPlayer = MediaPlayer.create(mContext, bipSound);
        // MediaPlayer.create returns null when the player cannot be created, and the beep is then
        // skipped without error.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private synchronized void stopSound() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }
}
