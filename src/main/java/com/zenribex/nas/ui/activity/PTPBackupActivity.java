/*
 * Shows the device's camera backup progress in a list and closes itself when the backup is over or
 * the network drops. The device listener reposts each progress list as a PTPBackupEvent on the
 * event bus. A subscription takes those events on the main thread, refreshes the adapter and
 * decides whether every entry has ended. A second subscription closes the screen on a disconnect
 * event. onDestroy removes the listener by its id and ends both subscriptions.
 */
package com.zenribex.nas.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.adapter.PTPBackupAdapter;
import com.zenribex.nas.event.NetWorkStatuEvent;
import com.zenribex.nas.event.PTPBackupEvent;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PTPBackupActivity extends SupportActivity {
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;

    private PTPBackupAdapter adapter;
    /**
     * Id returned when the listener is registered; onDestroy needs it to remove that same
     * listener.
     */
    private int ptpListenId;
    private Subscription ptpSubscription, networkSubscription;

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PTPBackupAdapter(this);
        recyclerView.setAdapter(adapter);
        // The device's camera backup progress comes through this listener onto the bus.
        ptpListenId = App.getInstance().getDeviceUser().addPTPBackupListen(new IDeviceUser.DMPTPBackupListener() {
            @Override
            public void onPTPBackupProgressChange(ArrayList<DMPTPBackupInfo> progress) {
                BusProvider.getBus().post(new PTPBackupEvent(progress));
            }
        });

        // onBackpressureLatest keeps only the newest pending event if the main thread falls
        // behind. That loses nothing because each event carries the whole progress list.
        ptpSubscription = BusProvider.getBus().toObservable(PTPBackupEvent.class)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PTPBackupEvent>() {
                    @Override
                    public void call(PTPBackupEvent ptpBackupEvent) {
                        List<DMPTPBackupInfo> dmptpBackupInfos = ptpBackupEvent.getInfo();
                        if (dmptpBackupInfos != null) {
                            adapter.setData(dmptpBackupInfos);
                            int done_count = 0;
                            for (DMPTPBackupInfo dmptpBackupInfo : dmptpBackupInfos) {
                                if (dmptpBackupInfo == null) {
                                    continue;
                                }
                                // An entry counts as ended when its connect status is nonzero or
                                // its backup status is 2. Null entries are skipped but still
                                // counted by size(). For example, entries (0,2), (1,0) and (0,1)
                                // give done_count 2 of 3, so the screen stays open.
                                if (dmptpBackupInfo.getConnectStatus() != 0 || dmptpBackupInfo.getBackupStatus() == 2) {
                                    ++done_count;
                                }
                            }
                            // An empty list gives 0 == 0 and closes the screen at once.
                            if (dmptpBackupInfos.size() == done_count) {
                                finish();
                                Toast.makeText(PTPBackupActivity.this, "备份完成", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        networkSubscription = BusProvider.getBus().toObservable(NetWorkStatuEvent.class)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetWorkStatuEvent>() {
                    @Override
                    public void call(NetWorkStatuEvent event) {
                        if (event.statu == NetWorkStatuEvent.Statu.DISCONNECTED) finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are created in initData, so this teardown relies on initData having
        // run.
        App.getInstance().getDeviceUser().removePTPBackupListen(ptpListenId);
        ptpSubscription.unsubscribe();
        networkSubscription.unsubscribe();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ptpbackup;
    }

    @Override
    public Object newP() {
        return null;
    }
}
