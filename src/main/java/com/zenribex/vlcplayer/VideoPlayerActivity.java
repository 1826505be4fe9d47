package com.zenribex.vlcplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenribex.vlcplayer.view.PopupSeekTimeWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a list of videos with Android's own player, from a start index to the end of the list
 * (round again when looping). D-pad left/right seek 10 s with the seek time shown in a popup,
 * center/enter pauses and resumes, media next/previous change video. A .srt file among the
 * subtitles with the video's base name is shown under the picture; one on the device (http) is
 * fetched into the cache first.
 */
public class VideoPlayerActivity extends Activity {
    private static final String EXTRA_URIS = "vod_uris";
    private static final String EXTRA_SUBTITLES = "vod_subtitles";
    private static final String EXTRA_LOOP = "vod_loop";
    private static final String EXTRA_INDEX = "vod_index";
    private static final int SEEK_STEP_MS = 10 * 1000;
    private static final long SEEK_POPUP_MS = 1500;

    private VideoView mVideoView;
    private MediaPlayer mPlayer;
    private TextView mSubtitleView;
    private PopupSeekTimeWindow mSeekWindow;
    private ArrayList<String> mUris;
    private ArrayList<String> mSubtitles;
    private boolean mLoop;
    private int mIndex;
    private final Runnable mHideSeekWindow = new Runnable() {
        @Override
        public void run() {
            mSeekWindow.dismiss();
        }
    };

    /**
     * @param uris      the videos (file:// or http:// URIs)
     * @param subtitles subtitle files of the videos' folder; may be null
     * @param loop      whether to start the list again after its last video
     * @param index     the video to start with
     */
    public static void start(Context context, List<String> uris, ArrayList<String> subtitles, boolean loop, int index) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putStringArrayListExtra(EXTRA_URIS, new ArrayList<>(uris));
        intent.putStringArrayListExtra(EXTRA_SUBTITLES, subtitles != null ? subtitles : new ArrayList<String>());
        intent.putExtra(EXTRA_LOOP, loop);
        intent.putExtra(EXTRA_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_activity_video_player);
        mVideoView = (VideoView) findViewById(R.id.vod_video_view);
        mSubtitleView = (TextView) findViewById(R.id.vod_subtitle_text);
        mSeekWindow = new PopupSeekTimeWindow(this);

        Intent intent = getIntent();
        mUris = intent.getStringArrayListExtra(EXTRA_URIS);
        mSubtitles = intent.getStringArrayListExtra(EXTRA_SUBTITLES);
        mLoop = intent.getBooleanExtra(EXTRA_LOOP, false);
        mIndex = intent.getIntExtra(EXTRA_INDEX, 0);
        if (mUris == null || mUris.isEmpty()) {
            finish();
            return;
        }
        if (mIndex < 0 || mIndex >= mUris.size()) {
            mIndex = 0;
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                showSubtitles(mp);
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPlayerActivity.this, R.string.vod_play_error, Toast.LENGTH_SHORT).show();
                playNext();
                return true;
            }
        });
        play(mIndex);
    }

    private void play(int index) {
        mIndex = index;
        mPlayer = null;
        mSubtitleView.setText("");
        mVideoView.setVideoURI(Uri.parse(mUris.get(index)));
    }

    /**
     * The next video; after the last one the list starts again when looping, else the player
     * closes.
     */
    private void playNext() {
        if (mIndex + 1 < mUris.size()) {
            play(mIndex + 1);
        } else if (mLoop) {
            play(0);
        } else {
            finish();
        }
    }

    private void showSubtitles(MediaPlayer mp) {
        String subtitle = findSubtitle(mUris.get(mIndex));
        if (subtitle == null) {
            return;
        }
        try {
            mp.addTimedTextSource(subtitle, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    mp.selectTrack(i);
                    break;
                }
            }
            mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    mSubtitleView.setText(text == null ? "" : text.getText());
                }
            });
        } catch (Exception e) {
            // A subtitle the player cannot read leaves the video without subtitles.
            e.printStackTrace();
        }
    }

    /**
     * The local path of the .srt subtitle with the video's base name, or null. One on the device
     * is its cached copy, or null while it is being fetched.
     */
    private String findSubtitle(String videoUri) {
        String name = Uri.parse(videoUri).getLastPathSegment();
        if (name == null || mSubtitles == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        for (String subtitle : mSubtitles) {
            Uri uri = Uri.parse(subtitle);
            boolean remote = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
            String path = uri.getScheme() == null ? subtitle : "file".equals(uri.getScheme()) || remote ? uri.getPath() : null;
            if (path != null && path.toLowerCase(Locale.US).endsWith(".srt")
                    && new File(path).getName().equals(base + path.substring(path.length() - 4))) {
                if (!remote) {
                    return path;
                }
                File cached = new File(getExternalCacheDir(), new File(path).getName());
                if (cached.exists()) {
                    return cached.getPath();
                }
                fetchSubtitle(subtitle, cached, mIndex);
                return null;
            }
        }
        return null;
    }

    /**
     * Copies the device's subtitle into the cache in the background, then shows it if its video
     * is still the one playing.
     */
    private void fetchSubtitle(final String url, final File cached, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(cached.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    part.delete();
                    return;
                }
                if (part.renameTo(cached)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && mIndex == index && mPlayer != null) {
                                showSubtitles(mPlayer);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekBy(-SEEK_STEP_MS);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekBy(SEEK_STEP_MS);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                play(mIndex > 0 ? mIndex - 1 : 0);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Seeks within the video and shows "position / duration" in the seek popup for a moment.
     */
    private void seekBy(int deltaMs) {
        int duration = mVideoView.getDuration();
        int target = Math.max(0, mVideoView.getCurrentPosition() + deltaMs);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        mVideoView.seekTo(target);
        mSeekWindow.setTimeText(formatTime(target) + " / " + formatTime(Math.max(duration, 0)));
        if (!mSeekWindow.isShowing()) {
            mSeekWindow.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);
        }
        mVideoView.removeCallbacks(mHideSeekWindow);
        mVideoView.postDelayed(mHideSeekWindow, SEEK_POPUP_MS);
    }

    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.removeCallbacks(mHideSeekWindow);
        mSeekWindow.dismiss();
        mVideoView.stopPlayback();
    }
}
