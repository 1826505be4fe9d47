/*
 * Asks the user to confirm the removal of one transfer task, which arrives as a serializable
 * DMTask in the arguments bundle. On confirmation, the task is first detached from its manager
 * according to its status and type. A waiting task is removed from the queue of the download,
 * backup or upload manager, and a running task gets a TaskCancelCurrentEvent for its type. The
 * task's database row is then deleted through LitePal, the optional listener is told, and the
 * dialog closes. A tap on the main layout only closes it.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenribex.nas.R;
import com.zenribex.nas.event.TaskCancelCurrentEvent;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.DownloadTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.filemanager.FileDownloadTask;
import com.zenribex.nas.filemanager.FileUploadTask;
import com.zenribex.nas.filemanager.UploadTaskManager;
import com.zenribex.nas.model.DMTask;

import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.crud.DataSupport;

public class TaskDeleteFragmentDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The task travels in the arguments, so a recreated fragment can read it back in onCreate
     * under the same "TASK" key.
     */
    public static TaskDeleteFragmentDialog newInstance(DMTask task) {

        TaskDeleteFragmentDialog fragment = new TaskDeleteFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("TASK", task);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Set in onCreate. onClick relies on it being non-null.
     */
    private DMTask mTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTask = (DMTask) getArguments().getSerializable("TASK");
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Optional. It is called after the row is deleted and before dismiss.
     */
    private OnRemoveListener listener;

    public void setOnTaskRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_dailog_task_delete, container);
        parent.findViewById(R.id.btn_remove).setOnClickListener(this);
        parent.findViewById(R.id.layout_main).setOnClickListener(this);
        return parent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_remove:
                // status 2: still queued, drop it from the manager's queue
                if(mTask.getTaskStatus() == DMTask.DMTask_Status_Wait){
                    // Type 0 goes to the download manager, type 2 to the backup manager. Every
                    // other type goes to the upload manager.
                    if(mTask.getTaskType() == DMTask.DMTask_Download) {
                        DownloadTaskManager.getInstance().removeTask(new FileDownloadTask(getContext(), mTask,false));
                    }else if(mTask.getTaskType() == DMTask.DMTask_Backup) {
                        BackupTaskManager.getInstance().removeTask(new FileBackupTask(mTask));
                    }else{
                        UploadTaskManager.getInstance().removeTask(new FileUploadTask(getContext(),mTask,false));
                    }
                }else if(mTask.getTaskStatus() == DMTask.DMTask_Status_Start){
                    // status 0: currently running, ask the manager to cancel it
                    if(mTask.getTaskType() == DMTask.DMTask_Download) {
                        // Only types 0, 1 and 2 get a cancel event. For other types the running
                        // task is left alone.
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.DMTask_Download));
                    }else if(mTask.getTaskType() == DMTask.DMTask_Upload){
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.DMTask_Upload));
                    }else if(mTask.getTaskType() == DMTask.DMTask_Backup){
                        BusProvider.getBus().post(new TaskCancelCurrentEvent(DMTask.DMTask_Backup));
                    }
                }

                // Runs whatever the status is. A task that is neither waiting nor started, such as
                // a paused or finished one, skips both branches above and is only deleted from the
                // database.
                DataSupport.delete(DMTask.class, mTask.getId());
                if (listener != null) {
                    // The listener runs before dismiss, so a caller that reloads its list right
                    // away already finds the row gone.
                    listener.onRemove();
                }
                dismiss();
                break;
            // Closes the dialog and removes nothing.
            case R.id.layout_main:
                dismiss();
                break;
        }
    }

    public interface OnRemoveListener {
        void onRemove();
    }
}
