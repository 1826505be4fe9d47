/*
 * Drives and displays the shared AodPlayer instance: song name, singer, cover, progress bar,
 * elapsed and total time, play state and play mode. initData first paints the views from the
 * player's current state, then attaches mMusicPlayerListener, whose callbacks keep them current;
 * the cookie from that attach is kept in mCookie so the listener can be detached on back or when
 * the view is destroyed. Each control reacts both to touch through @OnClick and to D-pad center or
 * Enter through onKey, and both paths make the same player calls. Local covers are decoded on a
 * thread pool and posted back through mHandler, remote covers come from Glide, and the chosen play
 * mode is kept in SharedPreferences.
 */
package com.zenribex.nas.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dmairdisk.aodplayer.api.AodPlayer;
import com.dmairdisk.aodplayer.impl.MediaPlayerImpl;
import com.dmairdisk.aodplayer.util.CommonAsync;
import com.dmairdisk.aodplayer.util.FileUtil;
import com.zenribex.nas.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Implements OnKeyListener so the fragment itself handles key presses on the previous, play, next
 * and play-mode buttons.
 */
public class MusicPlayerFragment extends SupportFragment implements View.OnKeyListener {
    @BindView(R.id.iv_music_player_playmode)
    ImageView iv_music_player_playmode;
    @BindView(R.id.iv_music_player_back)
    ImageView iv_music_player_back;
    @BindView(R.id.tv_music_player_song_name)
    TextView tv_music_player_song_name;
    @BindView(R.id.tv_music_palyer_singer_name)
    TextView tv_music_palyer_singer_name;
    @BindView(R.id.iv_music_player_header_image)
    ImageView iv_music_player_header_image;
    @BindView(R.id.sb_music_player_prg)
    SeekBar sb_music_player_prg;
    @BindView(R.id.tv_music_player_start_time)
    TextView tv_music_player_start_time;
    @BindView(R.id.tv_music_player_end_time)
    TextView tv_music_player_end_time;
    @BindView(R.id.iv_music_player_play)
    ImageView iv_music_player_play;
    @BindView(R.id.iv_music_player_next)
    ImageView iv_music_player_next;
    @BindView(R.id.iv_music_player_pre)
    ImageView iv_music_player_pre;
    @BindView(R.id.tv_music_statu)
    TextView tv_music_statu;

    /**
     * Set in onCreateView and used in onDestroyView to release the bound view fields.
     */
    Unbinder unbinder;
    /**
     * 0 means no listener is attached; any other value is the cookie that attachListener returned.
     */
    private long mCookie = 0;
    /**
     * Only 0, 2 and 3 are used; setPlayMode and selectPlayMode keep it equal to the mode given to
     * the player and saved in preferences.
     */
    private int curPlayMode = 0;// 当前播放的模式
    /**
     * One cached pool per fragment, used only for the cover-decoding tasks started in
     * setSingerImage.
     */
    private ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The latest cover task; replaced on each setSingerImage call and destroyed in onDestroyView.
     */
    private CommonAsync mCommonAsync;
    /** The last cover decoded by setSingerImage; placeholders and Glide's images are not ours. */
    private Bitmap mAlbumArt;
    /**
     * Created with the fragment; cover results are posted here so setImageBitmap runs on this
     * handler's thread, and its queue is cleared in onDestroyView.
     */
    private Handler mHandler = new Handler();

