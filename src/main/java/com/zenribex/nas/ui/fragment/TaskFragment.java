/*
 * Shows the tasks of one transfer kind, chosen by the TYPE argument, in a RecyclerView with sticky
 * section headers. The presenter loads the tasks as DMTaskSticky sections and returns them through
 * onGetDataFinish. The code treats section 0 as unfinished and section 1 as finished. Bus
 * subscriptions keep that held list current: progress events update a task in place, status events
 * move finished tasks or record errors, and clear events reload from the presenter. Adapter
 * callbacks pause or re-queue a task, open the sub-tasks of a folder, and offer removal on a long
 * press.
 */
package com.zenribex.nas.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.adapter.TaskAdapter;
import com.zenribex.nas.event.TaskCancelCurrentEvent;
import com.zenribex.nas.event.TaskClearEvent;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.event.TaskProgressEvent;
import com.zenribex.nas.event.TaskStatusEvent;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.DownloadTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.filemanager.FileDownloadTask;
import com.zenribex.nas.filemanager.FileUploadTask;
import com.zenribex.nas.filemanager.UploadTaskManager;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.DMTaskSticky;
import com.zenribex.nas.present.TaskPresent;
import com.zenribex.nas.ui.activity.SubTaskActivity;
import com.zenribex.nas.ui.widget.stickheader.StickyHeaderLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TaskFragment extends SupportFragment<TaskPresent> {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private TaskAdapter mTaskAdapter;

    // 0: download, 1: upload, 2: backup
    private int mTaskType;


    /**
     * The type is read back in initData and compared with the task type in every bus event, so it
     * must be one of the DMTask type constants.
     */
    public static TaskFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until the first onGetDataFinish, which is why every callback and bus handler checks it
     * first. Index 0 holds unfinished tasks and index 1 finished ones.
     */
    private List<DMTaskSticky> mDatas;


    private Handler mHandler;

    @Override
    public void initData(Bundle savedInstanceState) {

        // The no-argument Handler binds to the current thread's looper, which is the thread
        // running initData. Status events are handled on the main thread, and their UI refresh is
        // routed through here.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Every message triggers this full refresh, whatever its what value. The 1111 sent
                // below is never inspected.
                mTaskAdapter.notifyDataSetChanged();
                mTaskAdapter.notifyAllSectionsDataSetChanged();
            }
        };
        // Read before any subscription is made, because each handler filters its events by this
        // type.
        mTaskType = getArguments().getInt("TYPE");
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());

        // 使用默认的ItemAnimator
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        mTaskAdapter =  new TaskAdapter(_mActivity);
        // Searches only the unfinished section by id, so a toggle on a task in the finished
        // section changes nothing.
        mTaskAdapter.setOnSetTaskStatusListener(new TaskAdapter.OnSetTaskStatusListener() {
            @Override
            public void onSetTaskStatus(int sectionPos, int itemPos, DMTask task) {

                if(mDatas != null){
                    DMTaskSticky unfinished = mDatas.get(0);

                    for(int i=0;i<unfinished.getTasks().size();i++){

                        DMTask cur = unfinished.getTasks().get(i);
                        if(cur.getId() == task.getId()){

                            // running tasks get paused, all others are queued again at the head
                            if(cur.getTaskStatus() == DMTask.DMTask_Status_Start){

                                System.out.println("pause task:" + cur.getId());
                                cur.setTaskStatus(DMTask.DMTask_Status_Pause);
                                cur.update(cur.getId());


                            }else{

                                System.out.println("start task:" + cur.getId());
                                cur.setTaskStatus(DMTask.DMTask_Status_Wait);
                                cur.update(cur.getId());

                                // The queue is chosen by this fragment's type and not by the
                                // task's own type field.
                                if(mTaskType == DMTask.DMTask_Upload){
                                    UploadTaskManager.getInstance().addTaskToHead(new FileUploadTask(_mActivity,cur,true));

                                }
                                else if(mTaskType == DMTask.DMTask_Download){
                                    DownloadTaskManager.getInstance().addTaskToHead(new FileDownloadTask(_mActivity,cur,true));
                                }else  if(mTaskType == DMTask.DMTask_Backup){
                                    BackupTaskManager.getInstance().addTaskToHead(new FileBackupTask(cur));
                                }
                            }

                            // Posted for both a pause and a re-queue, and tagged with the task's
                            // own type rather than mTaskType.
                            BusProvider.getBus().post(new TaskCancelCurrentEvent(cur.getTaskType()));

                            mTaskAdapter.notifyDataSetChanged();
                            break;

                        }
                    }
                }



            }

            @Override
            public boolean onClickTask(int sectionPos, int itemPos, DMTask task) {

                boolean ret = false;

                if(task.getTaskFileType() == DMTask.DMTask_Folder){
                    ret = true;
                    Intent intent = new Intent(_mActivity, SubTaskActivity.class);
                    intent.putExtra("TASK_TYPE",mTaskType);
                    intent.putExtra("TASK",task.getId());
                    startActivity(intent);
                }

                return ret;
            }

            @Override
            public boolean onLongClickTask(int sectionPos, int itemPos, DMTask task) {

                // Backup folder tasks get no remove dialog and every other task does. The long
                // press is reported as handled either way.
                if(task.getTaskType() == DMTask.DMTask_Backup && task.getTaskFileType() == DMTask.DMTask_Folder){

                }else{
                    showRemoveDialog(task);
                }

                return true;
            }
        });
        mRecyclerView.setAdapter(mTaskAdapter);



        // onBackpressureLatest keeps only the newest pending progress event when the main thread
        // falls behind, so in-between updates can be skipped.
        mSubscriptions.add(BusProvider.getBus()
                .toObservable(TaskProgressEvent.class)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskProgressEvent>() {
                    @Override
                    public void call(TaskProgressEvent event) {

                        // Only tasks in the unfinished section are updated. A progress event also
                        // forces the task's status to started, and the speed goes to the adapter
                        // as a single value, not onto the task.
                        if(event.getTaskType() == mTaskType && mDatas != null){

                            DMTaskSticky unfinished = mDatas.get(0);

                            for(int i=0;i<unfinished.getTasks().size();i++){

                                DMTask task = unfinished.getTasks().get(i);
                                if(task.getId() == event.getId()){

                                    task.setTaskProgress(event.getProgress());
                                    task.setTaskStatus(DMTask.DMTask_Status_Start);
                                    mTaskAdapter.setSpeed(event.getSpeed());

                                    mTaskAdapter.notifyDataSetChanged();

                                    break;

                                }
                            }
                        }

                    }
                }));


        // observeOn hands the events to the main thread, where the list is laid out, so the
        // list is changed there; the redraw goes through mHandler.
        mSubscriptions.add(BusProvider.getBus()
                .toObservable(TaskStatusEvent.class)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskStatusEvent>() {
                    @Override
                    public void call(TaskStatusEvent event) {

                        // Needs both sections. The task list of the finished section is created
                        // here if it is missing, so the insert below cannot hit null.
                        if (event.getTaskType() == mTaskType && mDatas != null &&
                                mDatas.size() >= 2) {

                            DMTaskSticky unfinished = mDatas.get(0);
                            DMTaskSticky finished = mDatas.get(1);
                            if(finished.getTasks() == null){
                                finished.setTasks(new ArrayList<DMTask>());
                            }

                            DMTask curTask = null;
                            for(DMTask task : unfinished.getTasks()){
                                if(task.getId() == event.getId()){
                                    curTask = task;
                                    break;
                                }
                            }


                            // An event for a task that is not in the unfinished section, including
                            // one already moved to finished, is ignored.
                            if(curTask != null){

                                // status 3: finished, move the task to the completed section
                                if (event.getStatus() == DMTask.DMTask_Status_Success) {

                                    // For example, with unfinished [A, B] and finished [C], a
                                    // success event for B leaves unfinished [A] and finished [B,
                                    // C], because completed tasks are inserted at the front.
                                    unfinished.getTasks().remove(curTask);
                                    curTask.setTaskStatus(DMTask.DMTask_Status_Success);
                                    finished.getTasks().add(0,curTask);

                                }else{
                                    System.out.println("curtask status:" + event.getStatus());
                                    // Any other status, such as a failure, leaves the task in the
                                    // unfinished section with its new status and error code.
                                    curTask.setTaskStatus(event.getStatus());
                                    curTask.setTaskErrorCode(event.getErrorCode());
                                }

                                // refresh on the handler's thread
                                mHandler.sendEmptyMessage(1111);


                            }


                        }
                    }
                }));

        //当任务删除后
        mSubscriptions.add(BusProvider.getBus()
                .toObservable(TaskClearEvent.class)
                .subscribe(new Action1<TaskClearEvent>() {
                    @Override
                    public void call(TaskClearEvent event) {

                        if(event.getTaskType() == mTaskType) {

                            getP().getData(mTaskType);

                        }

                    }
                }));


        // The first load. Its result arrives in onGetDataFinish, and until then mDatas stays null.
        getP().getData(mTaskType);

    }


    @BindView(R.id.emptyRl)
    LinearLayout layout_empty;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    @BindView(R.id.emptyImageView)
    ImageView emptyImageView;
    private void showRemoveDialog(DMTask task) {
        TaskDeleteFragmentDialog dialog = TaskDeleteFragmentDialog.newInstance(task);
        dialog.setOnTaskRemoveListener(new TaskDeleteFragmentDialog.OnRemoveListener() {
            @Override
            public void onRemove() {
                // The count event is posted before the reload, so other listeners learn of the
                // removal even if this tab is not refreshed yet.
                BusProvider.getBus().post(new TaskCountChangeEvent());
                getP().getData(mTaskType);
            }
        });
        dialog.show(getFragmentManager(), "DeleteTaskFragmentDialog");
    }


    /**
     * Replaces the held sections as a whole, so in-place changes made by events give way to the
     * presenter's data. The code expects at least two sections, each with a non-null task list.
     */
    public void onGetDataFinish(List<DMTaskSticky> ret){

        mDatas = ret;
        mTaskAdapter.setStickyItemList(mDatas);
        mTaskAdapter.notifyDataSetChanged();
        // The empty layout appears only when both sections are empty, and its icon and text depend
        // on this tab's type.
        if(ret.get(0).getTasks().size() == 0 &&
                ret.get(1).getTasks().size() == 0){
            layout_empty.setVisibility(View.VISIBLE);

            if(mTaskType == DMTask.DMTask_Upload){
                emptyImageView.setImageResource(R.drawable.file_upload_normal);
                emptyTextView.setText("你还没有传输记录哦~");
            }else if(mTaskType == DMTask.DMTask_Download){
                emptyImageView.setImageResource(R.drawable.file_down_normal);
                emptyTextView.setText("你还没有传输记录哦~");
            }else  if(mTaskType == DMTask.DMTask_Backup){
                emptyImageView.setImageResource(R.drawable.file_upload_normal);
                emptyTextView.setText("你还没有备份记录哦~");
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public TaskPresent newP() {
        return new TaskPresent();
    }

    public boolean useEventBus(){
        return true;
    }
}
