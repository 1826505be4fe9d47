/*
 * Robolectric runs the @Implementation methods of this shadow in place of DMNativeAPIs' own, so
 * every answer comes from the folder named by system properties and from static fields that all
 * instances share: the started and loggedIn flags, the running and cancelled task ids, the
 * backed-up ids and the tags. nativeStartService must come first, since it starts the HTTP server
 * and makes both spaces. A login must then come before any storage call. Results travel back to
 * the app by reflection into private callbacks of the real DMNativeAPIs object, and ticks from
 * Progress, when sent from a worker thread, wait for the main looper.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMAlbumInfo;
import com.zenribex.dmcsdk.model.DMAlbumPage;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMBindCodeResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.model.DMUserSpace;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;
import com.zenribex.dmcsdk.model.DiskExpandInfo;
import com.zenribex.dmcsdk.model.DiskInitInfo;
import com.zenribex.dmcsdk.model.DiskSyncInfo;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the NAS device and its native SDK libDMCSdk.so (the JNI side of
 * com.zenribex.dmcsdk.api.DMNativeAPIs), as a Robolectric shadow registered in
 * robolectric.properties. One device, whose disk is the folder named by the system property
 * "nas.device.root": its private space (bucket 1001) is &lt;root&gt;/private, its public space
 * (bucket 1) &lt;root&gt;/public. Answers are computed from that folder and the device's own state.
 * The device serves its files over HTTP on 127.0.0.1 (port "nas.device.port", default any free
 * one) at /webdav/&lt;path&gt;?USERID=&lt;bucket&gt;, the mUri of every file it returns; it reports
 * itself with that host:port as its ip and publishes it as "nas.device.http". Its identity:
 * "nas.device.uuid", "nas.device.tutk" (TUTK UID), "nas.device.name"; "nas.device.lan" false keeps
 * it off the LAN discovery (reachable only through the P2P tunnel); firmware "nas.device.fw",
 * newest firmware offered "nas.device.fw.latest". The QR scan-login calls poll the account
 * server ("nas.cloud.account.url", see CloudStandIn) for the authorisation a phone completes.
 * Transfers (download, upload, backup, copy, move, firmware, disk init; delete through
 * onNewProgressCallBack) report progress at each quarter; a non-zero listener answer or a
 * nativeCancel* call stops them and removes the partial copy. Storage calls before a login answer
 * 2 (logged out), a missing file 10202. Arguments are taken in the order
 * StorageService/BackupService pass them.
 */
@Implements(DMNativeAPIs.class)
public class ShadowDMNativeAPIs {
    static final long PRIVATE_BUCKET = 1001;
    static final long PUBLIC_BUCKET = 1;

    private static final int OK = 0;
    private static final int LOGGED_OUT = 2;
    private static final int NOT_FOUND = 10202;
    private static final int MKDIR_FAILED = 10204;
    private static final int RENAME_FAILED = 10205;
    private static final int UPLOAD_FAILED = 10209;
    private static final int DELETE_FAILED = 10210;
    private static final int DOWNLOAD_FAILED = 10212;
    private static final int BACKUP_FAILED = 10214;
    private static final int COPY_FAILED = 10215;
    private static final int MOVE_FAILED = 10217;
    private static final int EXISTS = 10218;
    private static final int AUTH_FAILED = 10011;
    private static final int LOGIN_FAILED = 10219;
    private static final int UPGRADE_FAILED = 49;
    private static final int BAD_PARAMETER = 10003;
    private static final int INIT_FAILED = 20007;
    private static final long MAIN_WAIT_MS = 1000;

