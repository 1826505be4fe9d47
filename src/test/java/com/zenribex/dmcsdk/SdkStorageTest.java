/*
 * Exercises the storage service that the app's file tasks use, on a device logged into over the
 * LAN. setUp builds a private space on disk and starts a fresh SDK. It then waits for a LAN
 * device, logs in with DeviceUser.loginLANDevice, and keeps the storage service plus the private
 * bucket's user id. Each test addresses files as DMFile paths with that id, and checks the results
 * both through the SDK and through java.io on the same folder. Blocking calls run through
 * Listen.onWorker, which keeps idling the main looper while the worker waits, because listener
 * callbacks arrive there.
 */
package com.zenribex.dmcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.impl.DeviceUser;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMUpload;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The storage calls the app's file tasks make, on a device logged in over the LAN (LANLoginTask). */
@RunWith(RobolectricTestRunner.class)
public class SdkStorageTest {
    /**
     * 256 KiB, 262144 bytes. The last progress call of a full transfer of the video must be
     * {MOVIE, MOVIE}.
     */
    private static final int MOVIE = 256 * 1024;

    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    /**
     * The folder behind the private bucket: the DMFile path "/Up/video.mp4" ends up as
     * space/Up/video.mp4.
     */
    private File space;
    private File local;
    /**
     * The user id of the private bucket, passed as every DMFile's second argument.
     */
    private long priv;
    private IStorageService storage;