    public static MusicPlayerFragment newInstance() {
        // The arguments bundle is empty; nothing is read from it.
        Bundle args = new Bundle();
        MusicPlayerFragment fragment = new MusicPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The views are filled from the player's present state before the listener is attached, so
        // later callbacks only update them.
        updateView();
        attachPlayerListener();
        setListener();
        // Focus starts on the play button so D-pad users can act at once.
        iv_music_player_play.requestFocus();
        ViewTreeObserver vto = iv_music_player_header_image.getViewTreeObserver();
        // Makes the cover square once its size is known, before the first draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so it runs only once; returning true lets the
                // draw go ahead.
                iv_music_player_header_image.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = iv_music_player_header_image.getLayoutParams();
                // The measured height becomes both sides, so a cover 600 px tall is laid out as
                // 600 by 600.
                int width = iv_music_player_header_image.getMeasuredHeight();
                if(layoutParams != null) {
                    layoutParams.width = width;
                    layoutParams.height = width;
                    iv_music_player_header_image.setLayoutParams(layoutParams);
                }
                return true;
            }
        });
    }

    private void resetView() {
        // Placeholders shown while the next track loads, so the old song's name and times do not
        // linger; onPlayFileChanged and onProgressChanged overwrite them.
        tv_music_player_song_name.setText(getContext().getString(R.string.DM_airdisk_loading_music));
        tv_music_statu.setText(FeedbackAPI.mContext.getString(R.string.DM_music_loading));
        tv_music_palyer_singer_name.setText("");
        sb_music_player_prg.setProgress(0);
        tv_music_player_start_time.setText("00:00");
        tv_music_player_end_time.setText("00:00");
    }

    public void attachPlayerListener() {
        // The guard stops a second attach, which would overwrite mCookie and leave the first
        // cookie never passed to removeListener.
        if(mCookie == 0) {
            mCookie = AodPlayer.getInstance().attachListener(mMusicPlayerListener);
        }
    }

    public void removePlayerListener() {
        // Resetting to 0 makes a repeat call, such as the back button followed by onDestroyView,
        // do nothing.
        if(mCookie != 0) {
            AodPlayer.getInstance().removeListener(mCookie);
            mCookie = 0;
        }
    }

    /** The playing song's length in ms, as the player last reported it; the seek bar seeks within it. */
    private int mDuration;

    private MediaPlayerImpl.MusicPlayerListener mMusicPlayerListener = new MediaPlayerImpl.MusicPlayerListener() {
        @Override
        public void onProgressChanged(String filePath, int duration, int position) {
            // Skips reports before the length is known, which avoids dividing by zero and keeps
            // mDuration a real length. For position 60000 and duration 240000 the bar shows 25,
            // with 01:00 and 04:00.
            if (duration > 0) {
                mDuration = duration;
                sb_music_player_prg.setProgress(position * 100 / duration);
                tv_music_player_start_time.setText(formatTime(position));
                tv_music_player_end_time.setText(formatTime(duration));
            }
        }

        @Override
        public void onPlayFileChanged(String filePath) {
            // On a new file the bar restarts and the name is shown through the DM_music_song_name
            // format; the singer placeholder is replaced only for local files.
            sb_music_player_prg.setProgress(0);
            tv_music_player_song_name.setText(String.format(getString(R.string.DM_music_song_name), getFileName(filePath)));
            tv_music_palyer_singer_name.setText("unknow");
            if(filePath.startsWith("file://")) {
                tv_music_palyer_singer_name.setText(FileUtil.getSingerNameByPath(filePath));
                setSingerImage(filePath);
            } else {
                // Other paths load a small thumbnail by appending the THUMBNAIL parameter;
                // music_default shows while loading and on error.
                Glide.with(getContext()).load(filePath + "&THUMBNAIL=small").centerCrop().error(R.drawable.music_default)
                        .placeholder(R.drawable.music_default).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                        .into(iv_music_player_header_image);
            }

        }

        @Override
        public void onPlayStateChanged(int state) {
            // Runs for every state, though setCtrlBtnState only reacts to 2 and 3; the seek bar
            // and play button are enabled on each call.
            setCtrlBtnState(state);
            sb_music_player_prg.setEnabled(true);
            iv_music_player_play.setEnabled(true);
        }
    };

    private void updateView() {
        AodPlayer mAodPlayer = AodPlayer.getInstance();
        // The player's flag is mapped to the codes setCtrlBtnState knows: 2 for playing, 3 for
        // paused.
        if(mAodPlayer.getIsPlaying()) {
            setCtrlBtnState(2);
        } else {
            setCtrlBtnState(3);
        }
        String filePath = mAodPlayer.getCurPlayPath();
        // With no current path the name, singer and cover stay as the layout left them.
        if(filePath != null) {
            Uri.parse(filePath);
            String songName = getFileName(filePath);
            tv_music_player_song_name.setText(songName);
            if(filePath.startsWith("file://")) {
                tv_music_palyer_singer_name.setText(FileUtil.getSingerNameByPath(filePath));
                setSingerImage(filePath);
            } else {
                Glide.with(this).load(filePath + "&THUMBNAIL=small").centerCrop().error(R.drawable.music_default)
                        .placeholder(R.drawable.music_default).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade()
                        .into(iv_music_player_header_image);
            }
        }
        // Restores the saved mode (3 if none was saved) and pushes it to the player each time the
        // screen opens.
        setPlayMode(getPlayModeByMemory());
    }

    private String getFileName(String url) {
        String filename = FileUtil.getFileNameFromPath(url);
        filename = FileUtil.decode(filename);
        // The KID part is cut before the extension is stripped, so a dot after it cannot be
        // mistaken for the extension; song.mp3?KID=7 becomes song.mp3 and then song, and a.b.mp3
        // becomes a.b.
        if(filename.contains("?KID")) {
            filename = filename.substring(0, filename.indexOf("?KID"));
        }
        if(filename.contains(".")) {
            filename = filename.substring(0, filename.lastIndexOf("."));
        }
        return filename;
    }

    private void setSingerImage(final String filePath) {
        // run executes on a pool thread and returns the decoded cover, or whatever createAlbumArt
        // yields; stop does nothing.
        CommonAsync.Runnable mRunnable = new CommonAsync.Runnable() {
            @Override
            public Object run() {
                return FileUtil.createAlbumArt(FeedbackAPI.mContext, filePath);
            }

            @Override
            public void stop() {

            }
        };
        CommonAsync.CommonAsyncListener mCommonAsyncListener = new CommonAsync.CommonAsyncListener() {
            @Override
            public void onResult(final Object ret) {
                // Null or non-Bitmap results are ignored, leaving the current image in place.
                if(ret != null && ret instanceof Bitmap) {
                    // Posted through mHandler because the view may only be changed on its own
                    // thread, not on the pool thread that produced the result.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap oldArt = mAlbumArt;
                            if(oldArt != null && !oldArt.isRecycled()) {
                                // Only a cover decoded here is recycled, after the check shows it
                                // is live, and before the new one is set.
                                oldArt.recycle();
                            }
                            mAlbumArt = (Bitmap) ret;
                            iv_music_player_header_image.setImageBitmap(mAlbumArt);
                        }
                    });

                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onDestory() {

            }
        };

        // Any earlier task is destroyed before the new one replaces it, so mCommonAsync only ever
        // refers to the latest request.
        if(mCommonAsync != null) {
            mCommonAsync.destory();
        }
        mCommonAsync = new CommonAsync(mRunnable, mCommonAsyncListener);
        mCommonAsync.executeOnExecutor(FULL_TASK_EXECUTOR, new String[0]);
    }

    private void setCtrlBtnState(int state) {
        // 3 shows the play icon with the pausing text and 2 shows the stop icon with the playing
        // text; other values leave both unchanged.
        if (state == 3) {
            iv_music_player_play.setImageResource(R.drawable.sel_music_player_play1);
            tv_music_statu.setText(FeedbackAPI.mContext.getString(R.string.DM_music_pausing));
        } else if (state == 2) {
            iv_music_player_play.setImageResource(R.drawable.sel_music_player_stop1);
            tv_music_statu.setText(FeedbackAPI.mContext.getString(R.string.DM_music_playing));
        }
    }

    /**
     * 格式化时间
     */
    private static String formatTime(int milliseconds) {
        // Example: 3725000 ms gives 3725 s, 62 minutes, hour 1, second 5 and minute 2, so
        // 01:02:05; 65000 ms gives 01:05.
        int totalSeconds = milliseconds / 1000;
        int minute = totalSeconds / 60;
        int hour = minute / 60;
        int second = totalSeconds % 60;
        minute %= 60;
        // The hour field is shown only from one hour upward.
        return hour == 0 ? String.format("%02d:%02d", minute, second) : String
                .format("%02d:%02d:%02d", hour, minute, second);
    }

    private void selectPlayMode() {
        int mode_set = 0;
        // Cycles 0 to 3 to 2 and back to 0; the icon set is the one for the new mode, matching
        // setPlayMode.
        switch (curPlayMode) {
            case 0:
                mode_set = 3;
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_order);
                break;
            case 2:
                mode_set = 0;
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_single);
                break;
            case 3:
                mode_set = 2;
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_random);
                break;
        }
        curPlayMode = mode_set;
        // The new mode goes to the player and is saved, so it survives reopening the screen.
        AodPlayer.getInstance().setPlayMode(curPlayMode);
        savePlayModeToMemory(curPlayMode);
    }

    private void setPlayMode(int mode) {
        // Uses the same mode-to-icon mapping as selectPlayMode; also saves the mode again when it
        // was just restored.
        switch (mode) {
            case 0:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_single);
                break;
            case 2:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_random);
                break;
            case 3:
                iv_music_player_playmode.setImageResource(R.drawable.sel_music_player_order);
                break;
        }
        curPlayMode = mode;
        AodPlayer.getInstance().setPlayMode(curPlayMode);
        savePlayModeToMemory(curPlayMode);
    }

    @OnClick({R.id.iv_music_player_next, R.id.iv_music_player_pre, R.id.iv_music_player_play, R.id.iv_music_player_back, R.id.iv_music_player_playmode})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_music_player_next) {
            // With a one-file list, next restarts the song instead of changing track.
            if (AodPlayer.getInstance().getFileList().size() == 1) {
                AodPlayer.getInstance().seekTo(0);
            } else {
                // The views show loading placeholders before the player moves on.
                resetView();
                AodPlayer.getInstance().playNext();
            }
        } else if (v.getId() == R.id.iv_music_player_pre) {
            if (AodPlayer.getInstance().getFileList().size() == 1) {
                AodPlayer.getInstance().seekTo(0);
            } else {
                resetView();
                AodPlayer.getInstance().playPre();
            }
        } else if (v.getId() == R.id.iv_music_player_play) {
        	boolean bIsPlaying = AodPlayer.getInstance().getIsPlaying();
            // The button is updated right away from the player's flag rather than waiting for
            // onPlayStateChanged.
            if (bIsPlaying) {
                AodPlayer.getInstance().pause();
                setCtrlBtnState(3);
            } else {
                AodPlayer.getInstance().rePlay();
                setCtrlBtnState(2);
            }
        } else if (v.getId() == R.id.iv_music_player_back) {
            // Leaving through this button closes the screen and also stops playback; the listener
            // is detached before stop is called.
            pop();
            removePlayerListener();
            AodPlayer.getInstance().stop();
        } else if (v.getId() == R.id.iv_music_player_playmode) {
            selectPlayMode();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // System back stops playback the same way as the back button; the stop's status 0 makes
        // MainFragment pop back to itself, so the activity must not pop a second time.
        removePlayerListener();
        AodPlayer.getInstance().stop();
        return true;
    }

    /**
     * 保存播放模式到配置文件，保证每次进入播放歌曲的播放模式
     */
    private void savePlayModeToMemory(int mode) {
        SharedPreferences preferences = FeedbackAPI.mContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously; its result is not checked.
        preferences.edit().putInt(KEY, mode).commit();
    }

    /**
     * 从配置文件读取保存的播放模式
     */
    private int getPlayModeByMemory() {
        SharedPreferences preferences = FeedbackAPI.mContext.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // 3, the mode shown with the order icon, is used when nothing has been saved yet.
        return preferences.getInt(KEY, 3);
    }

    /**
     * Preference file and key under which the play mode is stored.
     */
    private String PREFERENCE_NAME = "com_airdiskpro_music_dialog";
    private String KEY = "play_mode";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_player;
    }

    @Override
    public Object newP() {
        return null;
    }

    private void setListener() {
        iv_music_player_pre.setOnKeyListener(this);
        iv_music_player_play.setOnKeyListener(this);
        iv_music_player_next.setOnKeyListener(this);
        iv_music_player_playmode.setOnKeyListener(this);
        // Moving the progress bar (touch or D-pad) seeks the song.
        sb_music_player_prg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser keeps the player's own setProgress calls from seeking back, and
                // mDuration > 0 blocks seeking before any length is known.
                if (fromUser && mDuration > 0) {
                    // The long product avoids int overflow: 100 times a 30000000 ms song is
                    // 3000000000, past the int range. At 50 percent of 240000 ms it seeks to
                    // 120000.
                    AodPlayer.getInstance().seekTo((int) ((long) progress * mDuration / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Acts on any action other than ACTION_DOWN, so once per press when the key is released;
        // down events return false and pass on.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            // Each case repeats the matching onClick branch; other keys return false so focus
            // navigation still works.
            switch (v.getId()) {
                case R.id.iv_music_player_pre:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (AodPlayer.getInstance().getFileList().size() == 1) {
                            AodPlayer.getInstance().seekTo(0);
                        } else {
                            resetView();
                            AodPlayer.getInstance().playPre();
                        }
                        handled = true;
                    }
                    break;
                case R.id.iv_music_player_next:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (AodPlayer.getInstance().getFileList().size() == 1) {
                            AodPlayer.getInstance().seekTo(0);
                        } else {
                            resetView();
                            AodPlayer.getInstance().playNext();
                        }
                        handled = true;
                    }
                    break;
                case R.id.iv_music_player_play:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        boolean bIsPlaying = AodPlayer.getInstance().getIsPlaying();
                        if (bIsPlaying) {
                            AodPlayer.getInstance().pause();
                            setCtrlBtnState(3);
                        } else {
                            AodPlayer.getInstance().rePlay();
                            setCtrlBtnState(2);
                        }
                        handled = true;
                    }
                    break;
                case R.id.iv_music_player_playmode:
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        selectPlayMode();
                        handled = true;
                    }
                    break;
            }
        }

        return handled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class creates the root view, so the @BindView fields are
        // set before initData uses them.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After the base class tears down, the player listener and any running cover task are
        // released.
        super.onDestroyView();
        // The player and a cover still being read outlive the view, so they are let go first.
        removePlayerListener();
        if (mCommonAsync != null) {
            mCommonAsync.destory();
        }
        // Drops any cover still posted to the handler, so none reaches the image view after
        // unbind.
        mHandler.removeCallbacksAndMessages(null);
        // Unbinding comes last because the steps above may still refer to the bound views.
        unbinder.unbind();
    }
}
