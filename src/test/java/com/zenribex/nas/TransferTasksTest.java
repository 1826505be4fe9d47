/*
 * Robolectric tests for moving files between a phone folder and the device folder app.privateDir.
 * They cover one-shot UploadTask and DownloadTask runs with their conflict dialogs, tasks that the
 * managers queue and FileTaskService runs, and the task list and sub-task screens that show and
 * control those tasks. login empties the task tables and queues, task() saves rows to the LitePal
 * tables, and some tests also add those rows to a manager's queue. The @After step destroys any
 * started service, removes the screens and clears the tasks again, because the tables, queues and
 * bus belong to the whole process. Results of background work are read by polling with await on
 * callbacks, files or shown text.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.adapter.SubTaskAdapter;
import com.zenribex.nas.event.SubTaskProgressEvent;
import com.zenribex.nas.event.TaskCancelCurrentEvent;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.DownloadTask;
import com.zenribex.nas.filemanager.DownloadTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.filemanager.FileDownloadTask;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.filemanager.FileTaskService;
import com.zenribex.nas.filemanager.FileUploadTask;
import com.zenribex.nas.filemanager.UploadTask;
import com.zenribex.nas.filemanager.UploadTaskManager;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.activity.SubTaskActivity;
import com.zenribex.nas.ui.fragment.MainFragment;
import com.zenribex.nas.ui.fragment.TaskListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.event.BusProvider;
import rx.Subscription;
import rx.functions.Action1;

/** Transfers with their dialogs, the queued tasks and the task list. */
@RunWith(RobolectricTestRunner.class)
public class TransferTasksTest {
    /**
     * A new harness for each test; uploads to "/" land in its privateDir, as the file checks below
     * rely on.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private MainActivity main;
    private ServiceController<FileTaskService> service;

    private MainActivity login() {
        main = app.loginLan();
        // Tasks are emptied after the login, so the test starts with none, whatever the login or
        // earlier tests left.
        TaskTesting.noTasks();
        return main;
    }

    @After
    public void stopTransfers() {
        // The order matters. The service stops first so no task keeps running, then the screens go
        // so their bus listeners end, then the tables and queues are emptied.
        if (service != null) {
            service.destroy();
        }
        TaskTesting.closeScreens(main);
        TaskTesting.noTasks();
    }

    private void await(String what, Callable<Boolean> condition) {
        // Polls against main, so login must have run first.
        AppHarness.await(main, what, condition);
    }

    private static DMTask task(int type, int status, String source, String target) {
        // Saves a private single-file task with zero counters and no sub-tasks. LitePal's save
        // sets the id that later lookups and intents use.
        DMTask t = new DMTask(type, DMTask.DMTask_File, DMTask.DMTask_Private, status, 0, 0, 0, source, target,
                new ArrayList<DMSubTask>());
        t.save();
        return t;
    }

    private void openTaskList(final String shown) {
        ((MainFragment) AppHarness.topFragment(main)).start(TaskListFragment.newInstance());
        await(shown + " in the task list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(main, shown) != null;
            }
        });
    }

    /** The task list row showing this name. */
    private View row(String name) {
        View v = AppHarness.findText(main, name);
        // Climbs from the text's view until its parent is the RecyclerView. That gives the whole
        // row, which takes the long clicks and holds the row buttons.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private Dialog dialogShowing(final Dialog not) {
        // getLatestDialog keeps returning the old dialog until a new one exists. Passing the
        // previous dialog as not makes this wait for the next one.
        await("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != not && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void uploadAndDownloadWithTheirDialogs() throws Exception {
        login();
        File photo = TaskTesting.file(new File(main.getFilesDir(), "phone"), "photo.jpg", 3000);
        // 9 marks a result that has not arrived yet. These tests see 0 for success and -1 for
        // failure, so 9 cannot be taken for either.
        final int[] result = {9, 9};
        // The 3000-byte phone file is uploaded to the device root and must arrive as photo.jpg in
        // privateDir with all its bytes.
        new UploadTask(main, Arrays.asList(new DMFile("photo.jpg", photo.getPath(), false, 3000, 0)),
                new DMFile("/", App.getInstance().getClientUid())).execute(new UploadTask.OnUploadFinishListener() {
            @Override
            public void oUploadFinish(int r) {
                result[0] = r;
            }
        });
        await("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != 9;
            }
        });
        assertEquals(0, result[0]);
        assertEquals(3000, new File(app.privateDir, "photo.jpg").length());

