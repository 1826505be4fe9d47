/*
 * Builds the album list of local pictures and videos for AlbumFragment. On an IO thread it queries
 * MediaStore for images and then videos, both newest-modified first, and turns each cursor into
 * PicFile entries with readPictrueCursor. It keeps only the files whose generated id appears in
 * the backup service's returned list, then sorts them by time. The list reaches the fragment on
 * the main thread, and bindToLifecycle ties the subscription to the view.
 */
package com.zenribex.nas.present;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.nas.App;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.model.PicFile;
import com.zenribex.nas.ui.fragment.AlbumFragment;
import com.zenribex.nas.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.log.XLog;
import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumPresent extends SPresent<AlbumFragment> {

    /**
     * getV() is called here when the chain is assembled and again on delivery, so the view must be
     * attached at both points.
     */
    public void getBackupFiles(final Context context) {
        Observable.create(new Observable.OnSubscribe<List<PicFile>>() {
            @Override
            public void call(Subscriber<? super List<PicFile>> subscriber) {
                List<PicFile> ret = new ArrayList<PicFile>();
                ContentResolver mContentResolver = context.getContentResolver();
                String sortOptions = MediaStore.Images.Media.DATE_MODIFIED + " desc";// 按修改时间排序;

                Cursor cursorImage = mContentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        null, null,
                        sortOptions);
                // A null cursor gives an empty list, and the helper closes any cursor it gets, so
                // none is left open.
                List<PicFile> picFiles = readPictrueCursor(false, cursorImage);
                ret.addAll(picFiles);


                Cursor cursorVideo = mContentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        null, null,
                        sortOptions);
                List<PicFile> videos = readPictrueCursor(true, cursorVideo);
                ret.addAll(videos);

                // Before filtering, images sit ahead of videos, so the final order comes only from
                // FileUtil.sortFileListByTime.
                ret = filterBackedFiles(ret);
                FileUtil.sortFileListByTime(ret);

                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        }).compose(getV().<List<PicFile>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicFile>>() {
                    @Override
                    public void call(List<PicFile> files) {
                        getV().onGetBackupFiles(files);
                    }
                });
    }


    /**
     * Walks the cursor from its first row and builds one PicFile per row that passes the path and
     * size checks, then closes the cursor even when it had no rows.
     */
    private List<PicFile> readPictrueCursor(boolean isVideo, Cursor picCursor) {
        List<PicFile> list = new ArrayList<PicFile>();
        if (picCursor != null && picCursor.moveToFirst()) {
            do {
                String filename = picCursor.getString(picCursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String path = picCursor.getString(picCursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Rows without a path and paths under /data/ are skipped.
                if (path == null || path.startsWith("/data/")) {
                    // Inside a do-while, continue jumps to the moveToNext() condition, so a
                    // skipped row still advances the cursor and cannot loop forever.
                    continue;
                }
                // When the display name is the full path, only the part after the last '/' is
                // kept, so "/a/b/c.jpg" becomes "c.jpg".
                if (filename != null && path != null && filename.equals(path))
                    filename = path.substring(path.lastIndexOf("/") + 1);
                // getColumnIndexOrThrow throws IllegalArgumentException if a result set lacks
                // bucket_id, which aborts the whole scan.
                long parentid = picCursor.getLong(picCursor
                        .getColumnIndexOrThrow("bucket_id"));
                File f = new File(path);
                // File.length() returns 0 for a file that doesn't exist, so such rows fail the
                // size check below.
                long filesize = f.length();
                // filter the small image
                if (filesize > 50 * 1024) {
                    PicFile ret = new PicFile(isVideo, filename, path, f.isDirectory(),
                            filesize,
                            f.lastModified());
                    ret.setParentID(parentid);
                    list.add(ret);
                }

            } while (picCursor.moveToNext());
        }
        if (picCursor != null)
            picCursor.close();
        return list;
    }

    /**
     * Sends the ids of all files in one call and returns, in input order, only the files whose id
     * is in the result's backup list. If the result or its list is null, it returns an empty list.
     * generateFileId runs twice per file, so it must give the same id for the same file each time
     * or matches are lost.
     */
    private List<PicFile> filterBackedFiles(List<PicFile> files) {

        List<PicFile> ret = new ArrayList<PicFile>();
        List<String> infos = new ArrayList<String>();
        for (PicFile f : files) {
            String uuid = FileOperationHelper.getInstance().generateFileId(f);
            infos.add(uuid);
        }
        DMBackupFilesResult result = App.getInstance().getDeviceUser().getBackupService().filterBackupFiles(infos);
        if (result != null && result.getBackupList() != null) {
            List<String> uuids = result.getBackupList();
            XLog.d("uuid size:" + uuids.size());
            for (PicFile f : files) {
                String id = FileOperationHelper.getInstance().generateFileId(f);
                // List.contains scans linearly, so this step costs about files × returned ids
                // comparisons.
                if(uuids.contains(id)){
                    ret.add(f);
                }
            }
        }
        return ret;
    }

}
