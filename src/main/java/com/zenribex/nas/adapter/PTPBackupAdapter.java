/*
 * Lists PTP backup jobs in a RecyclerView, one row per DMPTPBackupInfo in the inherited data list.
 * onBindViewHolder chooses the row content from the connect status and the backup status. A
 * running backup shows the device name, percent done, remaining items and size, and a transfer
 * speed; a preparing or failed job shows a fixed status text. Speed comes from the per-position
 * maps lastBytes and lastTime, so it appears only from the second bind of a position onward.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.nas.R;
import com.zenribex.nas.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.base.SimpleRecAdapter;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.kit.KnifeKit;

public class PTPBackupAdapter extends SimpleRecAdapter<DMPTPBackupInfo, PTPBackupAdapter.ViewHolder> {

    /**
     * The last byte count and time of each row, by position, so that each row's speed comes from
     * its own samples.
     */
    private Map<Integer, Long> lastBytes = new HashMap<>();
    /**
     * Time in milliseconds of the sample stored in lastBytes for the same position.
     */
    private Map<Integer, Long> lastTime = new HashMap<>();

    public PTPBackupAdapter(Context context){
        super(context);
    }

    @Override
    public ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ptpbackup;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){

        final DMPTPBackupInfo info = data.get(position);

        // A null entry leaves the row untouched.
        if(info != null && info.getConnectStatus() == 0) {

            // Backup status 1 is shown as running and 0 as preparing; other values change nothing.
            if(info.getBackupStatus() == 1){

                String devInfo = info.getDevName();
                holder.tx_info.setText(devInfo);

                int progress = 0;
                try {
                    // Percent done, e.g. 300 of 1200 bytes gives 25; multiplying by 100L keeps the
                    // math in long. A total of 0 throws ArithmeticException, which is swallowed so
                    // the bar shows 0.
                    progress = (int)((info.getAlreadyBytes() * 100l) / info.getTotalBytes());
                }catch (Exception  e){
                }
                holder.progressbar_progress.setProgress(progress);

                // Remaining items are total minus done count; remaining size is total minus done
                // bytes.
                String leftInfo = "剩余项目：" + (info.getTotalCount() - info.getAlreadyCount()) + " （" + Kits.File.convertFileSize(info.getTotalBytes() - info.getAlreadyBytes(), 2) + ")" + "\n";
                holder.tx_left.setText(leftInfo);

                // Speed is derived from the bytes transferred since the previous bind of this row
                if(!lastBytes.containsKey(position)){
                    lastBytes.put(position, info.getAlreadyBytes());
                    lastTime.put(position, System.currentTimeMillis());
                }else {
                    // abs keeps the byte delta non-negative if the done count goes down between
                    // binds.
                    long bytes = Math.abs(info.getAlreadyBytes() - lastBytes.get(position));
                    long time = System.currentTimeMillis() - lastTime.get(position);
                    lastBytes.put(position, info.getAlreadyBytes());
                    lastTime.put(position, System.currentTimeMillis());
                    // Two binds within the same millisecond skip the division and keep the old
                    // speed text.
                    if (time > 0) {
                        // Bytes per millisecond times 1000 gives bytes per second: 500000 bytes
                        // over 250 ms is 2000, shown as 2000000/s. The division truncates, so
                        // under 1 byte per ms shows 0.
                        long speed = bytes/time;
                        String speedText = FileUtil.getLegibilityFileSize(speed*1000) + "/s";
                        holder.tx_speed.setText(speedText);
                    }
                }
            }else if(info.getBackupStatus()  == 0){
                holder.tx_info.setText("正在准备备份...");
            }
        } else if(info != null && info.getConnectStatus() != 0){
            holder.tx_info.setText("备份失败");
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tx_info) TextView tx_info;
        @BindView(R.id.tx_speed) TextView tx_speed;
        @BindView(R.id.tx_left) TextView tx_left;
        @BindView(R.id.progressbar_progress) ProgressBar progressbar_progress;

        public ViewHolder(View view) {
            super(view);
            // KnifeKit.bind fills the @BindView fields from this row's view.
            KnifeKit.bind(this, view);
        }
    }
}
