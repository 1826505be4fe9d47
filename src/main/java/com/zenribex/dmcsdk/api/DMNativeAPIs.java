/*
 * Wraps the DMCSdk native library in one process-wide instance that declares its native entry
 * points and turns events coming back through private callback methods into calls on app
 * listeners. Running tasks are tracked in a map from request uid to Request, filled by addListen
 * and emptied by removeListen. Progress, search and GPS callbacks look the uid up there and pick
 * the listener by the request's class. The progress, search, GPS, device-list and PTP callbacks
 * post their work to the main looper, so those listeners run on the main thread; the error,
 * user-state and QR ones call their listener on the calling thread. Device-list and PTP listeners
 * share one cookie counter, and the library is loaded when the class initialises.
 */
package com.zenribex.dmcsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMBindCodeResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMCopyAsync;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfo;
import com.zenribex.dmcsdk.model.DMDefaultSpaceLimitInfoResult;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDeleteAsync;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.zenribex.dmcsdk.model.DMDeviceNickNameResult;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMDiskStatusInfoResult;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileRecordPage;
import com.zenribex.dmcsdk.model.DMFileWithGps;
import com.zenribex.dmcsdk.model.DMFileWithTag;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DMLoginResult;
import com.zenribex.dmcsdk.model.DMOtaInfoResult;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.model.DMRequestInfoResult;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSearchAsync;
import com.zenribex.dmcsdk.model.DMSharedBindUrlResult;
import com.zenribex.dmcsdk.model.ZenriBexInfoResult;
import com.zenribex.dmcsdk.model.DMTutkInfoResult;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.zenribex.dmcsdk.model.DMUsbBackupInfoResult;
import com.zenribex.dmcsdk.model.DMUserInfoResult;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;
import com.zenribex.dmcsdk.model.Request;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DMNativeAPIs {
    /**
     * Set once by getInstance and never cleared, so every caller shares the same maps and listener
     * slots below.
     */
    private static DMNativeAPIs mInstance;
    /**
     * Single slot: attachErrorListener replaces it, and while it is null error codes are dropped.
     */
    private DMErrorListener errorListener;
    /**
     * Single slot shared by listenOtaState and setUpgradeFw; type 4 progress goes here whatever
     * uid it carries.
     */
    private IFWOTAService.UpgradeListener fwUpgradeListener;
    /**
     * Keyed by the cookie returned from attachDeviceListListener; stays null until the first
     * listener is attached, and device events are dropped while it is null.
     */
    private Map<Integer, DMDeviceListChangeListener> mDevicesListenerMap;
    /**
     * Keyed by the cookie returned from attachPTPBackupListener; null until the first attach.
     */
    private Map<Integer, IDeviceUser.DMPTPBackupListener> mPTPListenerMap;
    private IQRLoginService.QRAuthListener qrAuthListener;
    private IQRLoginService.QRUserInfoListener qrUserInfoListener;
    private IDeviceUser.DMUserStateListener userStateListener;
    /**
     * Static and shared by both attach methods, so device and PTP cookies never repeat each other:
     * 1, 2, 3 and so on in call order.
     */
    private static int mInitCookie = 1;
    /**
     * Holds whatever the most recent progress listener returned, for all tasks at once; it is
     * written only inside posted runnables on the main thread.
     */
    private int ret_progress = 0;
    /**
     * Request per uid. Progress, search and GPS callbacks ignore any uid that has no entry here.
     */
    private Map<Integer, Request> mTaskpMap = new HashMap();
    /**
     * One buffer per search task, keyed by request uid, so results of searches running at the same
     * time are batched apart.
     */
    private Map<Integer, List<DMFileWithTag>> searchLists = new HashMap();
    /**
     * One buffer per GPS task, batched the same way as searchLists.
     */
    private Map<Integer, List<DMFileWithGps>> gpsLists = new HashMap();
    /**
     * Bound to the main looper, so every posted runnable runs on the main thread, in posting
     * order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Native entry points into DMCSdk. Those taking a uid pass the same number that the callbacks
     * below use to find the Request in mTaskpMap.
     */
    public native int nativeAddTagToFiles(DMFile[] files, String[] tags);

    public native DMBackupResult nativeBackup(String fileUuid, String fileDir, String filePath, int uid);

    public native int nativeCancelCopyTask(int uid);

    public native int nativeCancelDeleteTask(int uid);

    public native int nativeCancelDownloadTask(int uid);

    public native int nativeCancelFileTasks();

    public native int nativeCancelGpsTask(int uid);

    public native int nativeCancelSearchTask(int uid);

    public native int nativeCancelUploadTask(int uid);

    public native DMOtaInfoResult nativeCheckNewFw(String deviceIp, String version);

    public native int nativeClearUser(int userId);

    public native int nativeCopy(DMFile src, DMFile dest, int uid);

    public native int nativeCreateDir(DMFile dir);

    public native int nativeCreateScanLogin(int width, int height, String contentString);

    public native int nativeDeviceExec(String deviceIp, int status, int uid);

    public native int nativeDeviceSupport(int feature);

    public native int nativeDownload(DMFile file, String savePath, int uid);

    public native int nativeDownloadLog(int type, String savePath, int uid);

    public native int nativeGetAdminPasswordState(String account);

    public native DMFilePage nativeGetAggregationPage(int type, int page, int pageSize);

    public native DMAlbumPageResult nativeGetAlbumPage(int page, int pageSize, int sortType);

    public native DMBindCodeResult nativeGetBindCode(String deviceIp);

    public native DMBucketInfo[] nativeGetBucketList();

    public native DMDeviceInfoResult nativeGetDeviceInfo();

    public native DMDeviceNickNameResult nativeGetDeviceNickName();

    public native int nativeGetDeviceRemoteBindFlag();

    public native DMDeviceStatusInfo nativeGetDeviceStatusInfo(String deviceIp);

    public native DMUserInfoResult nativeGetDeviceUsers();

    public native DMDevice[] nativeGetDevices();

    public native DMDiskStatusInfoResult nativeGetDiskStatusInfos();

    public native DMFwVersionResult nativeGetFWVersion();

    public native DMFileAttrInfoResult nativeGetFileAttr(DMFile file);

    public native DMFilePageResult nativeGetFileList(DMFile dir, int page, int pageSize, int sortType);

    public native int nativeGetFileListByGPS(int uid, double latitude1, double longitude1, double latitude2, double longitude2);

    public native DMFilePageResult nativeGetFileListInDirByType(int type, DMFile dir, int page, int pageSize, int sortType);

    public native DMFileRecordPage nativeGetFileRecordPage(int type, int page, int pageSize);

    public native String nativeGetFileUri(String path, long id);

    public native DMFilePageResult nativeGetFilteredDirListByMultiType(Integer[] types, int sortType, int page, int pageSize);

    public native DMRequestInfoResult nativeGetRequestInfo(String requestId);

    public native int nativeGetSambaStatus();

    public native int nativeGetSelfStartStatus();

    public native DMSharedBindUrlResult nativeGetSharedBindUrl();

    public native DMDefaultSpaceLimitInfoResult nativeGetSpaceLimitInfo();

    public native int nativeGetSpaceLimitStatus();

    public native ZenriBexInfoResult nativeGetSysInfo();

    public native DMUsbBackupInfoResult nativeGetUsbBackupSettings();

    public native DMUserSpaceResult nativeGetUserSpaceInfo();

    public native DMUserSpaceInfo[] nativeGetUserSpaceInfos();

    public native int nativeHideFileRecord(int type, int id, int hidden);

    public native int nativeInitScanLogin(String account, String token);

    public native int nativeIsExisted(DMFile file);

    public native int nativeListenOtaState(String deviceIp);

    public native int nativeListenQRAuth(String authId);

    public native int nativeListenQRUserInfo(String authId);

    public native int nativeListenUserStateChange(String userId);

    public native int nativeLoginAdmin(String password);

    public native DMLoginResult nativeLoginDeviceByAuth(String account, String authCode);

    public native int nativeLogout();

    public native int nativeModifyAdminPassword(String oldPassword, String newPassword);

    public native int nativeMove(DMFile src, DMFile dest, int uid);

    public native int nativeMultiDeleteWithCB(DMFile[] files, int uid);

    public native int nativeMultiSearch(String[] keywords, int type, int sortType, int uid);

    public native void nativeQRScanRelease();

    public native int nativeRegisterDevice(String deviceId, String token);

    public native int nativeRelaxUpload(String localPath, long offset, long length, DMFile dest);

    public native int nativeRename(DMFile file, DMFile newFile);

    public native int nativeRequestQRAuthStart(String authId, String info);

    public native void nativeRequestQRAuthStop();

    public native int nativeRootDevice();

    public native int nativeSendAuthCode(String authId, String authCode);

    public native int nativeSendUserInfo(String authId, String nickName, String imageUrl);

    public native int nativeSetAdminPassword(String account, String password);

    public native int nativeSetDeviceNickName(String nickName);

    public native int nativeSetDeviceRemoteBindFlag(int flag);

    public native int nativeSetFileTag(DMFile file, String[] tags);

    public native int nativeSetGateway(String gateway);

    public native int nativeSetSambaStatus(int status);

    public native int nativeSetSelfStartStatus(int status);

    public native int nativeSetSpaceLimitInfo(DMDefaultSpaceLimitInfo info);

    public native int nativeSetSpaceLimitStatus(int status);

    public native int nativeSetUsbBackupSettings(DMUsbBackupInfo info);

    public native int nativeSetUserSpace(int userId, long space);

    public native int nativeStartService(String broadcast, String cachePath);

    public native int nativeStopService();

    public native int nativeTagUpload(String localPath, String[] tags, DMFile dest, int uid);

    public native int nativeUpgradeFw(String deviceIp);

    public native int nativeUpload(String localPath, DMFile dest, int uid);

    public native DMBackupFilesResult nativefilterBackupFiles(String[] paths);

    public native DMTutkInfoResult natvieGetTutukInfo();

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private DMNativeAPIs() {
    }

    /**
     * Package-private, so only code in this package can attach an error listener.
     */
    interface DMErrorListener {
        void onGetErrorCode(int errCode);
    }

    /**
     * The type argument and device come straight from onDeviceListChangeCallBack; type 0 is the
     * case it logs as an added device.
     */
    public interface DMDeviceListChangeListener {
        void onDeviceListChanged(int type, DMDevice device);
    }

    /**
     * Double-checked: the unlocked test skips the lock once the instance exists, and the second
     * test inside the lock stops two threads that both saw null from each making one.
     */
    public static DMNativeAPIs getInstance() {
        if (mInstance == null) {
            synchronized (DMNativeAPIs.class) {
                if (mInstance == null) {
                    mInstance = new DMNativeAPIs();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs on the calling thread, not the main looper, unlike the progress callbacks.
     */
    private void listenErrorCode(int code) {
        DMErrorListener dMErrorListener = this.errorListener;
        if (dMErrorListener != null) {
            dMErrorListener.onGetErrorCode(code);
        }
    }

    /**
     * Runs on the calling thread; with no listener set the state string is dropped.
     */
    private void listenUserStateChange(String state) {
        IDeviceUser.DMUserStateListener dMUserStateListener = this.userStateListener;
        if (dMUserStateListener != null) {
            dMUserStateListener.onUserStateChange(state);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops error delivery.
     */
    public void attachErrorListener(DMErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Posts the dispatch to the main thread, then picks the listener from the type code: 0
     * download, 1 upload or backup, 2 copy, 4 firmware upgrade, 5 init task. Any other type, or a
     * total of zero or less, is ignored. The listener's answer to onProgressChange is kept in
     * ret_progress and handed back by the next callback.
     */
    private int onProgressCallBack(final int type, final int uid, final long total, final long already) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                DMDownloadAsync downloadAsyncRequest;
                DMUploadAsync uploadAsyncRequest;
                DMBackup backupRequest;
                DMBackupAsync backupAsyncRequest;
                DMCopyAsync copyAsyncRequest;
                DMInitTask initRequest;
                // For type 0 only DMDownload and DMDownloadAsync requests are served; a uid held
                // by any other Request class gets no progress.
                if (type == 0 && total > 0) {
                    if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
                        if (DMDownload.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                            DMDownload downloadRequest = (DMDownload) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                            if (downloadRequest != null && downloadRequest.getDownloadListener() != null) {
                                DMNativeAPIs.this.ret_progress = downloadRequest.getDownloadListener().onProgressChange(total, already);
                            }
                        } else if (DMDownloadAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (downloadAsyncRequest = (DMDownloadAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && downloadAsyncRequest.getDownloadListener() != null) {
                            DMNativeAPIs.this.ret_progress = downloadAsyncRequest.getDownloadListener().onProgressChange(total, already);
                        }
                    }
                } else if (type == 1 && total > 0) {
                    if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
                        if (DMUpload.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                            DMUpload uploadRequest = (DMUpload) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                            if (uploadRequest != null && uploadRequest.getUploadListener() != null) {
                                DMNativeAPIs.this.ret_progress = uploadRequest.getUploadListener().onProgressChange(total, already);
                            }
                        } else if (DMUploadAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (uploadAsyncRequest = (DMUploadAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && uploadAsyncRequest.getUploadListener() != null) {
                            DMNativeAPIs.this.ret_progress = uploadAsyncRequest.getUploadListener().onProgressChange(total, already);
                        } else if (DMBackup.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (backupRequest = (DMBackup) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && backupRequest.getBackupListener() != null) {
                            DMNativeAPIs.this.ret_progress = backupRequest.getBackupListener().onProgressChange(total, already);
                        } else if (DMBackupAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (backupAsyncRequest = (DMBackupAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && backupAsyncRequest.getBackupListener() != null) {
                            DMNativeAPIs.this.ret_progress = backupAsyncRequest.getBackupListener().onProgressChange(total, already);
                        }
                    }
                } else if (type == 2 && total > 0) {
                    if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
                        if (DMCopy.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                            DMCopy copyRequest = (DMCopy) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                            if (copyRequest != null && copyRequest.getCopyListener() != null) {
                                DMNativeAPIs.this.ret_progress = copyRequest.getCopyListener().onProgressChange(total, already);
                            }
                        } else if (DMCopyAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (copyAsyncRequest = (DMCopyAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && copyAsyncRequest.getCopyListener() != null) {
                            DMNativeAPIs.this.ret_progress = copyAsyncRequest.getCopyListener().onProgressChange(total, already);
                        }
                    }
                } else if (type == 4 && total > 0) {
                    if (DMNativeAPIs.this.fwUpgradeListener != null) {
                        DMNativeAPIs.this.ret_progress = DMNativeAPIs.this.fwUpgradeListener.onProgressChange(total, already);
                    }
                } else if (type == 5 && total > 0 && DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid)) && DMInitTask.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (initRequest = (DMInitTask) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && initRequest.getListener() != null) {
                    DMNativeAPIs.this.ret_progress = initRequest.getListener().onProgressChange(total, already);
                }
            }
        });
        // The runnable has only been queued at this point, so the value returned comes from an
        // earlier listener call, or 0 just after addListen. For example, the first progress call
        // of a new task returns 0 even if its listener will answer otherwise.
        return this.ret_progress;
    }

    /**
     * Buffers search hits per uid and hands them to the DMSearch or DMSearchAsync listener in
     * batches. State 2 marks the end of the search, which flushes what is left and drops the
     * buffer.
     */
    private void onMultiSeachCallBack(final int uid, final int state, final DMFileWithTag[] files) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results are delivered in batches of 20; the remainder is flushed when the search ends (state 2)
                if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
                    // The buffer is created before the request class is checked, so a uid seen
                    // here has a buffer even if its request is neither search type.
                    List<DMFileWithTag> searchList = bufferOf(DMNativeAPIs.this.searchLists, uid);
                    if (DMSearch.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                        DMSearch searchRequest = (DMSearch) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                        if (files != null && searchRequest != null && searchRequest.getSearchListener() != null) {
                            List<DMFileWithTag> list = Arrays.asList(files);
                            for (DMFile _file : list) {
                                // Each hit is changed in place: its category is derived from its
                                // file name and its location is forced to LOCATION_UDISK before
                                // any listener sees it.
                                _file.mType = DMFileTypeUtil.getFileCategoryTypeByName(_file.mName);
                                _file.mLocation = DMFile.LOCATION_UDISK;
                            }
                            // A flush empties the buffer, so it always holds fewer than 20 on
                            // entry and the whole array is added. Example: 15 buffered plus 10
                            // arriving gives 25, all sent in one batch, so batches can exceed 20.
                            if (searchList.size() < 20) {
                                searchList.addAll(list);
                            }
                            if (searchList.size() >= 20) {
                                // The listener gets the buffer itself, which is cleared as soon as
                                // the call returns.
                                searchRequest.getSearchListener().onFileSearched(searchList);
                                searchList.clear();
                            }
                        }
                        // The end-of-search flush runs even when the buffer is empty, so the
                        // listener is always called once at the end. The request stays in
                        // mTaskpMap until removeListen.
                        if (state == 2) {
                            if (searchRequest.getSearchListener() != null) {
                                searchRequest.getSearchListener().onFileSearched(searchList);
                            }
                            searchList.clear();
                            // Removing the buffer means a later callback for the same uid starts a
                            // new, empty one through bufferOf.
                            DMNativeAPIs.this.searchLists.remove(uid);
                        }
                    } else if (DMSearchAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                        DMSearchAsync asyncRequest = (DMSearchAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                        if (files != null && asyncRequest != null && asyncRequest.getSearchListener() != null) {
                            List<DMFileWithTag> list2 = Arrays.asList(files);
                            for (DMFile _file2 : list2) {
                                _file2.mType = DMFileTypeUtil.getFileCategoryTypeByName(_file2.mName);
                                _file2.mLocation = DMFile.LOCATION_UDISK;
                            }
                            if (searchList.size() < 20) {
                                searchList.addAll(list2);
                            }
                            if (searchList.size() >= 20) {
                                asyncRequest.getSearchListener().onFileSearched(searchList);
                                searchList.clear();
                            }
                        }
                        if (state == 2) {
                            if (asyncRequest.getSearchListener() != null) {
                                asyncRequest.getSearchListener().onFileSearched(searchList);
                            }
                            searchList.clear();
                            DMNativeAPIs.this.searchLists.remove(uid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Delete progress: only DMDelete and DMDeleteAsync requests held under the uid get it, and
     * only when total is above zero. The type argument plays no part in choosing the listener.
     */
    private int onNewProgressCallBack(final int type, final int uid, final long total, final long already) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                DMDeleteAsync deleteAsyncRequest;
                if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid)) && total > 0) {
                    if (DMDelete.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                        DMDelete deleteRequest = (DMDelete) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                        if (deleteRequest != null && deleteRequest.getDeleteListener() != null) {
                            DMNativeAPIs.this.ret_progress = deleteRequest.getDeleteListener().onProgressChange(total, already);
                        }
                    } else if (DMDeleteAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) && (deleteAsyncRequest = (DMDeleteAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid))) != null && deleteAsyncRequest.getDeleteListener() != null) {
                        DMNativeAPIs.this.ret_progress = deleteAsyncRequest.getDeleteListener().onProgressChange(total, already);
                    }
                }
            }
        });
        // As in onProgressCallBack, this returns the answer stored by an earlier run, not by the
        // runnable just posted.
        return this.ret_progress;
    }

    /**
     * Same batching and end-of-task handling as onMultiSeachCallBack, but over GPS results, using
     * gpsLists and onGetGpsFile on DMGpsTask or DMGpsTaskAsync listeners.
     */
    private void onLocationCallBack(final int uid, final int state, final DMFileWithGps[] files) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DMNativeAPIs.this.mTaskpMap != null && DMNativeAPIs.this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
                    List<DMFileWithGps> gpsList = bufferOf(DMNativeAPIs.this.gpsLists, uid);
                    if (DMGpsTask.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                        DMGpsTask gpsRequest = (DMGpsTask) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                        if (files != null && gpsRequest != null && gpsRequest.getListener() != null) {
                            List<DMFileWithGps> list = Arrays.asList(files);
                            for (DMFile _file : list) {
                                // Results are retyped by file name and marked LOCATION_UDISK, as
                                // search hits are.
                                _file.mType = DMFileTypeUtil.getFileCategoryTypeByName(_file.mName);
                                _file.mLocation = DMFile.LOCATION_UDISK;
                            }
                            // Example: 12 buffered plus 9 arriving makes 21, which reaches 20 and
                            // goes out as one batch of 21.
                            if (gpsList.size() < 20) {
                                gpsList.addAll(list);
                            }
                            if (gpsList.size() >= 20) {
                                gpsRequest.getListener().onGetGpsFile(gpsList);
                                gpsList.clear();
                            }
                        }
                        // State 2 always calls the listener once more, possibly with an empty
                        // list, then drops this uid's buffer.
                        if (state == 2) {
                            if (gpsRequest.getListener() != null) {
                                gpsRequest.getListener().onGetGpsFile(gpsList);
                            }
                            gpsList.clear();
                            DMNativeAPIs.this.gpsLists.remove(uid);
                        }
                    } else if (DMGpsTaskAsync.class.isInstance(DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid)))) {
                        DMGpsTaskAsync gpsAsyncRequest = (DMGpsTaskAsync) DMNativeAPIs.this.mTaskpMap.get(Integer.valueOf(uid));
                        if (files != null && gpsAsyncRequest != null && gpsAsyncRequest.getListener() != null) {
                            List<DMFileWithGps> list2 = Arrays.asList(files);
                            for (DMFile _file2 : list2) {
                                _file2.mType = DMFileTypeUtil.getFileCategoryTypeByName(_file2.mName);
                                _file2.mLocation = DMFile.LOCATION_UDISK;
                            }
                            if (gpsList.size() < 20) {
                                gpsList.addAll(list2);
                            }
                            if (gpsList.size() >= 20) {
                                gpsAsyncRequest.getListener().onGetGpsFile(gpsList);
                                gpsList.clear();
                            }
                        }
                        if (state == 2) {
                            if (gpsAsyncRequest.getListener() != null) {
                                gpsAsyncRequest.getListener().onGetGpsFile(gpsList);
                            }
                            gpsList.clear();
                            DMNativeAPIs.this.gpsLists.remove(uid);
                        }
                    }
                }
            }
        });
    }

    /** The buffer of one search or GPS task by its uid, made on first use (main thread only). */
    private static <T> List<T> bufferOf(Map<Integer, List<T>> buffers, int uid) {
        List<T> buffer = buffers.get(uid);
        // Null either on the first callback for this uid or after state 2 removed the old buffer.
        if (buffer == null) {
            buffer = new ArrayList();
            buffers.put(uid, buffer);
        }
        return buffer;
    }

    /**
     * Logs on the calling thread, then posts delivery to every attached listener. It returns
     * early, posting nothing, if no listener was ever attached.
     */
    private void onDeviceListChangeCallBack(final int type, final DMDevice device) {
        if (this.mDevicesListenerMap == null) {
            System.out.println("dev map null");
            return;
        }
        // The uuid is read for type 0, so the device must not be null then; other types log
        // without touching it.
        if (type == 0) {
            System.out.println("add dev:" + device.getUuid());
        } else {
            System.out.println("ddd dev");
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The map is read when the runnable runs, so a listener attached or removed
                // between the post and the run is counted at run time.
                for (Map.Entry<Integer, DMDeviceListChangeListener> entry : DMNativeAPIs.this.mDevicesListenerMap.entrySet()) {
                    entry.getValue().onDeviceListChanged(type, device);
                }
            }
        });
    }

    /**
     * Called on the current thread with no hop to the main looper; with no listener set the code
     * is dropped.
     */
    private void listenQRAuthCallBack(String authCode) {
        if (this.qrAuthListener != null) {
            this.qrAuthListener.onQRAuthRequest(authCode);
        }
    }

    /**
     * Same direct delivery as listenQRAuthCallBack, with both strings passed through unchanged.
     */
    private void listenQRUserInfoCallBack(String nickName, String headImgUrl) {
        if (this.qrUserInfoListener != null) {
            this.qrUserInfoListener.onQRUserInfoRequest(nickName, headImgUrl);
        }
    }

    /**
     * Creates the map on first use and returns the cookie that removeListen takes. Example:
     * attaching a device listener, then a PTP listener, then another device listener gives 1, 2,
     * 3.
     */
    public int attachDeviceListListener(DMDeviceListChangeListener listener) {
        if (this.mDevicesListenerMap == null) {
            this.mDevicesListenerMap = new HashMap();
        }
        int cookie = mInitCookie;
        this.mDevicesListenerMap.put(Integer.valueOf(cookie), listener);
        mInitCookie++;
        return cookie;
    }

    /**
     * Draws from the same counter as device listeners, so its cookies never match a device
     * listener cookie.
     */
    public int attachPTPBackupListener(IDeviceUser.DMPTPBackupListener listener) {
        if (this.mPTPListenerMap == null) {
            this.mPTPListenerMap = new HashMap();
        }
        int cookie = mInitCookie;
        this.mPTPListenerMap.put(Integer.valueOf(cookie), listener);
        mInitCookie++;
        return cookie;
    }

    /**
     * Each listener gets its own new ArrayList built from the same array, so one listener changing
     * its list does not affect the others.
     */
    private void onPTPBackupProgressChange(final DMPTPBackupInfo[] infos) {
        if (this.mPTPListenerMap == null) {
            return;
        }
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, IDeviceUser.DMPTPBackupListener> entry : DMNativeAPIs.this.mPTPListenerMap.entrySet()) {
                    entry.getValue().onPTPBackupProgressChange(new ArrayList(Arrays.asList(infos)));
                }
            }
        });
    }

    /**
     * The listener is stored before the native call, so progress arriving during that call already
     * finds it. It replaces any listener set by setUpgradeFw.
     */
    public int listenOtaState(String deveiceIp, IFWOTAService.UpgradeListener listener) {
        this.fwUpgradeListener = listener;
        return nativeListenOtaState(deveiceIp);
    }

    /**
     * Shares the fwUpgradeListener slot with listenOtaState; the most recent caller's listener
     * gets all type 4 progress.
     */
    public int setUpgradeFw(String deviceIp, IFWOTAService.UpgradeListener listener) {
        this.fwUpgradeListener = listener;
        return nativeUpgradeFw(deviceIp);
    }

    /**
     * Replaces any request already held under the same uid. Register before the native task
     * starts, or its early callbacks find no entry and are lost. A stop answer left by an earlier
     * task is cleared, so it does not stop this one.
     */
    public void addListen(Request t) {
        this.ret_progress = 0;
        // The entry stays until removeListen(uid); the callbacks never remove it themselves.
        this.mTaskpMap.put(Integer.valueOf(t.getUid()), t);
    }

    /**
     * Removes from only one map, tested in order: tasks, then PTP listeners, then device
     * listeners. An id present in tasks is removed only there, and an id found nowhere changes
     * nothing.
     */
    public void removeListen(int uid) {
        if (this.mTaskpMap != null && this.mTaskpMap.containsKey(Integer.valueOf(uid))) {
            this.mTaskpMap.remove(Integer.valueOf(uid));
        } else {
            if (this.mPTPListenerMap != null && this.mPTPListenerMap.containsKey(Integer.valueOf(uid))) {
                this.mPTPListenerMap.remove(Integer.valueOf(uid));
            } else {
                if (this.mDevicesListenerMap != null && this.mDevicesListenerMap.containsKey(Integer.valueOf(uid))) {
                    this.mDevicesListenerMap.remove(Integer.valueOf(uid));
                }
            }
        }
    }

    /**
     * One listener slot for all users; a second call replaces the first listener.
     */
    public int listenUserStateChange(String userName, IDeviceUser.DMUserStateListener listener) {
        this.userStateListener = listener;
        return nativeListenUserStateChange(userName);
    }

    /**
     * Stores the listener before starting the native listen, so an auth code arriving during that
     * call reaches it.
     */
    public int setQRAuthListener(String authId, IQRLoginService.QRAuthListener listener) {
        this.qrAuthListener = listener;
        return nativeListenQRAuth(authId);
    }

    /**
     * Replaces any earlier user-info listener, then starts the native listen for this auth id.
     */
    public int setQRUserInfoListener(String authId, IQRLoginService.QRUserInfoListener listener) {
        this.qrUserInfoListener = listener;
        return nativeListenQRUserInfo(authId);
    }

    static {
        // Runs when the class initialises, before any native method can be called. If loading
        // fails or is denied, the stack trace is printed and the process exits with status 1, so
        // the app cannot continue without the library.
        try {
            System.loadLibrary("DMCSdk");
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
            System.exit(1);
        } catch (SecurityException se) {
            se.printStackTrace();
            System.exit(1);
        }
    }
}
