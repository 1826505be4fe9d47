// Stand-in for the AodPlayer module's com.dmairdisk.aodplayer.api.AodPlayer (the module is not in
// the project): the app-wide music player. It plays a play list with Android's MediaPlayer
// (MediaPlayerImpl), moves through it by play mode, and reports to listeners registered under
// cookies: MusicPlayerListeners get file, state and progress, status listeners get 1 when a play
// list starts and 0 when playing stops.
package com.dmairdisk.aodplayer.api;

import com.dmairdisk.aodplayer.impl.MediaPlayerImpl;
import com.dmairdisk.aodplayer.impl.MediaPlayerImpl.MusicPlayerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AodPlayer {

    /** Repeats the current track. */
    public static final int PLAY_MODE_SINGLE = 0;
    /** Plays the list once, in order. */
    public static final int PLAY_MODE_ORDER = 1;
    /** Picks tracks at random. */
    public static final int PLAY_MODE_RANDOM = 2;
    /** Plays the list in order, over and over. */
    public static final int PLAY_MODE_LOOP = 3;

    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_STARTED = 1;

    public interface OnAodPlayerStatusListener {
        void status(int status);
    }

    private static AodPlayer sInstance;

    public static synchronized AodPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AodPlayer();
        }
        return sInstance;
    }

    private final List<String> mFileList = new ArrayList<>();
    private int mIndex = -1;
    private int mPlayMode = PLAY_MODE_LOOP;
    private final Random mRandom = new Random();
    private long mNextCookie = 1;
    private final Map<Long, MusicPlayerListener> mListeners = new LinkedHashMap<>();
    private final Map<Long, OnAodPlayerStatusListener> mStatusListeners = new LinkedHashMap<>();

    private final MediaPlayerImpl mPlayer = new MediaPlayerImpl(new MusicPlayerListener() {
        @Override
        public void onProgressChanged(String filePath, int duration, int position) {
            for (MusicPlayerListener l : new ArrayList<>(mListeners.values())) {
                l.onProgressChanged(filePath, duration, position);
            }
        }

        @Override
        public void onPlayFileChanged(String filePath) {
            for (MusicPlayerListener l : new ArrayList<>(mListeners.values())) {
                l.onPlayFileChanged(filePath);
            }
        }

        @Override
        public void onPlayStateChanged(int state) {
            for (MusicPlayerListener l : new ArrayList<>(mListeners.values())) {
                l.onPlayStateChanged(state);
            }
        }
    }, new Runnable() {
        @Override
        public void run() {
            onTrackEnd();
        }
    });

    /** Plays list from curPath (which joins the front of the list when it is not in it). */
    public void setPlayListAndPlay(List<String> list, String curPath) {
        List<String> copy = new ArrayList<>(list);
        mFileList.clear();
        mFileList.addAll(copy);
        mIndex = mFileList.indexOf(curPath);
        if (mIndex < 0) {
            mFileList.add(0, curPath);
            mIndex = 0;
        }
        mPlayer.play(curPath);
        notifyStatus(STATUS_STARTED);
    }

    public List<String> getFileList() {
        return mFileList;
    }

    public String getCurPlayPath() {
        return mPlayer.getPath();
    }

    public boolean getIsPlaying() {
        return mPlayer.isPlaying();
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public void pause() {
        mPlayer.pause();
    }

    public void rePlay() {
        mPlayer.resume();
    }

    public void seekTo(int positionMs) {
        mPlayer.seekTo(positionMs);
    }

    public void playNext() {
        playAt(mPlayMode == PLAY_MODE_RANDOM ? randomIndex() : mIndex + 1);
    }

    public void playPre() {
        playAt(mPlayMode == PLAY_MODE_RANDOM ? randomIndex() : mIndex - 1);
    }

    public void stop() {
        mPlayer.stop();
        notifyStatus(STATUS_STOPPED);
    }

    /** Stops, frees the MediaPlayer and forgets list and listeners; getInstance() makes a new one. */
    public void exit() {
        stop();
        mPlayer.release();
        mListeners.clear();
        mStatusListeners.clear();
        synchronized (AodPlayer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public long attachListener(MusicPlayerListener listener) {
        long cookie = mNextCookie++;
        mListeners.put(cookie, listener);
        return cookie;
    }

    public void removeListener(long cookie) {
        mListeners.remove(cookie);
    }

    public long addAodPlayerStatusListener(OnAodPlayerStatusListener listener) {
        long cookie = mNextCookie++;
        mStatusListeners.put(cookie, listener);
        return cookie;
    }

    public void removeAodPlayerStatusListener(long cookie) {
        mStatusListeners.remove(cookie);
    }

    private void onTrackEnd() {
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE:
                playAt(mIndex);
                break;
            case PLAY_MODE_ORDER:
                if (mIndex + 1 < mFileList.size()) {
                    playAt(mIndex + 1);
                } else {
                    mPlayer.pause();
                }
                break;
            default:
                playNext();
                break;
        }
    }

    /** Plays the track at index, wrapping around the ends of the list. */
    private void playAt(int index) {
        if (mFileList.isEmpty()) {
            return;
        }
        mIndex = (index % mFileList.size() + mFileList.size()) % mFileList.size();
        mPlayer.play(mFileList.get(mIndex));
    }

    /** A random index other than the current one when the list has more than one track. */
    private int randomIndex() {
        if (mFileList.size() < 2) {
            return mIndex;
        }
        int index = mRandom.nextInt(mFileList.size() - 1);
        return index >= mIndex ? index + 1 : index;
    }

    private void notifyStatus(int status) {
        for (OnAodPlayerStatusListener l : new ArrayList<>(mStatusListeners.values())) {
            l.status(status);
        }
    }
}
