/*
 * Implements the storage service by forwarding each request to the DMNativeAPIs singleton, mostly
 * in pairs. One method of each pair calls the native function on the caller's thread and returns
 * its raw result. The Async twin runs the same call on RxJava's IO scheduler and delivers the
 * outcome to a listener on the Android main thread. In most async methods a native code of 0 means
 * success; any other code reaches the listener increased by 100000, and a missing result object is
 * reported as -1. Task-based operations (GPS query, search, delete, download, upload, copy, move)
 * register the task with DMNativeAPIs through addListen before the native call and remove it by
 * uid afterwards. The device address held here is used only to build HTTP URLs.
 */
package com.zenribex.dmcsdk.impl;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMCopyAsync;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDeleteAsync;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSearchAsync;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 存储服务接口实现类
 *
 */
public class StorageService implements IStorageService {
    /**
     * Device address given at construction; only getFileUrl reads it, and every other method
     * reaches the device through DMNativeAPIs without it.
     */
    private String deviceIp;

    /**
     * Stores the address exactly as given; getFileUrl later calls startsWith on it, so it must be
     * non-null by the time URLs are built.
     */
    public StorageService(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    /**
     * Returns the native result object unchanged, so the caller has to inspect its error code; the
     * async twin performs that check itself.
     */
    @Override
    public DMUserSpaceResult getUserSpaceInfo() {
        return DMNativeAPIs.getInstance().nativeGetUserSpaceInfo();
    }

    @Override
    public void getUserSpaceInfoAsync(final UserSpaceInfoListener listener) {
        // subscribeOn below makes this block run on an IO thread and observeOn makes the Action1
        // run on the main thread, so this method returns before the native call has necessarily
        // started.
        Observable.create(new Observable.OnSubscribe<DMUserSpaceResult>() {
            @Override
            public void call(Subscriber<? super DMUserSpaceResult> subscriber) {
                DMUserSpaceResult result = DMNativeAPIs.getInstance().nativeGetUserSpaceInfo();
                // The result is emitted even when it is null; the subscriber below turns null into
                // onGetFailed(-1) rather than letting it reach onGetSuccess.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMUserSpaceResult>() {
            @Override
            public void call(DMUserSpaceResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        listener.onGetSuccess(result.getUserSpace());
                    } else {
                        // Native error codes are shifted by 100000 before reaching the listener,
                        // e.g. native 3 arrives as 100003, which keeps them apart from the -1 used
                        // when no result came back.
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * The array from native code is wrapped by Arrays.asList, a fixed-size list backed by that
     * array, so callers cannot add or remove entries; a null array yields null, not an empty list.
     */
    @Override
    public List<DMBucketInfo> getBucketList() {
        List<DMBucketInfo> result = null;
        DMBucketInfo[] infos = DMNativeAPIs.getInstance().nativeGetBucketList();
        if (infos != null) {
            result = Arrays.asList(infos);
        }
        return result;
    }

    @Override
    public void getBucketListAsync(final BucketInfoListener listener) {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                List<DMBucketInfo> result = null;
                DMBucketInfo[] infos = DMNativeAPIs.getInstance().nativeGetBucketList();
                if (infos != null) {
                    result = Arrays.asList(infos);
                }
                // A null list is emitted as is and becomes onGetFailed(-1) in the subscriber.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DMBucketInfo>>() {
            @Override
            public void call(List<DMBucketInfo> result) {
                // No error code exists on this path: any non-null list, including an empty one,
                // counts as success, and only a null native array is reported as failure.
                if (result != null) {
                    listener.onGetSuccess(result);
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * Requests the listing with offset 0 and count 0 and returns the files of the resulting page;
     * the error code is not inspected, so null comes back only when the result or its page is
     * null.
     */
    @Override
    public List<DMFile> getFileList(DMFile path, DMSortType sort) {
        List<DMFile> ret = null;
        // sort.ordinal() sends the enum's declaration position, so reordering DMSortType constants
        // changes the sort requested here and in every other ordinal() call in this class.
        DMFilePageResult result = DMNativeAPIs.getInstance().nativeGetFileList(path, 0, 0, sort.ordinal());
        if (result != null && result.getFilePage() != null) {
            ret = result.getFilePage().getFiles();
        }
        return ret;
    }

    /**
     * Same native call as getFileList but with caller-chosen offset and count, returning the whole
     * result, error code included.
     */
    @Override
    public DMFilePageResult getFilePage(DMFile path, int offset, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance().nativeGetFileList(path, offset, count, sort.ordinal());
    }

    @Override
    public void getFilePageAsync(final DMFile path, final int offset, final int count, final DMSortType sort, final FilePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                DMFilePageResult result = DMNativeAPIs.getInstance().nativeGetFileList(path, offset, count, sort.ordinal());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFilePageResult>() {
            @Override
            public void call(DMFilePageResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        // Only the page object is handed to the listener; the surrounding result
                        // wrapper is dropped once its error code has been checked.
                        listener.onGetSuccess(result.getFilePage());
                    } else {
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * Translates each category into the integer the native filter receives: video 1, music 2,
     * picture 3, book 4. Input order and duplicates are kept, e.g. [E_MUSIC_CATEGORY,
     * E_BOOK_CATEGORY] becomes {2, 4}. Any other category is added as 0 rather than skipped, and
     * an empty list sends an empty array.
     */
    @Override
    public DMFilePageResult getFileTypePage(List<DMFileCategoryType> types, int offset, int count, DMSortType sort) {
        List<Integer> list = new ArrayList<>();
        for (DMFileCategoryType type : types) {
            int fileType = 0;
            switch (type) {
                case E_VIDEO_CATEGORY:
                    fileType = 1;
                    break;
                case E_MUSIC_CATEGORY:
                    fileType = 2;
                    break;
                case E_PICTURE_CATEGORY:
                    fileType = 3;
                    break;
                case E_BOOK_CATEGORY:
                    fileType = 4;
                    break;
                default:
                    break;
            }
            list.add(fileType);
        }
        // Argument order differs from nativeGetFileList: the sort ordinal comes before offset and
        // count in this native call.
        return DMNativeAPIs.getInstance().nativeGetFilteredDirListByMultiType(list.toArray(new Integer[list.size()]), sort.ordinal(), offset, count);
    }

    @Override
    public void getFileTypePageAsync(final List<DMFileCategoryType> types, final int offset, final int count, final DMSortType sort, final FileTypePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                // Repeats the category mapping of getFileTypePage inline; a change to those codes
                // has to be made in both places to keep the sync and async results consistent.
                List<Integer> list = new ArrayList<>();
                for (DMFileCategoryType type : types) {
                    int fileType = 0;
                    switch (type) {
                        case E_VIDEO_CATEGORY:
                            fileType = 1;
                            break;
                        case E_MUSIC_CATEGORY:
                            fileType = 2;
                            break;
                        case E_PICTURE_CATEGORY:
                            fileType = 3;
                            break;
                        case E_BOOK_CATEGORY:
                            fileType = 4;
                            break;
                        default:
                            break;
                    }
                    list.add(fileType);
                }
                DMFilePageResult result = DMNativeAPIs.getInstance().nativeGetFilteredDirListByMultiType(list.toArray(new Integer[list.size()]), sort.ordinal(), offset, count);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFilePageResult>() {
            @Override
            public void call(DMFilePageResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        listener.onGetSuccess(result.getFilePage());
                    } else {
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }

            }
        });

    }

    /**
     * Album listing forwarded directly; the caller must check the result's error code.
     */
    @Override
    public DMAlbumPageResult getAlbumPage(int offset, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance().nativeGetAlbumPage(offset, count, sort.ordinal());
    }

    @Override
    public void getAlbumPageAsync(final int offset, final int count, final DMSortType sort, final AlbumPageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMAlbumPageResult>() {
            @Override
            public void call(Subscriber<? super DMAlbumPageResult> subscriber) {
                DMAlbumPageResult page = DMNativeAPIs.getInstance().nativeGetAlbumPage(offset, count, sort.ordinal());
                subscriber.onNext(page);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMAlbumPageResult>() {
            @Override
            public void call(DMAlbumPageResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        // Success hands the listener getAlbumPage() from the result, not the
                        // result itself.
                        listener.onGetSuccess(result.getAlbumPage());
                    } else {
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * Lists the files inside one album directory; the type argument 3 is the same code
     * getFileTypePage sends for E_PICTURE_CATEGORY.
     */
    @Override
    public DMFilePageResult getAlbumFilePage(DMFile albumPath, int offset, int count, DMSortType sort) {
        return DMNativeAPIs.getInstance().nativeGetFileListInDirByType(3, albumPath, offset, count, sort.ordinal());
    }

    @Override
    public void getAlbumFilePageAsync(final DMFile albumPath, final int offset, final int count, final DMSortType sort, final AlbumFilePageListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFilePageResult>() {
            @Override
            public void call(Subscriber<? super DMFilePageResult> subscriber) {
                DMFilePageResult page = DMNativeAPIs.getInstance().nativeGetFileListInDirByType(3, albumPath, offset, count, sort.ordinal());
                subscriber.onNext(page);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFilePageResult>() {
            @Override
            public void call(DMFilePageResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        listener.onGetSuccess(result.getFilePage());
                    } else {
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * Blocking GPS query. The task is registered, the native call receives the task's uid and its
     * two coordinate pairs, and the task is unregistered by the same uid once the call returns, so
     * the registration spans exactly the native call.
     */
    @Override
    public int getFileListByGPS(DMGpsTask task) {
        // Registration has to come before the native call, which is given only the uid and not the
        // task object.
        DMNativeAPIs.getInstance().addListen(task);
        int result = DMNativeAPIs.getInstance().nativeGetFileListByGPS(task.getUid(), task.getLatitude1(), task.getLongtitude1(), task.getLatitude2(), task.getLongtitude2());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    /**
     * Returns a DMFileTask wrapping the same task at once, while registration, the native query
     * and the listener callback happen later on the IO and main threads.
     */
    @Override
    public DMFileTask getFileListByGPSAsync(final DMGpsTaskAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // addListen runs inside the subscription on the IO thread, possibly after this
                // method has already returned to the caller.
                DMNativeAPIs.getInstance().addListen(task);
                int result = DMNativeAPIs.getInstance().nativeGetFileListByGPS(task.getUid(), task.getLatitude1(), task.getLongtitude1(), task.getLatitude2(), task.getLongtitude2());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Unregistration happens on the main thread after the native call has returned and
                // before the listener is told, so the task stays registered for the whole native
                // call.
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getListener().onGetSuccess();
                } else {
                    // Failures reach the task's own listener with the 100000 offset, e.g. native 7
                    // becomes 100007.
                    task.getListener().onGetFailed(result + 100000);
                }

            }
        });
        return new DMFileTask(task);
    }

    /**
     * Returns the native status code unchanged; 0 is the value the async twin treats as success.
     */
    @Override
    public int createDir(DMFile path) {
        return DMNativeAPIs.getInstance().nativeCreateDir(path);
    }

    @Override
    public void createDirAsync(final DMFile path, final DirCreateListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance().nativeCreateDir(path);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Result is an Integer unboxed for the comparison; it is never null here because
                // the subscription always emits an int.
                if (result == 0) {
                    listener.onCreateSuccess();
                } else {
                    listener.onCreateFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Source and destination are forwarded as DMFile objects and the native status is returned
     * raw.
     */
    @Override
    public int rename(DMFile srcPath, DMFile desPath) {
        return DMNativeAPIs.getInstance().nativeRename(srcPath, desPath);
    }

    @Override
    public void renameAsync(final DMFile srcPath, final DMFile desPath, final RenameListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance().nativeRename(srcPath, desPath);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == 0) {
                    listener.onRenameSuccess();
                } else {
                    listener.onRenameFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Collapses the native status to a boolean: only 0 counts as existing, so a missing path and
     * any other failure both give false.
     */
    @Override
    public boolean isExisted(DMFile path) {
        int result = DMNativeAPIs.getInstance().nativeIsExisted(path);
        return (result == 0);
    }

    @Override
    public void isExistedAsync(final DMFile path, final ExistListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance().nativeIsExisted(path);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Three outcomes instead of isExisted's two: 0 reports true, 10202 reports false
                // as a successful answer, and only other codes go to onGetFailed with the 100000
                // offset.
                if (result == 0) {
                    listener.onGetSuccess(true);
                } else if (result == 10202) {
                    // the path does not exist
                    listener.onGetSuccess(false);
                } else {
                    listener.onGetFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Returns the attribute result unchanged; the caller checks its error code.
     */
    @Override
    public DMFileAttrInfoResult getFileAttr(DMFile path) {
        return DMNativeAPIs.getInstance().nativeGetFileAttr(path);
    }

    @Override
    public void getFileAttrAsync(final DMFile path, final FileAttrListener listener) {
        Observable.create(new Observable.OnSubscribe<DMFileAttrInfoResult>() {
            @Override
            public void call(Subscriber<? super DMFileAttrInfoResult> subscriber) {
                DMFileAttrInfoResult result = DMNativeAPIs.getInstance().nativeGetFileAttr(path);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DMFileAttrInfoResult>() {
            @Override
            public void call(DMFileAttrInfoResult result) {
                if (result != null) {
                    if (result.getErrorCode() == 0) {
                        // The listener gets getAttrInfo() only after the error code has been
                        // confirmed as 0.
                        listener.onGetSuccess(result.getAttrInfo());
                    } else {
                        listener.onGetFailed(result.getErrorCode() + 100000);
                    }
                } else {
                    listener.onGetFailed(-1);
                }
            }
        });
    }

    /**
     * Asks native code for a URI built from the file's path string and its public mBucketId field;
     * unlike getFileUrl this does not involve deviceIp.
     */
    @Override
    public String getFileUri(DMFile path) {
        return DMNativeAPIs.getInstance().nativeGetFileUri(path.getPath(), path.mBucketId);
    }

    @Override
    public String getFileUrl(DMFile path) {
        String host = deviceIp;
        if (host.startsWith("127.0.0.1")) {
            host += ":8080";
        }
        String url = (host + File.separator + path.getUri()).replace("//", "/");
        return "http://" + url;
    }

    /**
     * Copies the tag list into an array in list order; an empty list sends an empty array, and a
     * null list throws before the native call.
     */
    @Override
    public int setTag(DMFile path, List<String> tags) {

        return DMNativeAPIs.getInstance().nativeSetFileTag(path, tags.toArray(new String[tags.size()]));
    }

    @Override
    public void setTagAsync(final DMFile path, final List<String> tags, final TagSetListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The list is converted on the IO thread, so it is read when the subscription
                // runs, not when setTagAsync is called.
                int result = DMNativeAPIs.getInstance().nativeSetFileTag(path, tags.toArray(new String[tags.size()]));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == 0) {
                    listener.onSetSuccess();
                } else {
                    listener.onSetFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Applies one tag array to many files in a single native call; both lists are copied to arrays
     * in their current order.
     */
    @Override
    public int addTags(List<DMFile> files, List<String> tags) {
        return DMNativeAPIs.getInstance().nativeAddTagToFiles(files.toArray(new DMFile[files.size()]), tags.toArray(new String[tags.size()]));
    }

    @Override
    public void addTagsAsync(final List<DMFile> files, final List<String> tags, final TagAddListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance().nativeAddTagToFiles(files.toArray(new DMFile[files.size()]), tags.toArray(new String[tags.size()]));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == 0) {
                    listener.onAddSuccess();
                } else {
                    listener.onAddFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Registers the search, runs the multi-term native search with the file-type and sort ordinals
     * and the uid, then unregisters; only the native status is returned to the caller.
     */
    @Override
    public int search(DMSearch search, DMSortType sort) {
        DMNativeAPIs.getInstance().addListen(search);
        // getFileType().ordinal() depends on that enum's declaration order just as sort.ordinal()
        // does.
        int result = DMNativeAPIs.getInstance().nativeMultiSearch(search.getSearchTexts().toArray(new String[search.getSearchTexts().size()]), search.getFileType().ordinal(), sort.ordinal(), search.getUid());
        DMNativeAPIs.getInstance().removeListen(search.getUid());

        return result;
    }

    /**
     * Returns the DMFileTask immediately; the outcome arrives later through the search object's
     * own listener rather than a separate parameter.
     */
    @Override
    public DMFileTask searchAsync(final DMSearchAsync search, final DMSortType sort) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(search);
                int result = DMNativeAPIs.getInstance().nativeMultiSearch(search.getSearchTexts().toArray(new String[search.getSearchTexts().size()]), search.getFileType().ordinal(), sort.ordinal(), search.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Unregisters before notifying, so a listener that starts a new search with the
                // same uid is not removed by this call.
                DMNativeAPIs.getInstance().removeListen(search.getUid());
                if (result == 0) {
                    search.getSearchListener().onSearchSuccess();
                } else {
                    search.getSearchListener().onSearchFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(search);
    }

    /**
     * Deletes several paths in one native call tied to the task's uid; the array is sized from the
     * list just read, so the order of getSrcPaths() is the order sent.
     */
    @Override
    public int delete(DMDelete task) {
        DMNativeAPIs.getInstance().addListen(task);
        int size = task.getSrcPaths().size();
        DMFile[] files = task.getSrcPaths().toArray(new DMFile[size]);
        int result = DMNativeAPIs.getInstance().nativeMultiDeleteWithCB(files, task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask deleteAsync(final DMDeleteAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                int size = task.getSrcPaths().size();
                DMFile[] files = task.getSrcPaths().toArray(new DMFile[size]);
                // Same batch delete as delete(), but the task stays registered until the
                // main-thread callback runs.
                int result = DMNativeAPIs.getInstance().nativeMultiDeleteWithCB(files, task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getDeleteListener().onDeleteSuccess();
                } else {
                    task.getDeleteListener().onDeleteFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Register, native download keyed by uid, unregister; the status code is returned raw.
     */
    @Override
    public int download(DMDownload task) {
        DMNativeAPIs.getInstance().addListen(task);
        int result = DMNativeAPIs.getInstance().nativeDownload(task.getSrcPath(), task.getDesPath(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask downloadAsync(final DMDownloadAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                int result = DMNativeAPIs.getInstance().nativeDownload(task.getSrcPath(), task.getDesPath(), task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Unregistration precedes the listener call, matching the other task-based async
                // methods.
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getDownloadListener().onDownloadSuccess();
                } else {
                    task.getDownloadListener().onDownloadFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Same register, call, unregister sequence as download, in the opposite direction.
     */
    @Override
    public int upload(DMUpload task) {
        DMNativeAPIs.getInstance().addListen(task);
        int result = DMNativeAPIs.getInstance().nativeUpload(task.getSrcPath(), task.getDesPath(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask uploadAsync(final DMUploadAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                int result = DMNativeAPIs.getInstance().nativeUpload(task.getSrcPath(), task.getDesPath(), task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getUploadListener().onUploadSuccess();
                } else {
                    task.getUploadListener().onUploadFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Same sequence as upload, with the tag list copied to an array after registration and passed
     * between source and destination.
     */
    @Override
    public int tagUpload(List<String> tags, DMUpload task) {
        DMNativeAPIs.getInstance().addListen(task);
        String[] tag = tags.toArray(new String[tags.size()]);
        int result = DMNativeAPIs.getInstance().nativeTagUpload(task.getSrcPath(), tag, task.getDesPath(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask tagUploadAsync(final List<String> tags, final DMUploadAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                String[] tag = tags.toArray(new String[tags.size()]);
                int result = DMNativeAPIs.getInstance().nativeTagUpload(task.getSrcPath(), tag, task.getDesPath(), task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                // Reports through the upload listener, so callers cannot tell a tagged upload from
                // a plain one by callback alone.
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getUploadListener().onUploadSuccess();
                } else {
                    task.getUploadListener().onUploadFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Takes no source path, only a key, the size, the modification time and the destination; no
     * task or listener is registered.
     */
    @Override
    public int relaxUpload(String md5Value, long fileSize, long lastModified, DMFile desPath) {
        // The key joins md5Value and fileSize with an underscore, e.g. "abc" and 1024 give
        // "abc_1024", so the same hash with a different size yields a different key.
        final String md5 = md5Value + "_" + fileSize;
        return DMNativeAPIs.getInstance().nativeRelaxUpload(md5, fileSize, lastModified, desPath);
    }

    @Override
    public void relaxUploadAsync(final String md5Value, final long fileSize, final long lastModified, final DMFile desPath, final RelaxUploadListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                final String md5 = md5Value + "_" + fileSize;
                int result = DMNativeAPIs.getInstance().nativeRelaxUpload(md5, fileSize, lastModified, desPath);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if (result == 0) {
                    listener.onRelaxUploadSuccess();
                } else {
                    listener.onRelaxUploadFailed(result + 100000);
                }
            }
        });
    }

    /**
     * Register, native copy keyed by uid, unregister; the status code is returned raw.
     */
    @Override
    public int copy(DMCopy task) {
        DMNativeAPIs.getInstance().addListen(task);
        int result = DMNativeAPIs.getInstance().nativeCopy(task.getSrcPath(), task.getDesPath(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask copyAsync(final DMCopyAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                int result = DMNativeAPIs.getInstance().nativeCopy(task.getSrcPath(), task.getDesPath(), task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getCopyListener().onCopySuccess();
                } else {
                    task.getCopyListener().onCopyFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Same flow as copy but with nativeMove; it takes DMCopy tasks, and the async form reports
     * through the copy listener's onCopySuccess and onCopyFailed.
     */
    @Override
    public int move(DMCopy task) {
        DMNativeAPIs.getInstance().addListen(task);
        int result = DMNativeAPIs.getInstance().nativeMove(task.getSrcPath(), task.getDesPath(), task.getUid());
        DMNativeAPIs.getInstance().removeListen(task.getUid());
        return result;
    }

    @Override
    public DMFileTask moveAsync(final DMCopyAsync task) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DMNativeAPIs.getInstance().addListen(task);
                int result = DMNativeAPIs.getInstance().nativeMove(task.getSrcPath(), task.getDesPath(), task.getUid());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                DMNativeAPIs.getInstance().removeListen(task.getUid());
                if (result == 0) {
                    task.getCopyListener().onCopySuccess();
                } else {
                    task.getCopyListener().onCopyFailed(result + 100000);
                }
            }
        });
        return new DMFileTask(task);
    }

    /**
     * Dispatches on the runtime type and cancels through the matching native function by uid. The
     * checks run in a fixed order and the first match wins, so an object that is an instance of
     * more than one listed class is cancelled as the earlier one.
     */
    @Override
    public <T> int cancelTask(T task) {
        // -1 stays when no branch matches, including for a null task, because isInstance(null) is
        // false.
        int result = -1;
        if (DMDownload.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelDownloadTask(((DMDownload) task).getUid());
        } else if (DMUpload.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelUploadTask(((DMUpload) task).getUid());
        } else if (DMCopy.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelCopyTask(((DMCopy) task).getUid());
        } else if (DMDelete.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelDeleteTask(((DMDelete) task).getUid());
        } else if (DMGpsTask.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelGpsTask(((DMGpsTask) task).getUid());
        } else if (DMSearch.class.isInstance(task)) {
            result = DMNativeAPIs.getInstance().nativeCancelSearchTask(((DMSearch) task).getUid());
        }
        return result;
    }

    /**
     * Runs the native cancel of all file tasks on an IO thread and delivers its result to an empty
     * action on the main thread, so callers get no status back and the call returns at once.
     */
    @Override
    public void cancelAll() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int result = DMNativeAPIs.getInstance().nativeCancelFileTasks();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {

            }
        });
    }
}