    @Before
    public void loginOnTheLan() throws IOException {
        File root = disk.newFolder("nas");
        System.setProperty("nas.device.root", root.getPath());
        space = new File(root, "private");
        // mkdirs must report that it created the folder, which holds only in a fresh temporary
        // folder.
        assertTrue(new File(space, "Photos").mkdirs());
        Files.write(new File(space, "video.mp4").toPath(), new byte[MOVIE]);
        // "ten bytes!" is exactly 10 bytes in UTF-8; the copy test expects progress {10, 10} from
        // it.
        Files.write(new File(space, "note.txt").toPath(), "ten bytes!".getBytes("UTF-8"));
        Files.write(new File(space, "Photos/beach.jpg").toPath(), new byte[100]);
        local = disk.newFolder("local");

        final DMCSDK sdk = Listen.freshSdk();
        Listen l = new Listen();
        sdk.start(l.as(ISDK.DMCSDKStartListener.class));
        l.await("onStartSuccess");
        // Discovery may lag behind onStartSuccess, so the device list is polled until it has an
        // entry.
        Listen.until(() -> sdk.getLanDeviceList() != null && !sdk.getLanDeviceList().isEmpty());
        DMDevice device = sdk.getLanDeviceList().get(0);
        IDeviceUser user = new DeviceUser(null, device);
        l = new Listen();
        user.loginLANDevice(device, l.as(IDeviceUser.DeviceLoginListener.class));
        l.await("onLoginSuccess");
        storage = user.getStorageService();
        for (DMBucketInfo bucket : storage.getBucketList()) {
            // Public buckets leave priv unchanged, so it ends as the user id of the last
            // non-public bucket, or 0 if there is none.
            priv = bucket.isPublic() ? priv : bucket.getUserId();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("nas.device.root");
        DMCSDK.getInstance().destroy();
    }

    @Test
    public void transfersReportProgressAndAStoppedOneLeavesNothing() throws IOException {
        DMFile movie = new DMFile("/video.mp4", priv);
        File saved = new File(local, "video.mp4");
        Listen stopped = new Listen();
        // A non-zero answer from the listener's int method stops the transfer at its first
        // progress call.
        stopped.answer = -1;
        assertNotEquals(0, (int) Listen.onWorker(() -> storage.download(new DMDownload(movie, saved.getPath(), stopped.as(DMDownload.DownloadListener.class)))));
        // The stopped download must return non-zero and leave no partial file at the target.
        assertFalse(saved.exists());

        Listen down = new Listen();
        assertEquals(0, (int) Listen.onWorker(() -> storage.download(new DMDownload(movie, saved.getPath(), down.as(DMDownload.DownloadListener.class)))));
        // The last progress call reports total and done both equal to MOVIE, 262144 of 262144.
        assertArrayEquals(new long[]{MOVIE, MOVIE}, down.lastProgress());
        assertEquals(MOVIE, saved.length());

        Listen up = new Listen();
        // Uploading to "/Up/video.mp4" creates the Up folder in the private space, which does not
        // exist beforehand.
        assertEquals(0, (int) Listen.onWorker(() -> storage.upload(new DMUpload(saved.getPath(), new DMFile("/Up/video.mp4", priv), up.as(DMUpload.UploadListener.class)))));
        assertArrayEquals(new long[]{MOVIE, MOVIE}, up.lastProgress());
        assertEquals(MOVIE, new File(space, "Up/video.mp4").length());

        Listen copy = new Listen();
        assertEquals(0, (int) Listen.onWorker(() -> storage.copy(new DMCopy(new DMFile("/note.txt", priv), new DMFile("/Photos", priv), copy.as(DMCopy.CopyListener.class)))));
        // Copy progress counts bytes: the 10-byte note gives {10, 10}.
        assertArrayEquals(new long[]{10, 10}, copy.lastProgress());
        assertEquals("ten bytes!", new String(Files.readAllBytes(new File(space, "Photos/note.txt").toPath()), "UTF-8"));

        Listen delete = new Listen();
        List<DMFile> gone = Collections.singletonList(new DMFile("/Up", priv));
        assertEquals(0, (int) Listen.onWorker(() -> storage.delete(new DMDelete(gone, delete.as(DMDelete.DeleteListener.class)))));
        // Delete progress counts the entries in the list, 1 of 1, even though the Up folder holds
        // a file.
        assertArrayEquals(new long[]{1, 1}, delete.lastProgress());
        assertFalse(new File(space, "Up").exists());
    }

    @Test
    public void sortedPageSearchAndAMissingFile() {
        // Sorted by SIZE_DES: the expected order puts the folder Photos first, then video.mp4 at
        // 262144 bytes, then note.txt at 10.
        DMFilePageResult page = storage.getFilePage(new DMFile("/", priv), 0, 0, DMSortType.SIZE_DES);
        assertEquals(0, page.getErrorCode());
        List<String> names = new ArrayList<>();
        for (DMFile f : page.getFilePage().getFiles()) {
            names.add(f.mName);
        }
        assertEquals("[Photos, video.mp4, note.txt]", names.toString());

        Listen found = new Listen();
        // The upper-case keyword must still find beach.jpg when searching pictures, so matching
        // ignores case.
        DMSearch search = new DMSearch(Collections.singletonList("BEACH"), DMSearch.DMSearchType.TYPE_PICTURE, found.as(DMSearch.SearchListener.class));
        assertEquals(0, (int) Listen.onWorker(() -> storage.search(search, DMSortType.NAME_ASC)));
        // The first callback other than progress must be onFileSearched, carrying the list of
        // matches.
        List<?> files = (List<?>) found.await("onFileSearched")[0];
        assertEquals("/Photos/beach.jpg", ((DMFile) files.get(0)).mPath);
        assertEquals(1, files.size());

        File lost = new File(local, "lost.txt");
        // A missing file returns 10202, even with no listener; no local file may be created for
        // it.
        assertEquals(10202, (int) Listen.onWorker(() -> storage.download(new DMDownload(new DMFile("/lost.txt", priv), lost.getPath(), null))));
        assertFalse(lost.exists());
        assertFalse(storage.isExisted(new DMFile("/lost.txt", priv)));
    }

    @Test
    public void searchesAtOnceKeepTheirFilesApartAndNeedNoListener() throws InterruptedException {
        Listen beach = new Listen();
        Listen note = new Listen();
        Thread one = new Thread(() -> storage.search(new DMSearch(Collections.singletonList("beach"), DMSearch.DMSearchType.TYPE_UNKNOW, beach.as(DMSearch.SearchListener.class)), DMSortType.NAME_ASC));
        Thread two = new Thread(() -> storage.search(new DMSearch(Collections.singletonList("note"), DMSearch.DMSearchType.TYPE_UNKNOW, note.as(DMSearch.SearchListener.class)), DMSortType.NAME_ASC));
        one.start();
        two.start();
        // No time bound here: both threads must reach TIMED_WAITING before await starts idling the
        // main looper.
        while (one.getState() != Thread.State.TIMED_WAITING || two.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5); // both have sent their first files and wait for the main looper
        }
        assertEquals(1, ((List<?>) beach.await("onFileSearched")[0]).size());
        // Each listener receives only its own match, one file each, although both searches ran at
        // once.
        assertEquals(1, ((List<?>) note.await("onFileSearched")[0]).size());

        // With a null listener, the search must still complete and return 0.
        assertEquals(0, (int) Listen.onWorker(() -> storage.search(new DMSearch(Collections.singletonList("note"), DMSearch.DMSearchType.TYPE_UNKNOW, null), DMSortType.NAME_ASC)));
    }
}
