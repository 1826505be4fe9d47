/*
 * Loads tasks from LitePal for TaskFragment as two DMTaskSticky groups: unfinished first (flag
 * false), then finished (flag true), with status 3 marking finished. For backup tasks the
 * automatic media task (taskfiletype 1) is left out of both queries and, when AUTO_BACKUP_MEDIA is
 * on, put at the head of the unfinished group whatever its status. Queries run on an RxJava io
 * thread and the list is handed to the view on the main thread.
 */
package com.zenribex.nas.present;

import android.preference.PreferenceManager;

import com.zenribex.nas.App;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.DMTaskSticky;
import com.zenribex.nas.ui.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TaskPresent extends SPresent<TaskFragment> {
    public void getData(final int mTaskType) {
        Observable.create(new Observable.OnSubscribe<List<DMTaskSticky>>() {
            @Override
            public void call(Subscriber<? super List<DMTaskSticky>> subscriber) {
                List<DMTaskSticky> ret = new ArrayList<>();
                List<DMTask> unfinished;
                System.out.println("taskpresent not start:" + new Date(System.currentTimeMillis()));
                unfinished = new ArrayList<>();
                if (mTaskType == DMTask.DMTask_Backup) {
                    // Backup tasks not yet finished, leaving out the automatic task, which is
                    // added separately below.
                    unfinished = DataSupport
                            .where("tasktype = ? and taskstatus != ? and taskfiletype != ?", "" + mTaskType, "3", "1")
                            .find(DMTask.class);
                    boolean auto_media = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("AUTO_BACKUP_MEDIA", false);
                    if (auto_media) {
                        // The automatic media backup task is always listed first
                        List<DMTask> auto = DataSupport
                                .where("tasktype = ? and taskfiletype = ?", "" + mTaskType, "1")
                                .find(DMTask.class,true);
                        if (auto != null && auto.size() > 0) {
                            System.out.println("TaskPresent auto size:"+auto.size());
                            unfinished.add(0,auto.get(0));
                        }
                    }
                } else {
                    unfinished = DataSupport
                            .where("tasktype = ? and taskstatus != ?", "" + mTaskType, "3")
                            .find(DMTask.class);
                }
                System.out.println("taskpresent not end:" + new Date(System.currentTimeMillis()));
                // Each group always gets a list, empty when the query gives null.
                if (unfinished == null) {
                    unfinished = new ArrayList<>();
                }
                ret.add(new DMTaskSticky(false, unfinished));
                System.out.println("taskpresent suc start:" + new Date(System.currentTimeMillis()));
                List<DMTask> success;
                success = new ArrayList<>();
                if(mTaskType != DMTask.DMTask_Backup){
                    // Finished non-backup tasks come newest finished first; finished backup tasks
                    // below come in the query's default order.
                    success = DataSupport
                            .where("tasktype = ? and taskstatus = ?", ""+mTaskType,"3")
                            .order("taskfinishdate desc")
                            .find(DMTask.class);
                }else {
                    success = DataSupport
                            .where("tasktype = ? and taskstatus = ? and taskfiletype != ?", "" + mTaskType,"3", "1")
                            .find(DMTask.class);
                }
                System.out.println("taskpresent suc end:" + new Date(System.currentTimeMillis()));
                if (success == null) {
                    success = new ArrayList<>();
                }
                ret.add(new DMTaskSticky(true, success));
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(getV().<List<DMTaskSticky>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMTaskSticky>>() {
                    @Override
                    public void call(List<DMTaskSticky> ret) {
                        // Any exception thrown by onGetDataFinish is swallowed.
                        try {
                            getV().onGetDataFinish(ret);
                        }catch (Exception e){

                        }
                    }
                });
    }
}