        // The remote file is given by its path and the client uid, with its name and size filled
        // in by hand before the download.
        DMFile remote = new DMFile("/photo.jpg", App.getInstance().getClientUid());
        remote.mName = "photo.jpg";
        remote.mSize = 3000;
        new DownloadTask(main, Arrays.asList(remote)).execute(new DownloadTask.OnDownloadFinishListener() {
            @Override
            public void onDownloadFinish(int r) {
                result[1] = r;
            }
        });
        await("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[1] != 9;
            }
        });
        assertEquals(0, result[1]);
        // The download is written into FileOperationHelper's download path under the same name.
        assertEquals(3000, new File(FileOperationHelper.getInstance().getDownloadPath(), "photo.jpg").length());
    }

    @Test
    public void taskListResumesAllAndTheServiceUploads() throws Exception {
        login();
        service = TaskTesting.startTaskService();
        File photo = TaskTesting.file(new File(main.getFilesDir(), "phone"), "queued.jpg", 5000);
        // The paused upload is only saved, not queued, so pressing Continue in the list must queue
        // it for the service to run.
        task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Pause, photo.getPath(), "/");
        openTaskList("queued.jpg");
        // The button is found by its text anywhere in the window and clicked at its nearest
        // clickable parent.
        TaskTesting.click(main.getWindow().getDecorView(), main.getString(R.string.DM_Tasklist_Btn_Continue));
        await("the upload to finish in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The finished header, built from DM_Tasklist_Done with "1", shows once the single
                // task is done.
                return AppHarness.findText(main, main.getString(R.string.DM_Tasklist_Done, "1")) != null;
            }
        });
        assertEquals(5000, new File(app.privateDir, "queued.jpg").length());
        // The one upload row in the table must also be marked as a success.
        assertEquals(DMTask.DMTask_Status_Success, DataSupport.where("tasktype = ?", String.valueOf(DMTask.DMTask_Upload)).find(DMTask.class).get(0).getTaskStatus());
    }

    @Test
    public void removingAWaitingDownloadTakesItOffTheQueue() {
        login();
        DMTask t = task(DMTask.DMTask_Download, DMTask.DMTask_Status_Wait, "/movie.mp4", main.getFilesDir().getPath());
        // The task is both saved and queued, so removing it must undo both.
        DownloadTaskManager.getInstance().addTask(new FileDownloadTask(main, t, true));
        openTaskList("movie.mp4");
        row("movie.mp4").performLongClick();
        dialogShowing(null).findViewById(R.id.btn_remove).performClick();
        AppHarness.idle();
        // getTask takes the next task off the queue, as startingAWaitingTaskQueuesItOnce shows, so
        // null means nothing was left.
        assertNull(DownloadTaskManager.getInstance().getTask());
        assertTrue(DataSupport.where("tasktype = ?", String.valueOf(DMTask.DMTask_Download)).find(DMTask.class).isEmpty());
    }

    @Test
    public void removingBackupsTakesTheWaitingOneOffItsQueueAndCancelsTheRunningOne() {
        login();
        DMTask waiting = task(DMTask.DMTask_Backup, DMTask.DMTask_Status_Wait, "/sdcard/DCIM/a.jpg", "/Backup");
        // b.jpg is saved as started but not queued. Removing it must post a backup
        // TaskCancelCurrentEvent instead of taking it off a queue.
        task(DMTask.DMTask_Backup, DMTask.DMTask_Status_Start, "/sdcard/DCIM/b.jpg", "/Backup");
        BackupTaskManager.getInstance().addTask(new FileBackupTask(waiting));
        final List<Integer> cancels = new ArrayList<>();
        Subscription s = BusProvider.getBus().toObservable(TaskCancelCurrentEvent.class).subscribe(e -> cancels.add(e.getTaskType()));
        openTaskList("a.jpg");
        row("a.jpg").performLongClick();
        // first is kept so that the second wait returns the new dialog rather than this one.
        Dialog first = dialogShowing(null);
        first.findViewById(R.id.btn_remove).performClick();
        // The test waits for a.jpg to leave the list before the next long click, so row works on
        // the updated list.
        await("a.jpg to go", () -> AppHarness.findText(main, "a.jpg") == null);
        row("b.jpg").performLongClick();
        dialogShowing(first).findViewById(R.id.btn_remove).performClick();
        AppHarness.idle();
        s.unsubscribe();
        assertNull(BackupTaskManager.getInstance().getTask());
        // Exactly one cancel, of backup type: removing the waiting a.jpg must not post one.
        assertEquals(Arrays.asList(DMTask.DMTask_Backup), cancels);
    }

    @Test
    public void clearingTheFinishedSectionKeepsTheQueue() {
        login();
        task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Success, "/sdcard/done.jpg", "/");
        DMTask waiting = task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Wait, "/sdcard/next.jpg", "/");
        UploadTaskManager.getInstance().addTask(new FileUploadTask(main, waiting, true));
        final String finished = main.getString(R.string.DM_Tasklist_Done, "1");
        openTaskList(finished);
        ((View) AppHarness.findText(main, finished).getParent()).findViewById(R.id.tv_header_clear).performClick();
        TaskTesting.click(dialogShowing(null).getWindow().getDecorView(), main.getString(R.string.DM_Control_Definite));
        await("the finished task to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(main, "done.jpg") == null;
            }
        });
        // The waiting upload must still be queued, because clearing the finished section touches
        // only finished tasks.
        assertNotNull(UploadTaskManager.getInstance().getTask());
    }

    @Test
    public void startingAWaitingTaskQueuesItOnce() {
        login();
        DMTask waiting = task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Wait, "/sdcard/next.jpg", "/");
        UploadTaskManager.getInstance().addTask(new FileUploadTask(main, waiting, true));
        openTaskList("next.jpg");
        // Clicking layout_operate on a waiting row queues it. Each getTask takes one task off, so
        // a task and then null proves the queue holds it exactly once.
        row("next.jpg").findViewById(R.id.layout_operate).performClick();
        assertNotNull(UploadTaskManager.getInstance().getTask());
        assertNull(UploadTaskManager.getInstance().getTask());
    }

    @Test
    public void uploadAsksAboutEachFileTheDeviceHas() throws Exception {
        login();
        File dir = new File(main.getFilesDir(), "phone");
        DMFile a = new DMFile("a.jpg", TaskTesting.file(dir, "a.jpg", 10).getPath(), false, 10, 0);
        DMFile b = new DMFile("b.jpg", TaskTesting.file(dir, "b.jpg", 10).getPath(), false, 10, 0);
        // One-byte files with the same names already on the device make each upload a conflict.
        TaskTesting.file(app.privateDir, "a.jpg", 1);
        TaskTesting.file(app.privateDir, "b.jpg", 1);
        final int[] result = {9};
        new UploadTask(main, Arrays.asList(a, b), new DMFile("/", App.getInstance().getClientUid()))
                .execute(new UploadTask.OnUploadFinishListener() {
                    @Override
                    public void oUploadFinish(int r) {
                        result[0] = r;
                    }
                });
        String skip = main.getString(R.string.DM_Task_Confirm_Jump);
        Dialog first = dialogShowing(null);
        // The skip button's text marks the conflict dialog; any other dialogs shown before it are
        // passed over.
        while (TaskTesting.find(first.getWindow().getDecorView(), skip) == null) {
            first = dialogShowing(first);
        }
        TaskTesting.click(first.getWindow().getDecorView(), skip);
        // Skipping a.jpg must open a second conflict dialog for b.jpg, or dialogShowing times out.
        TaskTesting.click(dialogShowing(first).getWindow().getDecorView(), skip);
        await("the upload to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != 9;
            }
        });
        assertEquals(0, result[0]);
        // Skipping still ends with result 0, and b.jpg keeps its single byte, so the second skip
        // did not overwrite it.
        assertEquals(1, new File(app.privateDir, "b.jpg").length());
    }

    @Test
    public void subTaskListMovesDownloadedFiles() throws Exception {
        login();
        service = TaskTesting.startTaskService();
        File album = new File(app.privateDir, "album");
        TaskTesting.file(album, "a.jpg", 100);
        TaskTesting.file(album, "b.jpg", 100);
        String to = new File(main.getFilesDir(), "got").getPath();
        // A waiting folder download with one saved sub-task per file, each going from /album/name
        // to to/album. SubTaskActivity loads it by the TASK id.
        DMTask folder = new DMTask(DMTask.DMTask_Download, DMTask.DMTask_Folder, DMTask.DMTask_Private,
                DMTask.DMTask_Status_Wait, 0, 0, 0, "/album", to,
                new ArrayList<DMSubTask>());
        folder.save();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            DMSubTask sub = new DMSubTask(DMTask.DMTask_Download, DMTask.DMTask_Private, DMTask.DMTask_Status_Wait,
                    0, 0, 100, 0, "/album/" + name, to + "/album");
            sub.setDmTask(folder);
            sub.save();
        }
        final SubTaskActivity subTasks = Robolectric.buildActivity(SubTaskActivity.class,
                new Intent(main, SubTaskActivity.class).putExtra("TASK", folder.getId()).putExtra("TASK_TYPE", DMTask.DMTask_Download))
                .setup().get();
        AppHarness.await(subTasks, "the sub-files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "进行中(2)" is the in-progress header counting both waiting sub-files.
                return AppHarness.findText(subTasks, "进行中(2)") != null;
            }
        });
        // The task is queued only once the screen shows both files, so the screen must update
        // while the transfer runs.
        DownloadTaskManager.getInstance().addTask(new FileDownloadTask(main, folder, true));
        AppHarness.await(subTasks, "both sub-files to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(subTasks, main.getString(R.string.DM_Tasklist_Done, "2")) != null;
            }
        });
        // The device files arrive under the folder's own name inside to.
        assertEquals(100, new File(to, "album/b.jpg").length());
    }

    @Test
    public void folderTransfersWithAnUnreadableFileFail() throws Exception {
        login();
        File phone = new File(main.getFilesDir(), "phone");
        File album = new File(phone, "album");
        album.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Each album entry is a symbolic link to a 10-byte phone file. Deleting the target of
            // the first listed link leaves one link that cannot be read.
            Files.createSymbolicLink(new File(album, name).toPath(), TaskTesting.file(phone, name, 10).toPath());
        }
        // listFiles gives no fixed order, so either name may break; one broken file is all the
        // test needs.
        File first = album.listFiles()[0];
        Files.delete(Files.readSymbolicLink(first.toPath()));
        DMFile folder = new DMFile("album", album.getPath(), true, 0, 0);
        final int[] result = {9, 9};
        new UploadTask(main, Arrays.asList(folder), new DMFile("/", App.getInstance().getClientUid()))
                .execute(new UploadTask.OnUploadFinishListener() {
                    @Override
                    public void oUploadFinish(int r) {
                        result[0] = r;
                    }
                });
        TaskTesting.file(new File(app.privateDir, "broken"), "b.jpg", 10);
        // On the device side, broken holds a readable b.jpg and an a.jpg linking to a relative
        // target that does not exist, so the folder download also meets an unreadable file.
        Files.createSymbolicLink(new File(app.privateDir, "broken/a.jpg").toPath(), Paths.get("gone.jpg"));
        DMFile remote = new DMFile("/broken", App.getInstance().getClientUid());
        remote.mName = "broken";
        remote.isDir = true;
        new DownloadTask(main, Arrays.asList(remote)).execute(new DownloadTask.OnDownloadFinishListener() {
            @Override
            public void onDownloadFinish(int r) {
                result[1] = r;
            }
        });
        await("both transfers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != 9 && result[1] != 9;
            }
        });
        // Both folder transfers must report -1 rather than skip the bad file.
        assertEquals(-1, result[0]);
        assertEquals(-1, result[1]);
    }

    @Test
    public void queuedUploadsWaitForTheRenameOfASameNamedFile() throws Exception {
        login();
        service = TaskTesting.startTaskService();
        // The service also gets a second start command, with start id 2.
        service.startCommand(0, 2);
        File phone = new File(main.getFilesDir(), "phone");
        // The existing one-byte same.jpg makes the first queued upload ask what to do.
        TaskTesting.file(app.privateDir, "same.jpg", 1);
        DMTask same = task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Wait, TaskTesting.file(phone, "same.jpg", 10).getPath(), "/");
        UploadTaskManager.getInstance().addTask(new FileUploadTask(main, same, true));
        Dialog asked = dialogShowing(null);
        DMTask next = task(DMTask.DMTask_Upload, DMTask.DMTask_Status_Wait, TaskTesting.file(phone, "next.jpg", 10).getPath(), "/");
        UploadTaskManager.getInstance().addTask(new FileUploadTask(main, next, true));
        // The looper runs for 2.5 s while the dialog stays open. next.jpg must still be missing
        // then, so the queue waits behind the question.
        final long end = System.currentTimeMillis() + 2500;
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        assertFalse(new File(app.privateDir, "next.jpg").exists());
        TaskTesting.click(asked.getWindow().getDecorView(), main.getString(R.string.DM_Task_Confirm_Rename));
        await("the queued upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(app.privateDir, "next.jpg").length() == 10;
            }
        });
        // Rename stores the new upload as same(1).jpg and leaves the existing one-byte file
        // untouched.
        assertEquals(10, new File(app.privateDir, "same(1).jpg").length());
        assertEquals(1, new File(app.privateDir, "same.jpg").length());
    }

    @Test
    public void folderUploadReportsTheProgressOfEachSubFile() throws Exception {
        login();
        service = TaskTesting.startTaskService();
        File album = new File(main.getFilesDir(), "album");
        final DMTask folder = new DMTask(DMTask.DMTask_Upload, DMTask.DMTask_Folder, DMTask.DMTask_Private,
                DMTask.DMTask_Status_Wait, 0, 0, 0, album.getPath(), "/",
                new ArrayList<DMSubTask>());
        folder.save();
        // last ends as the b.jpg sub-task, so the progress of the second sub-file is checked, not
        // just the first.
        DMSubTask last = null;
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            last = new DMSubTask(DMTask.DMTask_Upload, DMTask.DMTask_Private, DMTask.DMTask_Status_Wait, 0, 0, 100, 0,
                    TaskTesting.file(album, name, 100).getPath(), "/album/" + name);
            last.setDmTask(folder);
            last.save();
        }
        // The list is synchronized because events may be delivered on a thread other than the
        // test's.
        final List<Integer> progressOf = Collections.synchronizedList(new ArrayList<Integer>());
        Subscription progress = BusProvider.getBus().toObservable(SubTaskProgressEvent.class).subscribe(new Action1<SubTaskProgressEvent>() {
            @Override
            public void call(SubTaskProgressEvent e) {
                progressOf.add(e.getId());
            }
        });
        UploadTaskManager.getInstance().addTask(new FileUploadTask(main, folder, true));
        await("the folder upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is read fresh from the table on each poll, since the saved folder object
                // in the test is not changed by the service.
                return DataSupport.find(DMTask.class, folder.getId()).getTaskStatus() == DMTask.DMTask_Status_Success;
            }
        });
        progress.unsubscribe();
        assertTrue(progressOf.contains(last.getId()));
    }

    @Test
    public void subTaskListShowsAPausedFilesProgressAndLetsGoOfEventsWhenClosed() throws Exception {
        login();
        DMTask folder = task(DMTask.DMTask_Download, DMTask.DMTask_Status_Pause, "/album", "/got");
        // The sub-task is saved paused with progress 30 of 100, so the screen must show 30%
        // without any event.
        DMSubTask paused = new DMSubTask(DMTask.DMTask_Download, DMTask.DMTask_Private, DMTask.DMTask_Status_Pause,
                0, 30, 100, 0, "/album/a.txt", "/got/album");
        paused.setDmTask(folder);
        paused.save();
        ActivityController<SubTaskActivity> screen = Robolectric.buildActivity(SubTaskActivity.class,
                new Intent(main, SubTaskActivity.class).putExtra("TASK", folder.getId()).putExtra("TASK_TYPE", DMTask.DMTask_Download)).setup();
        final SubTaskActivity subTasks = screen.get();
        AppHarness.await(subTasks, "the paused file's progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(subTasks, "30%") != null;
            }
        });
        // The screen is taken through pause, stop and destroy, after which its adapter must stop
        // taking events.
        screen.pause().stop().destroy();
        // A progress event for the same sub-task, sent after the close, must leave the adapter's
        // first item at 30.
        BusProvider.getBus().post(new SubTaskProgressEvent(paused.getId(), 0, 60));
        AppHarness.idle();
        RecyclerView list = subTasks.findViewById(R.id.recyclerView);
        assertEquals(30, ((SubTaskAdapter) list.getAdapter()).getStickyItemList().get(0).getTasks().get(0).getTaskProgress());
    }
}