    private static HttpServer http;
    private static String host;
    private static volatile boolean started;
    private static volatile boolean loggedIn;
    private static String nickName;
    private static String fwVersion;
    private static volatile int qrGeneration;
    private static final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());
    private static final Set<Integer> running = Collections.synchronizedSet(new HashSet<Integer>());
    private static final Set<String> backedUp = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, String> tags = Collections.synchronizedMap(new HashMap<String, String>());

    @RealObject
    private DMNativeAPIs realApi;

    /**
     * Robolectric runs this empty body instead of DMNativeAPIs' own static initializer, so none of
     * that initializer's work happens while this shadow is in use.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    // ---- service, discovery, status, login

    @Implementation
    protected int nativeStartService(String broadcast, String cachePath) {
        synchronized (ShadowDMNativeAPIs.class) {
            if (http == null) {
                startHttp();
            }
            if (root() != null) {
                new File(root(), "private").mkdirs();
                new File(root(), "public").mkdirs();
            }
            started = true;
            loggedIn = false;
        }
        if (onLan()) {
            callback("onDeviceListChangeCallBack", int.class, 0, DMDevice.class, device());
        }
        return OK;
    }

    @Implementation
    protected int nativeStopService() {
        started = false;
        loggedIn = false;
        return OK;
    }

    @Implementation
    protected DMDevice[] nativeGetDevices() {
        return started && onLan() ? new DMDevice[]{device()} : new DMDevice[0];
    }

    @Implementation
    protected int nativeSetGateway(String gateway) {
        return started ? OK : LOGGED_OUT;
    }

    /**
     * Status 0 (ready) for the device's own address (LAN or the loopback end of a tunnel), 3000
     * (no disk) when its folder is missing, -1 (unknown) for any other address.
     */
    @Implementation
    protected DMDeviceStatusInfo nativeGetDeviceStatusInfo(String ip) {
        int status = ip == null || !ip.startsWith("127.0.0.1") ? -1 : root() != null && root().isDirectory() ? 0 : 3000;
        return new DMDeviceStatusInfo(status, new DiskInitInfo(0, 0), new DiskSyncInfo(0, 0), new DiskExpandInfo(0, 0));
    }

    @Implementation
    protected DMLoginResult nativeLoginDeviceByAuth(String account, String authCode) {
        boolean lan = account == null && authCode == null;
        if (!started || !lan && (authCode == null || authCode.isEmpty())) {
            return new DMLoginResult(LOGIN_FAILED, 0);
        }
        loggedIn = true;
        return new DMLoginResult(OK, new Random().nextLong() & Long.MAX_VALUE);
    }

    @Implementation
    protected int nativeLogout() {
        loggedIn = false;
        return OK;
    }

    @Implementation
    protected DMBindCodeResult nativeGetBindCode(String deviceId) {
        if (!started) {
            return new DMBindCodeResult(LOGGED_OUT, null);
        }
        return new DMBindCodeResult(OK, String.format(Locale.US, "%06d", new Random().nextInt(1000000)));
    }

    @Implementation
    protected DMDeviceNickNameResult nativeGetDeviceNickName() {
        return loggedIn ? new DMDeviceNickNameResult(OK, name()) : new DMDeviceNickNameResult(LOGGED_OUT, null);
    }

    @Implementation
    protected int nativeSetDeviceNickName(String name) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        nickName = name;
        return OK;
    }

    // ---- firmware

    @Implementation
    protected DMFwVersionResult nativeGetFWVersion() {
        return loggedIn ? new DMFwVersionResult(OK, fw()) : new DMFwVersionResult(LOGGED_OUT, null);
    }

    /** The newest firmware when it is newer than the installed one, else no info. */
    @Implementation
    protected DMOtaInfoResult nativeCheckNewFw(String deviceIp, String version) {
        if (!loggedIn) {
            return new DMOtaInfoResult(LOGGED_OUT, null);
        }
        String latest = System.getProperty("nas.device.fw.latest", "1.1.0");
        boolean newer = compareVersions(latest, fw()) > 0;
        return new DMOtaInfoResult(OK, newer ? new DMOtaInfo(latest, "Firmware " + latest) : null);
    }

    @Implementation
    protected int nativeUpgradeFw(String deviceIp) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        String latest = System.getProperty("nas.device.fw.latest", "1.1.0");
        Progress p = new Progress(4, 0, 100, false);
        try {
            for (int i = 0; i < 4; i++) {
                if (!p.add(25)) {
                    return UPGRADE_FAILED;
                }
            }
        } finally {
            p.end();
        }
        fwVersion = latest;
        return OK;
    }

    // ---- disk init

    /**
     * Called as (device ip, DeviceStatus value, uid) by InitDeviceService: the init that leads the
     * disk out of that status, with progress type 5 under uid. A format (3001 needs init, 3002
     * initing) empties the disk once progress is complete and makes its two spaces anew; a data
     * sync (3003, 3004) or an expansion (3005, 3006) keeps the files. Other statuses have no init.
     */
    @Implementation
    protected int nativeDeviceExec(String deviceIp, int status, int uid) {
        File r = root();
        if (!started || r == null || deviceIp == null || !deviceIp.startsWith("127.0.0.1")) {
            return LOGGED_OUT;
        }
        if (status < 3001 || status > 3006) {
            return BAD_PARAMETER;
        }
        Progress p = new Progress(5, uid, 100, false);
        try {
            for (int i = 0; i < 4; i++) {
                if (!p.add(25)) {
                    return INIT_FAILED;
                }
            }
        } finally {
            p.end();
        }
        if (status <= 3002) {
            for (File f : list(r)) {
                deleteTree(f);
            }
            backedUp.clear();
            tags.clear();
            if (!new File(r, "private").mkdirs() || !new File(r, "public").mkdirs()) {
                return INIT_FAILED;
            }
        }
        return OK;
    }

    // ---- QR scan login: the device waits for the authorisation a phone completes on the cloud

    @Implementation
    protected int nativeCreateScanLogin(int mode, int flags, String value) {
        return started ? OK : LOGGED_OUT;
    }

    @Implementation
    protected int nativeRequestQRAuthStart(String authId, String info) {
        return started && authId != null ? OK : AUTH_FAILED;
    }

    /**
     * Starts listening for the authorisation of authId (the authID the account server gave out);
     * when a phone has completed it, hands its refresh token to listenQRAuthCallBack.
     */
    @Implementation
    protected int nativeListenQRAuth(final String authId) {
        return listenQR(authId, new QRReport() {
            @Override
            public void report(JsonObject auth) {
                callback("listenQRAuthCallBack", String.class, auth.get("refreshToken").getAsString());
            }
        });
    }

    /** As nativeListenQRAuth, handing the user's nickname and avatar to listenQRUserInfoCallBack. */
    @Implementation
    protected int nativeListenQRUserInfo(String authId) {
        return listenQR(authId, new QRReport() {
            @Override
            public void report(JsonObject auth) {
                callback("listenQRUserInfoCallBack", String.class, auth.get("nickName").getAsString(),
                        String.class, auth.get("userImage").getAsString());
            }
        });
    }

    @Implementation
    protected void nativeRequestQRAuthStop() {
        qrGeneration++;
    }

    @Implementation
    protected void nativeQRScanRelease() {
        qrGeneration++;
    }

    // ---- storage

    @Implementation
    protected DMBucketInfo[] nativeGetBucketList() {
        if (!loggedIn) {
            return null;
        }
        return new DMBucketInfo[]{new DMBucketInfo(PRIVATE_BUCKET, false), new DMBucketInfo(PUBLIC_BUCKET, true)};
    }

    /** Called as (dir, offset, count, sort); count 0 means all. */
    @Implementation
    protected DMFilePageResult nativeGetFileList(DMFile dir, int offset, int count, int sort) {
        File d = resolve(dir);
        if (!loggedIn) {
            return new DMFilePageResult(LOGGED_OUT, null);
        }
        if (d == null || !d.isDirectory()) {
            return new DMFilePageResult(NOT_FOUND, null);
        }
        List<DMFile> files = new ArrayList<>();
        for (File f : list(d)) {
            files.add(toDMFile(f, dir.mBucketId, join(dir.mPath, f.getName())));
        }
        return new DMFilePageResult(OK, new DMFilePage(page(files, sort, offset, count)));
    }

    /** Called as (type, dir, offset, count, sort): the files of one category directly in dir. */
    @Implementation
    protected DMFilePageResult nativeGetFileListInDirByType(int type, DMFile dir, int offset, int count, int sort) {
        if (!loggedIn) {
            return new DMFilePageResult(LOGGED_OUT, null);
        }
        long bucket = bucketDir(dir.mBucketId) != null ? dir.mBucketId : PRIVATE_BUCKET;
        File d = resolve(bucket, dir.mPath);
        if (d == null || !d.isDirectory()) {
            return new DMFilePageResult(NOT_FOUND, null);
        }
        List<DMFile> files = new ArrayList<>();
        for (File f : list(d)) {
            if (f.isFile() && category(f) == type) {
                files.add(toDMFile(f, bucket, join(dir.mPath, f.getName())));
            }
        }
        return new DMFilePageResult(OK, new DMFilePage(page(files, sort, offset, count)));
    }

    /** Called as (types, sort, offset, count): every file of those categories in both spaces. */
    @Implementation
    protected DMFilePageResult nativeGetFilteredDirListByMultiType(Integer[] types, int sort, int offset, int count) {
        if (!loggedIn) {
            return new DMFilePageResult(LOGGED_OUT, null);
        }
        List<Integer> wanted = Arrays.asList(types);
        List<DMFile> files = new ArrayList<>();
        for (long bucket : new long[]{PRIVATE_BUCKET, PUBLIC_BUCKET}) {
            for (Map.Entry<String, File> e : walk(bucket).entrySet()) {
                if (e.getValue().isFile() && wanted.contains(category(e.getValue()))) {
                    files.add(toDMFile(e.getValue(), bucket, e.getKey()));
                }
            }
        }
        return new DMFilePageResult(OK, new DMFilePage(page(files, sort, offset, count)));
    }

    /** Called as (offset, count, sort): each folder of the private space holding pictures. */
    @Implementation
    protected DMAlbumPageResult nativeGetAlbumPage(int offset, int count, int sort) {
        if (!loggedIn) {
            return new DMAlbumPageResult(LOGGED_OUT, null);
        }
        Map<String, File> tree = walk(PRIVATE_BUCKET);
        tree.put("/", bucketDir(PRIVATE_BUCKET));
        final List<DMAlbumInfo> albums = new ArrayList<>();
        final Map<DMAlbumInfo, DMFile> keys = new HashMap<>();
        for (Map.Entry<String, File> e : tree.entrySet()) {
            if (!e.getValue().isDirectory()) {
                continue;
            }
            List<DMFile> pictures = new ArrayList<>();
            long size = 0;
            long date = 0;
            for (File f : list(e.getValue())) {
                if (f.isFile() && category(f) == DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()) {
                    pictures.add(toDMFile(f, PRIVATE_BUCKET, join(e.getKey(), f.getName())));
                    size += f.length();
                    date = Math.max(date, f.lastModified());
                }
            }
            if (pictures.isEmpty()) {
                continue;
            }
            sort(pictures, 5);
            DMFile[] shown = pictures.subList(0, Math.min(4, pictures.size())).toArray(new DMFile[0]);
            String name = e.getKey().equals("/") ? "/" : e.getValue().getName();
            DMAlbumInfo album = ReflectionHelpers.callConstructor(DMAlbumInfo.class,
                    ClassParameter.from(int.class, pictures.size()), ClassParameter.from(int.class, 0),
                    ClassParameter.from(long.class, size), ClassParameter.from(long.class, date),
                    ClassParameter.from(String.class, name), ClassParameter.from(String.class, e.getKey()),
                    ClassParameter.from(DMFile[].class, shown));
            DMFile key = new DMFile(name, e.getKey(), false, size, date);
            keys.put(album, key);
            albums.add(album);
        }
        final Comparator<DMFile> order = comparator(sort);
        Collections.sort(albums, new Comparator<DMAlbumInfo>() {
            @Override
            public int compare(DMAlbumInfo a, DMAlbumInfo b) {
                return order.compare(keys.get(a), keys.get(b));
            }
        });
        List<DMAlbumInfo> shownAlbums = slice(albums, offset, count);
        return new DMAlbumPageResult(OK, new DMAlbumPage(shownAlbums.toArray(new DMAlbumInfo[0])));
    }

    @Implementation
    protected int nativeIsExisted(DMFile file) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File f = resolve(file);
        return f != null && f.exists() ? OK : NOT_FOUND;
    }

    @Implementation
    protected int nativeCreateDir(DMFile dir) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File f = resolve(dir);
        if (f == null) {
            return MKDIR_FAILED;
        }
        if (f.exists()) {
            return EXISTS;
        }
        return f.mkdirs() ? OK : MKDIR_FAILED;
    }

    /** newFile names the full new path, in the same space. */
    @Implementation
    protected int nativeRename(DMFile file, DMFile newFile) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File from = resolve(file);
        File to = resolve(file.mBucketId, newFile.mPath);
        if (from == null || !from.exists()) {
            return NOT_FOUND;
        }
        if (to == null) {
            return RENAME_FAILED;
        }
        if (to.exists()) {
            return EXISTS;
        }
        return from.renameTo(to) ? OK : RENAME_FAILED;
    }

    @Implementation
    protected int nativeMultiDeleteWithCB(DMFile[] files, int uid) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        List<File> targets = new ArrayList<>();
        for (DMFile file : files) {
            File f = resolve(file);
            if (f == null || !f.exists()) {
                return NOT_FOUND;
            }
            targets.add(f);
        }
        Progress p = new Progress(3, uid, targets.size(), true);
        try {
            for (File f : targets) {
                if (!deleteTree(f)) {
                    return DELETE_FAILED;
                }
                if (!p.add(1)) {
                    return DELETE_FAILED;
                }
            }
            return OK;
        } finally {
            p.end();
        }
    }

    /** Copies src into the folder dest. */
    @Implementation
    protected int nativeCopy(DMFile src, DMFile dest, int uid) {
        return copyOrMove(src, dest, uid, false);
    }

    /** Moves src into the folder dest. */
    @Implementation
    protected int nativeMove(DMFile src, DMFile dest, int uid) {
        return copyOrMove(src, dest, uid, true);
    }

    /** dest names the full path of the new file; parents are made, an existing file replaced. */
    @Implementation
    protected int nativeUpload(String localPath, DMFile dest, int uid) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File src = new File(localPath);
        File to = resolve(dest);
        if (!src.isFile()) {
            return NOT_FOUND;
        }
        if (to == null) {
            return UPLOAD_FAILED;
        }
        to.getParentFile().mkdirs();
        return transfer(src, to, new Progress(1, uid, src.length(), false)) ? OK : UPLOAD_FAILED;
    }

    @Implementation
    protected int nativeTagUpload(String localPath, String[] tagList, DMFile dest, int uid) {
        int ret = nativeUpload(localPath, dest, uid);
        if (ret == OK && tagList != null) {
            tags.put(dest.mBucketId + ":" + norm(dest.mPath), join(Arrays.asList(tagList)));
        }
        return ret;
    }

    /** savePath is a local folder (the file keeps its name) or the full local path to write. */
    @Implementation
    protected int nativeDownload(DMFile file, String savePath, int uid) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File src = resolve(file);
        if (src == null || !src.exists()) {
            return NOT_FOUND;
        }
        File to = new File(savePath);
        if (to.isDirectory()) {
            to = new File(to, src.getName());
        } else if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        return transfer(src, to, new Progress(0, uid, size(src), false)) ? OK : DOWNLOAD_FAILED;
    }

    /**
     * Called as (file id, folder name, local path, uid): the local file goes to
     * /Backup/&lt;folder&gt;/ of the private space and its id is remembered.
     */
    @Implementation
    protected DMBackupResult nativeBackup(String fileId, String folder, String localPath, int uid) {
        if (!loggedIn) {
            return new DMBackupResult(LOGGED_OUT);
        }
        File src = new File(localPath);
        if (!src.isFile()) {
            return new DMBackupResult(NOT_FOUND);
        }
        File dir = resolve(PRIVATE_BUCKET, "/Backup/" + (folder == null ? "" : folder));
        if (dir == null) {
            return new DMBackupResult(BACKUP_FAILED);
        }
        dir.mkdirs();
        if (!transfer(src, new File(dir, src.getName()), new Progress(1, uid, src.length(), false))) {
            return new DMBackupResult(BACKUP_FAILED);
        }
        backedUp.add(fileId);
        return new DMBackupResult(OK);
    }

    /** The ids of the files not yet backed up. */
    @Implementation
    protected DMBackupFilesResult nativefilterBackupFiles(String[] ids) {
        if (!loggedIn) {
            return new DMBackupFilesResult(LOGGED_OUT, null);
        }
        List<String> left = new ArrayList<>();
        for (String id : ids) {
            if (!backedUp.contains(id)) {
                left.add(id);
            }
        }
        return new DMBackupFilesResult(OK, left.toArray(new String[0]));
    }

    /**
     * Called as (keywords, search type ordinal, sort, uid). Every file of both spaces whose name
     * holds a keyword, in batches of 20 through onMultiSeachCallBack (state 1), then state 2.
     */
    @Implementation
    protected int nativeMultiSearch(String[] keywords, int type, int sort, int uid) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        int wanted = type == 0 ? DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                : type == 1 ? DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                : type == 2 ? DMFileCategoryType.E_VIDEO_CATEGORY.ordinal() : -1;
        List<DMFile> found = new ArrayList<>();
        for (long bucket : new long[]{PRIVATE_BUCKET, PUBLIC_BUCKET}) {
            for (Map.Entry<String, File> e : walk(bucket).entrySet()) {
                File f = e.getValue();
                if ((wanted < 0 || (f.isFile() && category(f) == wanted)) && matches(f.getName(), keywords)) {
                    String tag = tags.get(bucket + ":" + e.getKey());
                    DMFileWithTag file = new DMFileWithTag(f.getName(), e.getKey(), uri(bucket, e.getKey()),
                            f.isDirectory() ? 1 : 0, f.isDirectory() ? 0 : f.length(), f.lastModified(), bucket,
                            tag == null ? "" : tag);
                    found.add(file);
                }
            }
        }
        sort(found, sort);
        running.add(uid);
        try {
            for (int i = 0; i < found.size(); i += 20) {
                if (cancelled.contains(uid)) {
                    return OK;
                }
                List<DMFile> batch = found.subList(i, Math.min(found.size(), i + 20));
                callback("onMultiSeachCallBack", int.class, uid, int.class, 1,
                        DMFileWithTag[].class, batch.toArray(new DMFileWithTag[0]));
                awaitMain();
            }
            callback("onMultiSeachCallBack", int.class, uid, int.class, 2, DMFileWithTag[].class, null);
            awaitMain();
            return OK;
        } finally {
            running.remove(uid);
            cancelled.remove(uid);
        }
    }

    /** Replaces the tags of one file (what nativeMultiSearch reports as its tag text). */
    @Implementation
    protected int nativeSetFileTag(DMFile file, String[] tagList) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File f = resolve(file);
        if (f == null || !f.exists()) {
            return NOT_FOUND;
        }
        tags.put(file.mBucketId + ":" + norm(file.mPath), join(Arrays.asList(tagList)));
        return OK;
    }

    @Implementation
    protected DMFileAttrInfoResult nativeGetFileAttr(DMFile file) {
        if (!loggedIn) {
            return new DMFileAttrInfoResult(LOGGED_OUT, null);
        }
        File f = resolve(file);
        if (f == null || !f.exists()) {
            return new DMFileAttrInfoResult(NOT_FOUND, null);
        }
        return new DMFileAttrInfoResult(OK, new DMFileAttrInfo(f.getName(), norm(file.mPath), f.isDirectory(),
                size(f), f.lastModified()));
    }

    @Implementation
    protected DMUserSpaceResult nativeGetUserSpaceInfo() {
        if (!loggedIn) {
            return new DMUserSpaceResult(LOGGED_OUT, null);
        }
        File r = root();
        if (r == null) {
            return new DMUserSpaceResult(NOT_FOUND, null);
        }
        return new DMUserSpaceResult(OK, new DMUserSpace(r.getTotalSpace(), r.getUsableSpace(),
                size(bucketDir(PRIVATE_BUCKET)), r.getTotalSpace()));
    }

    @Implementation
    protected int nativeCancelDownloadTask(int uid) {
        return cancel(uid);
    }

    @Implementation
    protected int nativeCancelUploadTask(int uid) {
        return cancel(uid);
    }

    @Implementation
    protected int nativeCancelCopyTask(int uid) {
        return cancel(uid);
    }

    @Implementation
    protected int nativeCancelDeleteTask(int uid) {
        return cancel(uid);
    }

    @Implementation
    protected int nativeCancelSearchTask(int uid) {
        return cancel(uid);
    }

    @Implementation
    protected int nativeCancelFileTasks() {
        synchronized (running) {
            cancelled.addAll(running);
        }
        return OK;
    }

    // ---- transfers

    /**
     * Progress of one transfer, reported at each quarter and at the end. A non-zero answer (read
     * one tick late, as DMNativeAPIs hands it back) or a cancel call stops the transfer. Off the
     * main thread each tick waits until the main thread has delivered it.
     */
    private class Progress {
        final int type;
        final int uid;
        final long total;
        final boolean delete;
        long done;
        long next;

        Progress(int type, int uid, long total, boolean delete) {
            this.type = type;
            this.uid = uid;
            this.total = Math.max(1, total);
            this.delete = delete;
            this.next = Math.max(1, this.total / 4);
            running.add(uid);
        }

        boolean add(long n) {
            done = Math.min(total, done + n);
            if (done < next && done < total) {
                return true;
            }
            next = done + Math.max(1, total / 4);
            return report();
        }

        /** Reports completion if the last tick did not. */
        boolean finish() {
            return done >= total || add(total - done);
        }

        boolean report() {
            Object answer = callback(delete ? "onNewProgressCallBack" : "onProgressCallBack",
                    int.class, type, int.class, uid, long.class, total, long.class, done);
            boolean stop = answer != null && (Integer) answer != 0;
            if (stop || cancelled.contains(uid)) {
                return false;
            }
            awaitMain();
            return !cancelled.contains(uid);
        }

        void end() {
            running.remove(uid);
            cancelled.remove(uid);
        }
    }

    /** Copies a file or folder tree; a stopped or failed transfer leaves nothing behind. */
    private boolean transfer(File src, File dst, Progress p) {
        boolean ok = false;
        try {
            ok = copyTree(src, dst, p) && p.finish();
        } catch (IOException e) {
            ok = false;
        } finally {
            p.end();
            if (!ok) {
                deleteTree(dst);
            }
        }
        return ok;
    }

    private boolean copyTree(File src, File dst, Progress p) throws IOException {
        if (src.isDirectory()) {
            if (!dst.mkdirs() && !dst.isDirectory()) {
                return false;
            }
            for (File child : list(src)) {
                if (!copyTree(child, new File(dst, child.getName()), p)) {
                    return false;
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                if (!p.add(n)) {
                    return false;
                }
            }
        }
        dst.setLastModified(src.lastModified());
        return true;
    }

    private int copyOrMove(DMFile src, DMFile dest, int uid, boolean move) {
        if (!loggedIn) {
            return LOGGED_OUT;
        }
        File from = resolve(src);
        File dir = resolve(dest);
        if (from == null || !from.exists() || dir == null || !dir.isDirectory()) {
            return NOT_FOUND;
        }
        File to = new File(dir, from.getName());
        if (to.exists()) {
            return EXISTS;
        }
        if (to.getAbsolutePath().startsWith(from.getAbsolutePath() + File.separator)) {
            return move ? MOVE_FAILED : COPY_FAILED;
        }
        Progress p = new Progress(2, uid, size(from), false);
        if (move && from.renameTo(to)) {
            boolean ok = p.finish();
            p.end();
            return ok ? OK : MOVE_FAILED;
        }
        if (!transfer(from, to, p)) {
            return move ? MOVE_FAILED : COPY_FAILED;
        }
        return !move || deleteTree(from) ? OK : MOVE_FAILED;
    }

    private int cancel(int uid) {
        if (!running.contains(uid)) {
            return NOT_FOUND;
        }
        cancelled.add(uid);
        return OK;
    }

    /** Waits (at most MAIN_WAIT_MS) until the main looper has run what was posted before. */
    private static void awaitMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(MAIN_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Calls a private callback of the real DMNativeAPIs: pairs of parameter type and value. */
    private Object callback(String name, Object... typesAndValues) {
        ClassParameter<?>[] params = new ClassParameter<?>[typesAndValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = param((Class<?>) typesAndValues[2 * i], typesAndValues[2 * i + 1]);
        }
        return ReflectionHelpers.callInstanceMethod(realApi, name, params);
    }

    @SuppressWarnings("unchecked")
    private static <T> ClassParameter<T> param(Class<T> type, Object value) {
        return new ClassParameter<>(type, (T) value);
    }

    // ---- QR authorisation on the account server

    /**
     * Polls sl/authState of the account server on a thread of its own until authId is authorised
     * (then hands the answer to report), expires, or listening is stopped.
     */
    private int listenQR(final String authId, final QRReport report) {
        if (!started || authId == null) {
            return AUTH_FAILED;
        }
        final int generation = qrGeneration;
        final String base = System.getProperty("nas.cloud.account.url", "https://oauth.cloud.example/");
        Thread poll = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (generation == qrGeneration) {
                        HttpURLConnection c = (HttpURLConnection) new URL(base + "sl/authState?authID="
                                + URLEncoder.encode(authId, "UTF-8")).openConnection();
                        JsonObject state;
                        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                            state = new JsonParser().parse(in).getAsJsonObject();
                        }
                        if (state.get("errorCode").getAsInt() != 0) {
                            return;
                        }
                        JsonObject data = state.getAsJsonObject("data");
                        if (data.get("authorized").getAsBoolean()) {
                            report.report(data);
                            return;
                        }
                        Thread.sleep(200);
                    }
                } catch (IOException | InterruptedException e) {
                    // the account server is gone or listening was interrupted: nothing to report
                }
            }
        }, "nas-device-qr");
        poll.setDaemon(true);
        poll.start();
        return OK;
    }

    private interface QRReport {
        void report(JsonObject auth);
    }

    // ---- camera (PTP) backups on the device

    /**
     * Reports the device's backups of cameras plugged into it, one entry per camera, through
     * DMNativeAPIs' onPTPBackupProgressChange as the native library does.
     */
    public static void reportPTPBackup(DMPTPBackupInfo... infos) {
        ReflectionHelpers.callInstanceMethod(DMNativeAPIs.getInstance(), "onPTPBackupProgressChange",
                ClassParameter.from(DMPTPBackupInfo[].class, infos));
    }

    // ---- the device's folder

    private static File root() {
        String r = System.getProperty("nas.device.root");
        return r == null ? null : new File(r);
    }

    static File bucketDir(long bucket) {
        File r = root();
        if (r == null) {
            return null;
        }
        return bucket == PRIVATE_BUCKET ? new File(r, "private") : bucket == PUBLIC_BUCKET ? new File(r, "public") : null;
    }

    private static File resolve(DMFile file) {
        return file == null ? null : resolve(file.mBucketId, file.mPath);
    }

    /** The local file of a device path, or null for an unknown space or a path leaving it. */
    static File resolve(long bucket, String path) {
        File base = bucketDir(bucket);
        if (base == null || path == null) {
            return null;
        }
        String p = norm(path);
        if (Arrays.asList(p.split("/")).contains("..")) {
            return null;
        }
        return p.equals("/") ? base : new File(base, p.substring(1));
    }

    private static String norm(String path) {
        String p = ("/" + path).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String join(String dir, String name) {
        return norm(norm(dir) + "/" + name);
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Every file and folder under a space, by device path. */
    private static Map<String, File> walk(long bucket) {
        Map<String, File> out = new HashMap<>();
        File base = bucketDir(bucket);
        if (base != null) {
            walk(base, "", out);
        }
        return out;
    }

    private static void walk(File dir, String path, Map<String, File> out) {
        for (File f : list(dir)) {
            String p = path + "/" + f.getName();
            out.put(p, f);
            if (f.isDirectory()) {
                walk(f, p, out);
            }
        }
    }

    private static long size(File f) {
        if (f == null || !f.isDirectory()) {
            return f == null ? 0 : f.length();
        }
        long total = 0;
        for (File child : list(f)) {
            total += size(child);
        }
        return total;
    }

    private static boolean deleteTree(File f) {
        if (f.isDirectory()) {
            for (File child : list(f)) {
                deleteTree(child);
            }
        }
        return f.delete() || !f.exists();
    }

    private static int category(File f) {
        return DMFileTypeUtil.getFileCategoryTypeByName(f.getName()).ordinal();
    }

    private static boolean matches(String name, String[] keywords) {
        String n = name.toLowerCase(Locale.ROOT);
        for (String k : keywords) {
            if (k != null && !k.isEmpty() && n.contains(k.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static DMFile toDMFile(File f, long bucket, String path) {
        DMFile file = ReflectionHelpers.callConstructor(DMFile.class,
                ClassParameter.from(String.class, f.getName()), ClassParameter.from(String.class, path),
                ClassParameter.from(String.class, uri(bucket, path)),
                ClassParameter.from(int.class, f.isDirectory() ? 1 : 0),
                ClassParameter.from(long.class, f.isDirectory() ? 0 : f.length()),
                ClassParameter.from(long.class, f.lastModified()), ClassParameter.from(long.class, bucket));
        file.mLocation = 1;
        return file;
    }

    static String uri(long bucket, String path) {
        StringBuilder sb = new StringBuilder("/webdav");
        try {
            for (String part : norm(path).split("/")) {
                if (!part.isEmpty()) {
                    sb.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.append("?USERID=").append(bucket).toString();
    }

    /** Sorts by DMSortType ordinal (folders first), then takes count files from offset (0 = all). */
    private static DMFile[] page(List<DMFile> files, int sort, int offset, int count) {
        sort(files, sort);
        return slice(files, offset, count).toArray(new DMFile[0]);
    }

    private static <T> List<T> slice(List<T> list, int offset, int count) {
        int from = Math.min(Math.max(0, offset), list.size());
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return new ArrayList<>(list.subList(from, to));
    }

    private static void sort(List<? extends DMFile> files, int sort) {
        Collections.sort(files, comparator(sort));
    }

    private static Comparator<DMFile> comparator(final int sort) {
        return new Comparator<DMFile>() {
            @Override
            public int compare(DMFile a, DMFile b) {
                if (a.isDir != b.isDir) {
                    return a.isDir ? -1 : 1;
                }
                int c;
                switch (sort / 2) {
                    case 1:
                        c = Long.compare(a.mSize, b.mSize);
                        break;
                    case 2:
                        c = Long.compare(a.mLastModify, b.mLastModify);
                        break;
                    default:
                        c = a.mName.compareToIgnoreCase(b.mName);
                }
                if (c == 0) {
                    c = a.mName.compareTo(b.mName);
                }
                return sort % 2 == 0 ? c : -c;
            }
        };
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // ---- identity

    /** "nas.device.lan" false: the device is not on the LAN, only reachable through P2P. */
    private static boolean onLan() {
        return !"false".equals(System.getProperty("nas.device.lan"));
    }

    private static String uuid() {
        return System.getProperty("nas.device.uuid", "NAS-STANDIN-0001");
    }

    private static String name() {
        return nickName != null ? nickName : System.getProperty("nas.device.name", "Stand-in NAS");
    }

    private static String fw() {
        return fwVersion != null ? fwVersion : System.getProperty("nas.device.fw", "1.0.0");
    }

    private static DMDevice device() {
        return new DMDevice(true, name(), uuid(), host, System.getProperty("nas.device.tutk"));
    }

    // ---- HTTP side

    private static void startHttp() {
        try {
            int port = Integer.parseInt(System.getProperty("nas.device.port", "0"));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("device stand-in: cannot listen", e);
        }
        http.createContext("/webdav", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "nas-device-http");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
        host = "127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("nas.device.http", host);
        if (System.getProperty("nas.device.tutk") == null) {
            System.setProperty("nas.device.tutk", "STANDINTUTKUID000001");
        }
    }

    /** GET /webdav/&lt;path&gt;?USERID=&lt;bucket&gt;[&amp;THUMBNAIL=small], with byte ranges. */
    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/webdav".length());
            long bucket = PRIVATE_BUCKET;
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    if (kv.startsWith("USERID=")) {
                        bucket = Long.parseLong(URLDecoder.decode(kv.substring(7), "UTF-8"));
                    }
                }
            }
            File f = resolve(bucket, path);
            if (f == null || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long length = f.length();
            long from = 0;
            long to = length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            int status = 200;
            if (range != null && range.startsWith("bytes=") && length > 0) {
                String[] r = range.substring(6).split("-", -1);
                from = r[0].isEmpty() ? Math.max(0, length - Long.parseLong(r[1])) : Long.parseLong(r[0]);
                to = r[0].isEmpty() || r[1].isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(r[1]));
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            String type = URLConnection.guessContentTypeFromName(f.getName());
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            long n = Math.max(0, to - from + 1);
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, n == 0 ? -1 : n);
            try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[64 * 1024];
                while (n > 0) {
                    int read = in.read(buf, 0, (int) Math.min(buf.length, n));
                    if (read < 0) {
                        break;
                    }
                    out.write(buf, 0, read);
                    n -= read;
                }
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }
}
