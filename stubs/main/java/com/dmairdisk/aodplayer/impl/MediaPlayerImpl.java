// Stand-in for the AodPlayer module's com.dmairdisk.aodplayer.impl.MediaPlayerImpl (the module is
// not in the project): plays one track at a time with Android's MediaPlayer and reports the file,
// the state and, every second while playing, the progress to one MusicPlayerListener.
package com.dmairdisk.aodplayer.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class MediaPlayerImpl implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** Callbacks come on the main thread. */
    public interface MusicPlayerListener {
        /** duration and position in milliseconds. */
        void onProgressChanged(String filePath, int duration, int position);

        void onPlayFileChanged(String filePath);

        /** One of the STATE_* values. */
        void onPlayStateChanged(int state);
    }

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final MusicPlayerListener mListener;
    private final Runnable mOnTrackEnd;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private String mPath;
    private int mState = STATE_IDLE;
    private boolean mPrepared;
    private boolean mPlayWhenReady;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING) {
                reportProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /** onTrackEnd runs when a track plays to its end. */
    public MediaPlayerImpl(MusicPlayerListener listener, Runnable onTrackEnd) {
        mListener = listener;
        mOnTrackEnd = onTrackEnd;
    }

    /** Starts path (a file:// or http:// address) from its beginning. */
    public void play(String path) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        }
        mPlayer.reset();
        mPrepared = false;
        mPlayWhenReady = true;
        mPath = path;
        boolean started;
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
            started = true;
        } catch (Exception e) {
            mPlayer.reset();
            started = false;
        }
        mListener.onPlayFileChanged(path);
        setState(started ? STATE_PREPARING : STATE_IDLE);
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mState == STATE_PLAYING || mState == STATE_PREPARING) {
            setState(STATE_PAUSED);
        }
    }

    /** Goes on from where the track was paused, or starts it again when it was stopped. */
    public void resume() {
        if (mPath == null) {
            return;
        }
        if (mPrepared) {
            mPlayWhenReady = true;
            mPlayer.start();
            setState(STATE_PLAYING);
        } else if (mPlayer == null || mState == STATE_IDLE) {
            play(mPath);
        } else {
            mPlayWhenReady = true;
            setState(STATE_PREPARING);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
        mPrepared = false;
        mPlayWhenReady = false;
        setState(STATE_IDLE);
    }

    public void seekTo(int positionMs) {
        if (mPrepared) {
            mPlayer.seekTo(positionMs); // the next progress report shows it: a seek completes later
        }
    }

    /** True while playing, or while preparing a track that starts when ready. */
    public boolean isPlaying() {
        return mPlayWhenReady && (mState == STATE_PLAYING || mState == STATE_PREPARING);
    }

    public String getPath() {
        return mPath;
    }

    public void release() {
        stop();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPath = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mPlayWhenReady) {
            mp.start();
            setState(STATE_PLAYING);
        } else {
            setState(STATE_PAUSED);
        }
        reportProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reportProgress();
        mOnTrackEnd.run();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        mPrepared = false;
        setState(STATE_IDLE);
        return true;
    }

    private void reportProgress() {
        if (mPrepared) {
            mListener.onProgressChanged(mPath, mPlayer.getDuration(), mPlayer.getCurrentPosition());
        }
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mHandler.removeCallbacks(mProgressTick);
        if (state == STATE_PLAYING) {
            mHandler.postDelayed(mProgressTick, PROGRESS_INTERVAL_MS);
        }
        mListener.onPlayStateChanged(state);
    }
}
