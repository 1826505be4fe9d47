// Stand-in for the AodPlayer module's com.dmairdisk.aodplayer.dialog.MusicPlayerDialog (the module
// is not in the project): a small dialog showing the track AodPlayer is playing, with play/pause
// and next buttons. Its views are built in code.
package com.dmairdisk.aodplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.dmairdisk.aodplayer.impl.MediaPlayerImpl;
import com.dmairdisk.aodplayer.util.FileUtil;

public class MusicPlayerDialog extends Dialog {

    private TextView mSongName;
    private Button mPlayPause;
    private long mCookie;

    private final MediaPlayerImpl.MusicPlayerListener mListener = new MediaPlayerImpl.MusicPlayerListener() {
        @Override
        public void onProgressChanged(String filePath, int duration, int position) {
        }

        @Override
        public void onPlayFileChanged(String filePath) {
            refresh();
        }

        @Override
        public void onPlayStateChanged(int state) {
            refresh();
        }
    };

    public MusicPlayerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mSongName = new TextView(context);
        root.addView(mSongName);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mPlayPause = new Button(context);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AodPlayer player = AodPlayer.getInstance();
                if (player.getIsPlaying()) {
                    player.pause();
                } else {
                    player.rePlay();
                }
            }
        });
        buttons.addView(mPlayPause);
        Button next = new Button(context);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AodPlayer.getInstance().playNext();
            }
        });
        buttons.addView(next);
        root.addView(buttons);

        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCookie = AodPlayer.getInstance().attachListener(mListener);
        refresh();
        mPlayPause.requestFocus();
    }

    @Override
    protected void onStop() {
        AodPlayer.getInstance().removeListener(mCookie);
        super.onStop();
    }

    private void refresh() {
        AodPlayer player = AodPlayer.getInstance();
        String path = player.getCurPlayPath();
        if (path != null && path.startsWith("http")) {
            path = path.split("\\?")[0]; // the device's address: its name without the query
        }
        mSongName.setText(path == null ? "No music" : FileUtil.decode(FileUtil.getFileNameFromPath(path)));
        mPlayPause.setText(player.getIsPlaying() ? "Pause" : "Play");
    }
}
