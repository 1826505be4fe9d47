/*
 * Starts a disk format through the presenter as soon as the view is ready. On result 0 it runs a
 * one-second timer that moves a progress bar and label by a count of ticks, not by any progress
 * report. The timer thread only posts a message; the Handler does the count and view updates. Back
 * is refused while progress is above 0 and below 100.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.present.DiskFormatPresent;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportFragment;

public class DiskGuideThreeFragment extends SupportFragment<DiskFormatPresent> {

    @BindView(R.id.format_progress)
    ProgressBar format_progress;

    @BindView(R.id.tx_progress)
    TextView tx_progress;

    /**
     * The number of timer ticks handled so far; progress is derived from it alone.
     */
    private int count;

    public static DiskGuideThreeFragment newInstance() {

        Bundle args = new Bundle();

        DiskGuideThreeFragment fragment = new DiskGuideThreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diskguide_3;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        getP().formatDisk();
    }

    /**
     * On 0, ticks start after one second and repeat every second. On any other value, a toast
     * reports the failure and progress stays at 0, so back still works.
     */
    public void onFormatDiskResult(Integer result) {
        if (result == 0) {
            timer.schedule(task, 1000, 1000);
        } else {
            Toast.makeText(_mActivity, "磁盘格式化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * At 0, before the first tick or after a failure, and at 100, back behaves normally.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (format_progress.getProgress() > 0 && format_progress.getProgress() < 100) {
            Toast.makeText(_mActivity, "磁盘正在格式化，请稍后退出", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * The task only posts what = 1, so every count and view change happens in handleMessage.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                count++;
                DecimalFormat df=new DecimalFormat("###.0");
                // Each tick adds 3.3 percent. Tick 1 shows "3.3%" with bar value 3. Tick 10 shows
                // "33.0%" with bar value 33. Tick 31 shows "100.0%" and stops the timer.
                double progress = Math.min(count * 3.3, 100);
                tx_progress.setText(df.format(progress) + "%");
                format_progress.setProgress((int) progress);
                // Exact equality can be reached because Math.min returns exactly 100 once count *
                // 3.3 passes it.
                if (progress == 100) {
                    timer.cancel();
                }
                if (count > 20) {

                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Used through getP() in initData to start the format.
     */
    @Override
    public DiskFormatPresent newP() {
        return new DiskFormatPresent();
    }

}
