/*
 * Drives the backup screens after a LAN login and waits until files show up under the device's
 * private directory or the album's count changes. The two album tests put pictures in the phone's
 * media store through TaskTesting. The auto-backup test does the same. The camera-backup test
 * instead feeds progress reports through ShadowDMNativeAPIs and checks per-camera speed, finishing
 * on completion and finishing when the network goes away. loginWithPhotos starts the transfer
 * service, and stopTransfers destroys it after each test and clears screens and task rows, so no
 * test sees another's tasks.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.nas.event.PTPBackupEvent;
import com.zenribex.nas.event.BackFinishEvent;
import com.zenribex.nas.filemanager.FileTaskService;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.activity.PTPBackupActivity;
import com.zenribex.nas.ui.fragment.AlbumFragment;
import com.zenribex.nas.ui.fragment.AutoBackupFragment;
import com.zenribex.nas.ui.fragment.MainFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.event.BusProvider;

import standin.ShadowDMNativeAPIs;

/** Auto backup, manual backup from the albums, camera (PTP) backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The harness rule gives the logged-in screens and the directory whose files the device
     * serves; awaitOnDevice looks for uploaded copies under its privateDir.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private MainActivity main;
    /**
     * Set only by loginWithPhotos, so it stays null in the camera test, which stopTransfers checks
     * before destroying it.
     */
    private ServiceController<FileTaskService> service;
    /**
     * The phone-side Camera folder; albumCountsDownBackupsThatEndAfterItsListCame rebuilds the
     * same path for the file it reports as finished.
     */
    private File camera;

    /** Logged in with the transfer service running, two pictures in the phone's Camera album and a row without a file. */
    private void loginWithPhotos(int size) throws Exception {
        main = app.loginLan();
        // Task rows are cleared before the service starts, so the single success row awaited in
        // autoBackupOfAChosenAlbum can only come from that test.
        TaskTesting.noTasks();
        service = TaskTesting.startTaskService();
        TaskTesting.mediaStore();
        camera = new File(main.getFilesDir(), "DCIM/Camera");
        // Both pictures get the size the test asks for: 2000 bytes for auto backup, 60 KiB for the
        // album tests; the 7 is passed through as given.
        TaskTesting.addPicture(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TaskTesting.file(camera, "c1.jpg", size), 7);
        TaskTesting.addPicture(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, TaskTesting.file(camera, "c2.jpg", size), 7);
        // A media row with a display name but no data path; the album button still reads 2 with it
        // present, so the code under test skips it.
        ContentValues noPath = new ContentValues();
        noPath.put("_display_name", "no-path.jpg");
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
    }

    @After
    public void stopTransfers() {
        if (service != null) {
            service.destroy();
        }
        TaskTesting.closeScreens(main);
        TaskTesting.noTasks();
    }

    /**
     * Polls through AppHarness.await until the text is on the main screen.
     */
    private void awaitText(final String text) {
        AppHarness.await(main, text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(main, text) != null;
            }
        });
    }

    private void awaitOnDevice(final String path) {
        AppHarness.await(main, path + " on the device", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A length above zero, not mere existence, so an upload counts only once the copy
                // has content.
                return new File(app.privateDir, path).length() > 0;
            }
        });
    }

    @Test
    public void autoBackupOfAChosenAlbum() throws Exception {
        loginWithPhotos(2000);
        ((MainFragment) AppHarness.topFragment(main)).start(AutoBackupFragment.newInstance());
        awaitText(main.getString(R.string.DM_Backup_Album_Title));
        // Media backup is switched on before the album picker is opened.
        main.findViewById(R.id.toggle_media).performClick();
        main.findViewById(R.id.toggle_select_album).performClick();
        awaitText("Camera");
        TaskTesting.click(main.getWindow().getDecorView(), "Camera");
        // The "(1)" text is awaited before confirming, so the confirm click happens only after the
        // album choice has registered.
        awaitText("(1)");
        main.findViewById(R.id.layout_backup_confirm).performClick();
        awaitOnDevice("Backup/Camera/c1.jpg");
        awaitOnDevice("Backup/Camera/c2.jpg");
        // Both pictures go out under one task: the wait is for exactly one row in success status,
        // and the backup-type row read next must be that row.
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataSupport.where("taskstatus = ?", String.valueOf(DMTask.DMTask_Status_Success)).find(DMTask.class).size() == 1;
            }
        });
        assertEquals(DMTask.DMTask_Status_Success, DataSupport.where("tasktype = ?", String.valueOf(DMTask.DMTask_Backup)).find(DMTask.class).get(0).getTaskStatus());
    }

    @Test
    public void albumTimelineAndManualBackup() throws Exception {
        loginWithPhotos(60 * 1024);
        // A file already in the device's photos folder, so the day view awaited below has
        // something to list.
        TaskTesting.file(new File(app.privateDir, "photos"), "on-device.jpg", 100);
        ((MainFragment) AppHarness.topFragment(main)).start(AlbumFragment.newInstance(false));
        // The count is 2: the two pictures with paths, not the row without one.
        awaitText(main.getString(R.string.DM_Photos_Btn_Backup_Camera, "2"));
        AppHarness.await(main, "the device's photos by day", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.tv_picture_date) != null && main.findViewById(R.id.tv_picture_date).isShown();
            }
        });
        TaskTesting.click(main.getWindow().getDecorView(), main.getString(R.string.DM_Photos_Btn_Backup_Camera, "2"));
        awaitText("选择未上传照片");
        TaskTesting.click(main.getWindow().getDecorView(), main.getString(R.string.DM_Control_Select));
        main.findViewById(R.id.upload_to_dir).performClick();
        awaitOnDevice("Backup/Camera/c1.jpg");
        awaitOnDevice("Backup/Camera/c2.jpg");
        // After both uploads the same button's count falls to 0.
        awaitText(main.getString(R.string.DM_Photos_Btn_Backup_Camera, "0"));
    }

    @Test
    public void albumCountsDownBackupsThatEndAfterItsListCame() throws Exception {
        loginWithPhotos(60 * 1024);
        AlbumFragment.mBackupFiles = null; // no list fetched yet, as in a new process
        ((MainFragment) AppHarness.topFragment(main)).start(AlbumFragment.newInstance(false));
        // Runs the fragment transaction now so the fragment is attached before the events below
        // are posted.
        main.getSupportFragmentManager().executePendingTransactions();
        DMFile c1 = new DMFile("c1.jpg", new File(camera, "c1.jpg").getPath(), false, 60 * 1024, 0);
        // The same finished file is posted twice. After the first post the count is still 2, so a
        // finish that comes before the list is fetched is not taken off. After the second post the
        // count drops to 1.
        BusProvider.getBus().post(new BackFinishEvent(c1));
        awaitText(main.getString(R.string.DM_Photos_Btn_Backup_Camera, "2"));
        BusProvider.getBus().post(new BackFinishEvent(c1));
        awaitText(main.getString(R.string.DM_Photos_Btn_Backup_Camera, "1"));
    }

    @Test
    public void cameraBackupProgressUntilDoneOrOffline() throws Exception {
        // No loginWithPhotos here, so no transfer service runs for this test.
        main = app.loginLan();
        main.startActivity(new Intent(main, PTPBackupActivity.class));
        final PTPBackupActivity ptp = AppHarness.startNext(main, PTPBackupActivity.class);
        // One report lists both cameras, so both rows must appear on the screen.
        ShadowDMNativeAPIs.reportPTPBackup(new DMPTPBackupInfo(0, 1, "EOS camera", 300, 1200, 1, 4),
                new DMPTPBackupInfo(0, 1, "Nikon camera", 5000, 9000, 2, 4));
        AppHarness.await(ptp, "the cameras' progress", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(ptp, "EOS camera") != null && AppHarness.findText(ptp, "Nikon camera") != null;
            }
        });
        // One second passes on the main looper before the next report. In that report EOS's third
        // value rises from 300 to 600, while Nikon's report repeats unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDMNativeAPIs.reportPTPBackup(new DMPTPBackupInfo(0, 1, "EOS camera", 600, 1200, 2, 4),
                new DMPTPBackupInfo(0, 1, "Nikon camera", 5000, 9000, 2, 4));
        AppHarness.idle();
        // each row's speed comes from its own camera's bytes: the stalled one moves none
        View nikon = (View) AppHarness.findText(ptp, "Nikon camera").getParent();
        assertEquals("0B/s", ((TextView) nikon.findViewById(R.id.tx_speed)).getText().toString());
        // A report listing only the EOS camera; after it the screen is finishing and the latest
        // toast is the completion text.
        ShadowDMNativeAPIs.reportPTPBackup(new DMPTPBackupInfo(0, 2, "EOS camera", 1200, 1200, 4, 4));
        AppHarness.idle();
        assertTrue(ptp.isFinishing());
        assertEquals("备份完成", ShadowToast.getTextOfLatestToast());
        // The first screen is taken all the way to destroyed, which the single-toast check at the
        // end depends on.
        AppHarness.controller(ptp).pause().stop().destroy();

        main.startActivity(new Intent(main, PTPBackupActivity.class));
        PTPBackupActivity again = AppHarness.startNext(main, PTPBackupActivity.class);
        // With no active network and a connectivity broadcast, the second screen must finish as
        // well.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.idle();
        assertTrue(again.isFinishing());
        // the ended first screen no longer hears the bus: one toast, from the screen still there
        ShadowToast.reset();
        BusProvider.getBus().post(new PTPBackupEvent(Arrays.asList(new DMPTPBackupInfo(0, 2, "EOS camera", 1200, 1200, 4, 4))));
        AppHarness.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
