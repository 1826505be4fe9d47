/*
 * Drives a sectioned list of transfer tasks with sticky headers. Each DMTaskSticky in
 * stickyHeaderList is one section: its header summarizes its tasks and its rows are DMTask
 * entries. SectioningAdapter asks for section and item counts and calls the bind methods, which
 * pass the data to ItemHeaderViewHolder and ItemChildViewHolder. The header's buttons pause,
 * resume or delete the whole section on an io thread through LitePal and the download, upload or
 * backup managers, then return to the main thread. Row taps are turned back into a section and
 * item index and passed to an OnSetTaskStatusListener.
 */
package com.zenribex.nas.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.event.TaskCancelCurrentEvent;
import com.zenribex.nas.event.TaskClearEvent;
import com.zenribex.nas.event.TaskCountChangeEvent;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.DownloadTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.filemanager.FileDownloadTask;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.FileUploadTask;
import com.zenribex.nas.filemanager.UploadTaskManager;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.DMTaskSticky;
import com.zenribex.nas.ui.widget.ButtonCircleProgressBar;
import com.zenribex.nas.ui.widget.dialog.CircularProgressDialog;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.ui.widget.stickheader.SectioningAdapter;
import com.zenribex.nas.util.FileUtil;
import com.zenribex.nas.util.TransUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.imageloader.ILFactory;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TaskAdapter extends SectioningAdapter {
    /**
     * Supplies strings, resources, dialog owners and the Glide context for both holders.
     */
    private Context context;
    /**
     * onClick skips dispatch while this is null.
     */
    private OnSetTaskStatusListener mListener;
    /**
     * One entry per section, and every lookup by section index reads it. setStickyItemList and
     * clearData change its contents but never the reference, so a list taken from
     * getStickyItemList follows later updates.
     */
    private List<DMTaskSticky> stickyHeaderList;
    /**
     * A single speed text shared by every running row, not kept per task.
     */
    private String mSpeed;
    /**
     * The last non-empty mSpeed that was shown. If setSpeed("1MB/s") is followed by setSpeed(""),
     * a running row still shows 1MB/s.
     */
    private String preSpeed = "";
    private LayoutInflater inflater;

    public TaskAdapter(Context context) {
        this.context = context;
        stickyHeaderList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and the current sections stay. Otherwise the entries are copied into
     * the existing list and every section is redrawn.
     */
    public void setStickyItemList(List<DMTaskSticky> itemList) {
        if (itemList != null) {
            stickyHeaderList.clear();
            stickyHeaderList.addAll(itemList);
            notifyAllSectionsDataSetChanged();
        }
    }

    /**
     * Only stores the value. Running rows show it at their next bind, so the caller must trigger a
     * refresh.
     */
    public void setSpeed(String speed) {
        mSpeed = speed;
    }

    public void setOnSetTaskStatusListener(OnSetTaskStatusListener listener) {
        mListener = listener;
    }

    public List<DMTaskSticky> getStickyItemList() {
        return stickyHeaderList;
    }

    /**
     * Empties the sections and sends both the plain and the section-wide change notices.
     */
    public void clearData() {
        stickyHeaderList.clear();
        notifyDataSetChanged();
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return stickyHeaderList.get(sectionIndex).getTasks() != null &&
                stickyHeaderList.get(sectionIndex).getTasks().size() > 0;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View view = inflater.inflate(R.layout.item_header, parent, false);
        return new ItemHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View view = inflater.inflate(R.layout.item_task, parent, false);
        return new ItemChildViewHolder(view);
    }

    @Override
    public int getNumberOfSections() {
        return stickyHeaderList.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // Unlike doesSectionHaveHeader, this reads the task list without a null check, so every
        // section must hold a non-null list.
        return stickyHeaderList.get(sectionIndex).getTasks().size();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        super.onBindHeaderViewHolder(viewHolder, sectionIndex, headerUserType);

        ItemHeaderViewHolder holder = (ItemHeaderViewHolder) viewHolder;
        // The section index picks the DMTaskSticky whose tasks fill this header.
        DMTaskSticky stickyHeader = stickyHeaderList.get(sectionIndex);
        holder.setHeaderDataToView(stickyHeader);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        super.onBindItemViewHolder(viewHolder, sectionIndex, itemIndex, itemUserType);
        ItemChildViewHolder holder = (ItemChildViewHolder) viewHolder;
        // An item index past the section's current list skips binding, and the reused row keeps
        // whatever it showed before.
        if (itemIndex < stickyHeaderList.get(sectionIndex).getTasks().size()) {
            DMTask stickyItem = stickyHeaderList.get(sectionIndex).getTasks().get(itemIndex);
            holder.setChildDataToView(stickyItem);
        }
    }

    /**
     * 任务的点击事件处理
     */
    public interface OnSetTaskStatusListener {
        /**
         * Called when the operate area of a row is tapped. The indices are the section and the
         * position inside that section.
         */
        void onSetTaskStatus(int sectionIndex, int itemIndex, DMTask task);

        /**
         * Called for taps anywhere else on the row. onClick ignores the returned value.
         */
        boolean onClickTask(int sectionIndex, int itemIndex, DMTask task);

        /**
         * Its result is returned from onLongClick, so true consumes the long press.
         */
        boolean onLongClickTask(int sectionIndex, int itemIndex, DMTask task);
    }

    /**
     * Header of one section. It shows the task count and a pause or continue button, and it runs
     * section-wide pause, resume and clear actions.
     */
    class ItemHeaderViewHolder extends HeaderViewHolder {
        @BindView(R.id.tv_sticky_header)
        TextView tvHeader;
        @BindView(R.id.tv_header_clear)
        TextView tvClear;
        @BindView(R.id.tv_sticky_state)
        TextView tvState;

        /**
         * Created on first use and reused for every later operation from this holder.
         */
        CircularProgressDialog loadingDialog;
        public ItemHeaderViewHolder(View itemView) {
            super(itemView);

            // Binding assigns the three views and attaches the clicks that lead to onPressClear
            // and onPressState.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.tv_header_clear)
        void onPressClear() {
            showClearDialog();
        }

        @OnClick(R.id.tv_sticky_state)
        void onPressState() {
            // The loading dialog is shown before the work starts and is closed only in the
            // main-thread callback after onNext.
            showLoadingDialog();
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // getSection is read inside the io task, so the section is resolved when the
                    // work runs, not at the tap.
                    int headerPosition = getSection();
                    DMTaskSticky header = stickyHeaderList.get(headerPosition);
                    List<DMTask> tasks = header.getTasks();

                    int taskType = 0;
                    // The action follows the button's current label, which setHeaderDataToView
                    // set. The pause label means pause all, and any other text means start all.
                    if(tvState.getText().equals(context.getString(R.string.DM_Tasklist_Btn_Pause))) {
                        System.out.println("pause all");
                        // The cancel event takes the type of the first task, so this branch
                        // expects at least one task in the section.
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(tasks.get(0).getTaskType()));
                        for (int i = 0; i < tasks.size(); i++) {
                            DMTask task = tasks.get(i);
                            taskType = task.getTaskType();
                            // Only waiting or started tasks are paused. Finished, failed or
                            // already paused tasks keep their status.
                            if (task.getTaskStatus() == DMTask.DMTask_Status_Wait ||
                                    task.getTaskStatus() == DMTask.DMTask_Status_Start) {
                                task.setTaskStatus(DMTask.DMTask_Status_Pause);
                                // A fresh DMTask holding only the new status is written with
                                // update(id), so only the status of the row with that id changes.
                                DMTask task_save = new DMTask();
                                task_save.setTaskStatus(DMTask.DMTask_Status_Pause);
                                task_save.update(task.getId());
                            }
                        }

                        // taskType holds the last looped task's type. It picks which manager's
                        // queue to empty, and anything other than download or upload falls to the
                        // backup manager.
                        if (taskType == DMTask.DMTask_Download)
                            DownloadTaskManager.getInstance().clear();
                        else if (taskType == DMTask.DMTask_Upload)
                            UploadTaskManager.getInstance().clear();
                        else
                            BackupTaskManager.getInstance().clear();

                    } else {
                        System.out.println("start all");
                        for (int i = 0; i < tasks.size(); i++) {
                            DMTask task = tasks.get(i);
                            // Every task in the section is set to waiting, whatever its current
                            // status, both in memory and in its row.
                            task.setTaskStatus(DMTask.DMTask_Status_Wait);
                            DMTask task_save = new DMTask();
                            task_save.setTaskStatus(DMTask.DMTask_Status_Wait);
                            task_save.update(task.getId());
                        }

                        // Each task is queued again as a new task object in the manager that
                        // matches its type. Backup tasks are built without a context.
                        for (DMTask task: tasks) {
                            if (task.getTaskType() == DMTask.DMTask_Download) {
                                DownloadTaskManager.getInstance().addTask(new FileDownloadTask(context, task, true));
                            } else if (task.getTaskType() == DMTask.DMTask_Upload) {
                                UploadTaskManager.getInstance().addTask(new FileUploadTask(context, task, true));
                            } else {
                                BackupTaskManager.getInstance().addTask(new FileBackupTask(task));
                            }
                        }
                    }
                    // The emitted value is unused. It only triggers the main-thread step.
                    subscriber.onNext(0);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer ret) {
                            // A full refresh redraws this header, so the button label follows the
                            // new task states.
                            TaskAdapter.this.notifyDataSetChanged();
                            closeLoadingDialog();
                        }
                    });
        }

        void showClearDialog() {
            MessageDialog dialog = new MessageDialog(context);
            // The confirmation text depends on whether this section holds finished tasks.
            DMTaskSticky header = stickyHeaderList.get(getSection());
            if(header.isFinished())
                dialog.setMessage("确认清空已完成的任务?");
            else
                dialog.setMessage(context.getString(R.string.DM_Tasklist_Tip_Remove));
            dialog.setTitleContent(context.getString(R.string.DM_Public_Tips));
            // The cancel handler does nothing, so no task is touched.
            dialog.setLeftBtn(context.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setRightBtn(context.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLoadingDialog();

                    Observable.create(new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            int headerPosition = getSection();
                            DMTaskSticky header = stickyHeaderList.get(headerPosition);
                            // Calls made through this wrapper are synchronized on it, but the list
                            // underneath is the same one the adapter reads.
                            List<DMTask> tasks = Collections.synchronizedList(header.getTasks());

                            // With no tasks, nothing is deleted or posted and nothing is emitted.
                            if (tasks != null && tasks.size() > 0) {
                                // The first task's type stands for the whole section when the
                                // event and the manager are chosen.
                                int taskType = tasks.get(0).getTaskType();
                                // For the unfinished section the running task is cancelled and
                                // the manager queue emptied before the rows are deleted, so the
                                // manager does not keep running work whose rows are gone.
                                if (!header.isFinished()) {
                                BusProvider.getBus().post(new TaskCancelCurrentEvent(taskType));

                                if (taskType == DMTask.DMTask_Download)
                                    DownloadTaskManager.getInstance().clear();
                                else if (taskType == DMTask.DMTask_Upload)
                                    UploadTaskManager.getInstance().clear();
                                else
                                    BackupTaskManager.getInstance().clear();
                                }

                                // Rows are deleted one id at a time. The in-memory section list is
                                // not changed here.
                                for (int i = 0; i < tasks.size(); i++) {
                                    DataSupport.delete(DMTask.class, tasks.get(i).getId());
                                }
                                // Posted after every delete, so receivers see the rows already
                                // gone.
                                BusProvider.getBus().post(new TaskClearEvent(taskType));

                                // For an unfinished section, the manager queue is emptied once
                                // more after the rows are deleted.
                                if (!header.isFinished()) {
                                if (taskType == DMTask.DMTask_Download)
                                    DownloadTaskManager.getInstance().clear();
                                else if (taskType == DMTask.DMTask_Upload)
                                    UploadTaskManager.getInstance().clear();
                                else
                                    BackupTaskManager.getInstance().clear();
                                }

                                subscriber.onNext(0);
                                subscriber.onCompleted();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Integer>() {
                                @Override
                                public void call(Integer ret) {
                                    // No refresh happens here. A count-change event is posted
                                    // instead, and the adapter's own list is not rebuilt in this
                                    // method.
                                    BusProvider.getBus().post(new TaskCountChangeEvent());
                                    closeLoadingDialog();
                                }
                            });
                }
            });
            dialog.show();
        }

        private void showLoadingDialog() {
            // Built once with a fixed title and shown again on later calls.
            if (loadingDialog == null) {
                loadingDialog = new CircularProgressDialog(context);
                loadingDialog.setTitle("操作中...");
            }
            loadingDialog.show();
        }

        private void closeLoadingDialog() {
            // Does nothing if no dialog was ever created.
            if(loadingDialog != null)
                loadingDialog.dismiss();
        }

        /**
         * A null item leaves the header unchanged. An unfinished section with a null or empty task
         * list shows the state button but keeps its old texts.
         */
        public void setHeaderDataToView(DMTaskSticky item) {
            if (item != null) {
                String text;
                if (item.isFinished()) {
                    // A finished section formats the task count into the done string and hides the
                    // state button. Its task list must be non-null here.
                    text = String.format(context.getString(R.string.DM_Tasklist_Done), "" + item.getTasks().size());
                    tvHeader.setText(text);

                    tvState.setVisibility(View.GONE);
                } else {
                    // Made visible again because a reused header may have hidden it for a finished
                    // section.
                    tvState.setVisibility(View.VISIBLE);

                    if (item.getTasks() != null && item.getTasks().size() > 0) {
                        // If any task is started or waiting, the button offers pause, otherwise
                        // continue. Two paused tasks and one waiting task give pause, and
                        // onPressState reads this label back.
                        boolean hasStart = false;
                        for (DMTask task : item.getTasks()) {
                            if (task.getTaskStatus() == DMTask.DMTask_Status_Start || task.getTaskStatus() == DMTask.DMTask_Status_Wait) {
                                hasStart = true;
                                break;
                            }
                        }

                        if (hasStart) tvState.setText(R.string.DM_Tasklist_Btn_Pause);
                        else tvState.setText(R.string.DM_Tasklist_Btn_Continue);

                        // The title follows the first task's type, and the count is the size of
                        // the whole list. For 3 downloads, "3" is formatted into the downloading
                        // string.
                        if(item.getTasks().get(0).getTaskType() == DMTask.DMTask_Download){
                            text = String.format(context.getString(R.string.DM_Tasklist_Downloadlist_Ing), "" + item.getTasks().size());
                        }else if (item.getTasks().get(0).getTaskType() == DMTask.DMTask_Upload){
                            text = String.format(context.getString(R.string.DM_Tasklist_Uploadlist_Ing), "" + item.getTasks().size());
                        } else {
                            //只有一个备份文件夹任务，而且已经完成了
                            if (item.getTasks().size() == 1
                                    && item.getTasks().get(0).getTaskFileType() == DMTask.DMTask_Folder
                                    && item.getTasks().get(0).getTaskStatus() == DMTask.DMTask_Status_Success) {
                                text = "自动备份已完成";
                                tvState.setVisibility(View.GONE);
                                tvClear.setVisibility(View.GONE);
                            } else {
                                int count = item.getTasks().size();
                                System.out.println("header count:" + count);
                                text = String.format("正在备份(%s)", "" + count);
                                tvState.setVisibility(View.VISIBLE);
                                tvClear.setVisibility(View.VISIBLE);
                            }
                        }
                        tvHeader.setText(text);
                    }
                }
            }

        }
    }

    /**
     * Row for one task. It shows the name, status line, speed, progress and icon, and it routes
     * taps and long presses to mListener.
     */
    class ItemChildViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_task_icon)
        ImageView mTaskIcon;
        @BindView(R.id.iv_operate)
        ButtonCircleProgressBar mOperateButton;
        @BindView(R.id.layout_operate)
        RelativeLayout layout_operate;
        @BindView(R.id.tv_file_name)
        TextView mTaskName;
        @BindView(R.id.tv_task_status)
        TextView mTaskStatus;
        @BindView(R.id.tv_task_speed)
        TextView mTaskSpeed;

        public ItemChildViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The whole row and the operate area share this holder as their click listener, and
            // onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            layout_operate.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time. A value of -1 means the holder has no current
            // adapter position, and the tap is dropped.
            int adapterPosition = ItemChildViewHolder.this.getAdapterPosition();
            if(adapterPosition > -1) {
                // Headers and items share one flat position range, so the position is split into a
                // section and an index in it. With a header at 0, position 3 is item 2 of section
                // 0.
                int section = getSectionForAdapterPosition(adapterPosition);
                int item = getPositionOfItemInSection(section, adapterPosition);
                DMTask task = stickyHeaderList.get(section).getTasks().get(item);
                if (mListener != null) {
                    // The operate area sends a status change, and any other tap on the row sends a
                    // task click.
                    if (view.getId() == R.id.layout_operate)
                        mListener.onSetTaskStatus(section, item, task);
                    else
                        mListener.onClickTask(section, item, task);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int adapterPosition = ItemChildViewHolder.this.getAdapterPosition();
            int section = getSectionForAdapterPosition(adapterPosition); //获取的adapterPosition是由item和header的position综合而成的
            int item = getPositionOfItemInSection(section, adapterPosition);
            DMTask task = stickyHeaderList.get(section).getTasks().get(item);
            // The listener's answer decides whether the long press is consumed.
            return mListener.onLongClickTask(section, item, task);
        }


        /**
         * Fills the row from the task's status, then sets the icon and the progress. A status that
         * no case matches leaves the name and status line as the reused row last had them.
         */
        public void setChildDataToView(final DMTask task) {
            String fileName = Kits.File.getFileName(task.getTaskSourcePath());
            System.out.println("adapter curtask status:" + task.getTaskStatus());
            switch (task.getTaskStatus()) {
                case DMTask.DMTask_Status_Start: {
                    // A running row shows mSpeed when it is present and remembers it in preSpeed;
                    // otherwise it shows the remembered value.
                    if(mSpeed != null && mSpeed.length() > 0) {
                        System.out.println("mSpeed:" + mSpeed);
                        mTaskSpeed.setText(mSpeed);
                        preSpeed = mSpeed;
                    } else {
                        mTaskSpeed.setText(preSpeed);
                    }

                    // Clears any error icon that a failed task left on this reused row.
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));

                    if(task.getTaskType() == DMTask.DMTask_Download)
                        mTaskStatus.setText(R.string.DM_Tasklist_Remind_Downloaing);
                    else if(task.getTaskType() == DMTask.DMTask_Upload)
                        mTaskStatus.setText(R.string.DM_Tasklist_Remind_Uploaing);
                    else
                        mTaskStatus.setText("正在备份");

                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.Starting);

                    // A folder task takes its name from an io-thread query of its sub-tasks stored
                    // with status value 2. The text is set when the query returns, and the break
                    // skips the plain file name.
                    if(task.getTaskFileType() == DMTask.DMTask_Folder){
                        Observable.create(new Observable.OnSubscribe<List<DMSubTask>>() {
                            @Override
                            public void call(Subscriber<? super List<DMSubTask>> subscriber) {
                                List<DMSubTask> wait = DataSupport.where("tasktype = ? and taskstatus = ? and dmtask_id = ?",
                                        task.getTaskType() + "" , "2",
                                        task.getId() + "").find(DMSubTask.class);

                                subscriber.onNext(wait);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<DMSubTask>>() {
                                    @Override
                                    public void call(List<DMSubTask> wait) {
                                        // The count is formatted into the remaining-count string
                                        // with ")" appended. Five rows pass "5)" to the format,
                                        // after the folder name and "(".
                                        if(wait != null) {
                                            String text = Kits.File.getFileName(task.getTaskSourcePath()) + "("
                                                    + String.format(context.getString(R.string.DM_Remind_Backup_Bak_Left), wait.size() + ")");
                                            System.out.println("wait size:" + text);
                                            mTaskName.setText(text);
                                        }
                                    }
                                });
                        break;
                    }

                    mTaskName.setText(fileName);
                    break;
                }
                case DMTask.DMTask_Status_Pause: {
                    mTaskName.setText(fileName);
                    mTaskSpeed.setText("");
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    mTaskStatus.setText(R.string.DM_Tasklist_Remind_Pause);

                    mOperateButton.setVisibility(View.VISIBLE);
                    // Paused and waiting rows show the button in End state, while running rows use
                    // Starting.
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                }
                case DMTask.DMTask_Status_Wait: {
                    mTaskName.setText(fileName);
                    mTaskSpeed.setText("");
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));
                    mTaskStatus.setText(R.string.DM_Tasklist_Remind_Waiting);

                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    break;
                }
                case DMTask.DMTask_Status_Success: {
                    mTaskName.setText(fileName);
                    mTaskSpeed.setText("");
                    mTaskStatus.setCompoundDrawables(null, null, null, null);
                    // Resets the red color that an error row may have left on this reused view.
                    mTaskStatus.setTextColor(Color.parseColor("#666666"));

                    String path ;
                    if(task.getTaskUserType() == App.getInstance().getClientUid()) {
                        path = " /" + context.getString(R.string.DM_Backup_USB_To_Myspace) + File.separator;
                    } else {
                        path = " /" + context.getString(R.string.DM_Backup_USB_To_Myspace) + File.separator;
                    }

                    // Downloads and uploads show the target path in their done strings. A finished
                    // backup folder shows its finish time and a fixed name, and any other backup
                    // item shows its target path.
                    if(task.getTaskType() == DMTask.DMTask_Download){
                        mTaskStatus.setText(String.format(context.getString(R.string.DM_Tasklist_Done_Downloadto), path + task.getTaskTargetPath()));
                    }
                    else if(task.getTaskType() == DMTask.DMTask_Upload){
                        mTaskStatus.setText(String.format(context.getString(R.string.DM_Tasklist_Done_Uploadto), path + task.getTaskTargetPath()));
                    }
                    else if(task.getTaskFileType() == DMTask.DMTask_Folder){ //备份任务已完成
                            // The finish value is read as epoch milliseconds and printed as
                            // month-day hour:minute in the default time zone.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                            String date = dateFormat.format(new Date(task.getTaskFinishDate()));
                            mTaskStatus.setText(String.format("完成时间%s", date));
                            mTaskName.setText("备份完成");
                    } else {
                        mTaskStatus.setText(String.format("备份到:%s", path + task.getTaskTargetPath()));
                    }
                    // Finished rows hide the operate button; the progress is still set below.
                    mOperateButton.setVisibility(View.GONE);
                    break;

                }
                case DMTask.DMTask_Status_Error: {
                    mTaskName.setText(fileName);
                    mTaskSpeed.setText("");
                    // Red text and an error icon mark failed rows, and the other handled statuses
                    // reset both.
                    mTaskStatus.setTextColor(Color.RED);

                    // The exists error code has its own message, and every other code is mapped to
                    // text by TransUtil.
                    if (task.getTaskErrorCode() == DMTask.DMTask_CODE_EXIST) {
                        mTaskStatus.setText(R.string.DM_Tasklist_Remind_Error2);
                    } else {
                        mTaskStatus.setText(TransUtil.getErrorMessage(task.getTaskErrorCode()));
                    }

                    Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_task_error, null);
                    // setCompoundDrawables uses the drawable's bounds, so they are set to its
                    // minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTaskStatus.setCompoundDrawablePadding(Kits.Dimens.dpToPxInt(context, 3.0F));
                    mTaskStatus.setCompoundDrawables(drawable, null, null, null);

                    mOperateButton.setVisibility(View.VISIBLE);
                    mOperateButton.setStatus(ButtonCircleProgressBar.Status.End);
                    //错误的文件夹
                    if(task.getTaskFileType() == DMTask.DMTask_Folder){
                        if (task.getTaskErrorCode() == DMTask.DMTask_CODE_EXIST) {
                            mTaskStatus.setText(R.string.DM_Tasklist_Remind_Error2);
                        } else {
                            List<DMSubTask> error = DataSupport.where("tasktype = ? and taskstatus = ? and dmtask_id = ?",
                                    task.getTaskType() + "" , "4",
                                    task.getId() + "").find(DMSubTask.class);

                            if (error != null) {
                                System.out.println("error size:" + error.size());
                                String text = String.format(context.getString(R.string.DM_Tasklist_Remind_Folder_Error0), "" + error.size());
                                mTaskStatus.setText(text);
                            }
                        }

                        Observable.create(new Observable.OnSubscribe<List<DMSubTask>>() {
                            @Override
                            public void call(Subscriber<? super List<DMSubTask>> subscriber) {
                                List<DMSubTask> wait = DataSupport.where("tasktype = ? and taskstatus = ? and dmtask_id = ?",
                                        task.getTaskType() + "" , "2",
                                        task.getId() + "").find(DMSubTask.class);

                                subscriber.onNext(wait);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<DMSubTask>>() {
                                    @Override
                                    public void call(List<DMSubTask> wait) {
                                        if(wait != null) {
                                            System.out.println("wait size:" + wait.size());
                                            String text;
                                            // The name shows the remaining count only when it is
                                            // above zero, and the bare folder name otherwise.
                                            if(wait.size() > 0 ) {
                                                text = Kits.File.getFileName(task.getTaskSourcePath()) + "("
                                                        + String.format(context.getString(R.string.DM_Remind_Backup_Bak_Left), wait.size() + ")");
                                            } else {
                                                text = Kits.File.getFileName(task.getTaskSourcePath()) ;
                                            }
                                            mTaskName.setText(text);
                                        }
                                    }
                                });
                    }
                    break;
                }
                default:
                    break;
            }

            // Only file and folder types set an icon. A file's icon depends on its category and
            // its location.
            if (task.getTaskFileType() == DMTask.DMTask_File) { // file
                DMFile item = new DMFile();

                item.setPath(task.getTaskSourcePath());
                item.setName(Kits.File.getFileName(task.getTaskSourcePath()));
                item.mType = DMFileTypeUtil.getFileCategoryTypeByName(item.mName);
                // The bucket is the public or the client uid, depending on the task's user type,
                // and it feeds the thumbnail path.
                item.mBucketId = task.getTaskUserType() == DMTask.DMTask_Public ?
                        App.getInstance().getPublicUid() : App.getInstance().getClientUid();
                // Download tasks mark the file LOCATION_UDISK and every other type LOCATION_LOCAL,
                // which picks the thumbnail branch below.
                if(task.getTaskType() == DMTask.DMTask_Download)
                    item.mLocation = DMFile.LOCATION_UDISK;
                else
                    item.mLocation = DMFile.LOCATION_LOCAL;

                // Pictures load a thumbnail as a bitmap with placeholder and failure images. UDISK
                // music and video use their type icon as the fallback, local video loads from the
                // file, and anything else gets a fixed logo from FileUtil.
                if (item.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .asBitmap()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .error(R.drawable.photo_fail)
                            .placeholder(R.drawable.ready_to_loading_image)
                            .into(mTaskIcon);

                } else if (item.mType == DMFileCategoryType.E_MUSIC_CATEGORY && item.mLocation == DMFile.LOCATION_UDISK) {
                    Glide.with(context)
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .error(R.drawable.icon_music)
                            .placeholder(R.drawable.icon_music)
                            .into(mTaskIcon);

                } else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY && item.mLocation == DMFile.LOCATION_UDISK) {
                    Glide.with(App.getInstance())
                            .load(FileOperationHelper.getInstance().getThumbFullPath(item))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .error(R.drawable.icon_video)
                            .placeholder(R.drawable.icon_video)
                            .into(mTaskIcon);
                }else if (item.mType == DMFileCategoryType.E_VIDEO_CATEGORY && item.mLocation == DMFile.LOCATION_LOCAL) {
                    // A local video is loaded directly from its path, with no placeholder or error
                    // image.
                    Glide.with(context).load(Uri.fromFile(new File(item.mPath))).into(mTaskIcon);
                } else {
                    int iconId = FileUtil.getFileLogo(item);
                    ILFactory.getLoader().loadResource(mTaskIcon, iconId, null);
                }
            } else if (task.getTaskFileType() == DMTask.DMTask_Folder) { // folder
                // Folders always get the fixed folder icon.
                mTaskIcon.setImageResource(R.drawable.icon_folder);
            }
            // Progress is set for every status, including rows whose button is hidden.
            mOperateButton.setProgress(task.getTaskProgress());
        }
    }

}
