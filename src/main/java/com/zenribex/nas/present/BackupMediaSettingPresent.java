/*
 * Reads the phone's images from the media store, groups them into albums marked against the saved
 * backup folders, and builds the automatic media backup task. Each public method does its work on
 * an RxJava io thread and hands the result to the fragment from getV() on the main thread, passing
 * through the fragment's bindToLifecycle transformer. getPictureAlbum groups a PicFile list like
 * the one getPictureFiles delivers, then sorts the albums. addTask finds or creates the automatic
 * DMTask in LitePal, lets getAutoBackupFiles scan the saved folders and ask the device which files
 * still need uploading, and queues a FileBackupTask with BackupTaskManager. The shared state is
 * the default SharedPreferences keys BACKUP_FOLDERS, SEL_PICTURE and SEL_VIDEO plus the task
 * tables.
 */
package com.zenribex.nas.present;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.PicAlbum;
import com.zenribex.nas.model.PicFile;
import com.zenribex.nas.ui.fragment.BackupMediaSettingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupMediaSettingPresent extends SPresent<BackupMediaSettingFragment> {


    /**
     * Queries all external images, most recently modified first, and passes the list to
     * onGetPictureFiles. A null cursor or a failed query gives an empty list rather than an error.
     */
    public void getPictureFiles(final Context context) {
        Observable.create(new Observable.OnSubscribe<List<PicFile>>() {
            @Override
            public void call(Subscriber<? super List<PicFile>> subscriber) {
                ContentResolver contentResolver = context.getContentResolver();
                // Newest first; readPictureCursor keeps the cursor order, so each album built
                // later also lists its files newest first.
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                // A null projection returns every column, including DATA and BUCKET_ID that
                // readPictureCursor reads; the query itself may give null, which readPictureCursor
                // handles.
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
                List<PicFile> list = readPictureCursor(cursor);
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).compose(getV().<List<PicFile>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicFile>>() {
                    @Override
                    public void call(List<PicFile> ret) {
                        getV().onGetPictureFiles(ret);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any error, such as a missing column raised by getColumnIndexOrThrow,
                        // reaches the view as an empty list, the same as having no images.
                        getV().onGetPictureFiles(new ArrayList<PicFile>());
                    }
                });

    }

    /**
     * Builds PicFile entries from the cursor and always closes it afterwards. Rows without a path
     * and files of 1024 bytes or less are skipped, which also drops paths that no longer exist
     * because File.length() returns 0 for them.
     */
    private List<PicFile> readPictureCursor(Cursor cursor) {
        List<PicFile> list = new ArrayList<>();
        // moveToFirst is false for an empty cursor, so the loop is skipped and the empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Some rows hold the full path as the display name; the name is then cut after the
                // last slash, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". With no slash lastIndexOf
                // gives -1, so substring(0) keeps the whole string.
                if(fileName != null && filePath != null && fileName.equals(filePath)) {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }
                // BUCKET_ID becomes the file's parent id, the key formatAlbums groups albums by.
                long parentHash = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                if (filePath == null) {
                    // Inside a do-while, continue jumps to the moveToNext condition, so a row
                    // without a path is skipped without ending the loop.
                    continue;
                }
                File tempFile = new File(filePath);
                long fileSize = tempFile.length();
                if (fileSize > 1024) {
                    PicFile picFile = new PicFile(fileName, filePath, tempFile.isDirectory(), fileSize, tempFile.lastModified());
                    picFile.setParentID(parentHash);
                    list.add(picFile);
                }
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public void getPictureAlbum(final Context context, final List<PicFile> files) {
        Observable.create(new Observable.OnSubscribe<List<PicAlbum>>() {
            @Override
            public void call(Subscriber<? super List<PicAlbum>> subscriber) {
                List<PicAlbum> pictureAlbums = formatAlbums(context, files);
                // Collections.sort is stable, so albums with the same file count keep the order in
                // which their first file appeared in the input.
                sortAlbums(pictureAlbums);
                subscriber.onNext(pictureAlbums);
                subscriber.onCompleted();
            }
        }).compose(getV().<List<PicAlbum>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicAlbum>>() {
                    @Override
                    public void call(List<PicAlbum> ret) {
                        getV().onGetPictureAlbums(ret);
                    }
                });

    }

    private void sortAlbums(List<PicAlbum> albums) {
        Collections.sort(albums, albumComparator);
    }

    /**
     * Makes one PicAlbum per distinct parent id, in order of first appearance, found by a linear
     * search through the albums built so far. Example: files with parent ids 7, 9, 7 give album 7
     * holding files 1 and 3, then album 9 holding file 2. Whether an album is selected is decided
     * once, from its first file's parent path.
     */
    private List<PicAlbum> formatAlbums(Context context, List<PicFile> fileList) {
        // With no saved folder set the preference returns null, mFolders stays null and no album
        // is selected.
        Set<String> backupFolder = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("BACKUP_FOLDERS", null);
        List<String> mFolders = null;
        if (backupFolder != null) {
            mFolders = new ArrayList<>(backupFolder);
        }
        List<PicAlbum> res = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            PicAlbum folder = findItemUseHash(res, fileList.get(i).getParentID());
            if (folder == null) {
                List<PicFile> pathList = new ArrayList<>();
                PicFile file = fileList.get(i);
                pathList.add(file);
                boolean selected = false;
                if (mFolders != null) {
                    for (String folderPath : mFolders) {
                        // Plain string equality, so a saved path that differs only by a trailing
                        // slash does not match; the loop runs on after a match but the flag stays
                        // true.
                        if (fileList.get(i).getParent().equals(folderPath)) {
                            selected = true;
                        }
                    }
                }
                // The album takes its first file's parent id, name and path, and owns pathList, to
                // which later files of the same bucket are added.
                res.add(new PicAlbum(fileList.get(i).getParentID(), fileList.get(i).getParentName(), fileList.get(i).getParent(), selected, pathList));
            } else {
                PicFile media = fileList.get(i);
                folder.getList().add(media);
            }
        }
        return res;
    }

    /**
     * Returns the first album whose parent hash equals hash, or null when none does; formatAlbums
     * starts a new album on null.
     */
    private PicAlbum findItemUseHash(List<PicAlbum> folderList, long hash) {
        for (int i = 0; i < folderList.size(); i++) {
            if (folderList.get(i).getParentHash() == hash)
                return folderList.get(i);
        }
        return null;
    }


    // Albums with more pictures come first
    private Comparator<PicAlbum> albumComparator = new Comparator<PicAlbum>() {
        @Override
        public int compare(PicAlbum f1, PicAlbum f2) {
            if (f1 != null && f2 != null) {
                // Larger lists sort first: sizes 3 and 5 give 5 - 3 = 2, so the 3-file album goes
                // after the 5-file one.
                return f2.getList().size() - f1.getList().size();
            } else if (f1 == null) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * Rebuilds the automatic backup task. A FileBackupTask is handed to BackupTaskManager only
     * when there are files to upload, but onAddTaskSuccess is called either way. If building the
     * task fails, nothing is queued and the view is not told, so its scan dialog stays until the
     * user cancels it.
     */
    public void addTask(){
        Observable.create(new Observable.OnSubscribe<FileBackupTask>() {
            @Override
            public void call(Subscriber<? super FileBackupTask> subscriber) {
                System.out.println("task start :"+new Date(System.currentTimeMillis()));
                // Looks up rows with tasktype 2 and taskfiletype 1, loading associations eagerly
                // so getSubFiles is filled; only the first match is used.
                List<DMTask> tasks = DataSupport.where("tasktype = ? and taskfiletype = ?","2","1").find(DMTask.class,true);
                DMTask task;
                List<DMSubTask> subTasks;
                if(tasks!=null && tasks.size()>0){
                    System.out.println("FileBackupTask auto 11");
                    task = tasks.get(0);
                    List<DMSubTask> subs = task.getSubFiles();
                    System.out.println("FileBackupTask auto 11:"+subs.size());
                    if(subs!=null){
                        // Drop every sub task of this task that has not finished yet
                        DataSupport.deleteAll(DMSubTask.class,"taskstatus != ? and dmtask_id = ?","3",""+task.getId());
                    }
                    // subs is fetched again after the delete; the new sub tasks are appended to it
                    // below.
                    subs = task.getSubFiles();
                    // getAutoBackupFiles has already saved the new DMSubTask rows linked to this
                    // task before they are merged here.
                    subTasks = getAutoBackupFiles(task);
                    if(subTasks !=null && subTasks.size()>0){
                        System.out.println("FileBackupTask auto id:"+task.getId());
                        System.out.println("FileBackupTask auto sub:"+subTasks.size());
                        subs.addAll(subTasks);
                        // The task is reloaded with its associations by id, marked waiting with
                        // the merged list and written back; when no new files were found its
                        // stored status is left as it was.
                        task = DataSupport.find(DMTask.class,task.getId(),true);
                        task.setTaskStatus(DMTask.DMTask_Status_Wait);
                        task.setSubFiles(subs);
                        task.update(task.getId());
                    }
                }else {
                    System.out.println("FileBackupTask auto 22");
                    subTasks = new ArrayList<>();
                    // First run: the new automatic task is saved before scanning so it has an id
                    // for getAutoBackupFiles to link its sub tasks to through setDmTask. It stays
                    // saved even when no files are found, so the next call takes the branch above.
                    task = new DMTask(DMTask.DMTask_Backup, DMTask.DMTask_Folder, DMTask.DMTask_Public, DMTask.DMTask_Status_Wait,
                            0, 0, System.currentTimeMillis(), App.getInstance().getString(R.string.DM_Backup_Select_Auto),"",subTasks);
                    task.save();
                    subTasks = getAutoBackupFiles(task);
                }
                if(subTasks !=null && subTasks.size()>0){
                    // Only a task with new sub tasks is wrapped; otherwise null is emitted so the
                    // subscriber still runs and tells the view.
                    FileBackupTask backupTask = new FileBackupTask(task);
                    subscriber.onNext(backupTask);
                }else{
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(getV().<FileBackupTask>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileBackupTask>() {
                    @Override
                    public void call(FileBackupTask ret) {
                        System.out.println("task end :"+new Date(System.currentTimeMillis()));
                        // The view is told before the task is queued, and also when nothing is
                        // queued.
                        getV().onAddTaskSuccess();
                        if(ret != null){
                            System.out.println("task end add task:"+ret.getTaskInfo().getTaskStatus());
                            BackupTaskManager.getInstance().addTask(ret);
                        }else {
                            System.out.println("task end not add ");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });

    }

    /**
     * Scans only the direct children of each saved backup folder, classifies each file by its
     * name, and keeps pictures over 1024 bytes when SEL_PICTURE is on (default true) and videos of
     * any size when SEL_VIDEO is on (default false). The device filters the candidates by their
     * file ids, and each file it returns becomes a waiting DMSubTask, saved and linked to task.
     * The result is empty when no folders are saved, nothing matches, or the device returns no
     * list.
     */
    private List<DMSubTask> getAutoBackupFiles(DMTask task){
        List<DMSubTask> subTasks = new ArrayList<>();
        List<DMFile> files = new ArrayList<>();
        List<String> mFolders = new ArrayList<>();
        Set<String> backupFolder = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getStringSet("BACKUP_FOLDERS", null);
        if (backupFolder != null) {
            mFolders = new ArrayList<>(backupFolder);
        }
        boolean bakImage = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("SEL_PICTURE", true);
        boolean bakVideo = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("SEL_VIDEO", false);
        for(String folder:mFolders){
            // listFiles returns null for a path that is missing or not a directory, so such
            // folders add nothing; subfolders are not entered.
            File[] lists = new File(folder).listFiles();
            if(lists!=null && lists.length>0){
                for(File file:lists){
                    DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
                    if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        if(bakImage) {
                            DMFile back = new DMFile();
                            back.mName = file.getName();
                            back.mPath = file.getPath();
                            back.mLocation = DMFile.LOCATION_LOCAL;
                            back.mLastModify = file.lastModified();
                            back.mSize = file.length();
                            back.mType = type;
                            // The size floor applies to pictures only, matching readPictureCursor;
                            // videos are added at any size.
                            if (back.mSize > 1024) {
                                files.add(back);
                            }
                        }
                    } else if (type == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        if(bakVideo) {
                            DMFile back = new DMFile();
                            back.mName = file.getName();
                            back.mPath = file.getPath();
                            back.mLocation = DMFile.LOCATION_LOCAL;
                            back.mLastModify = file.lastModified();
                            back.mSize = file.length();
                            back.mType = type;
                            files.add(back);
                        }
                    }
                }
            }
        }
        List<String> infos = new ArrayList<>();
        for(DMFile file:files){
            String uuid = FileOperationHelper.getInstance().generateFileId(file);
            infos.add(uuid);
        }
        List<DMFile> backupFiles = new ArrayList<>();
        // The device returns the ids of the files that still need a backup
        DMBackupFilesResult result = App.getInstance().getDeviceUser().getBackupService().filterBackupFiles(infos);
        if(result!=null && result.getBackupList() != null){
            List<String> uuids = result.getBackupList();
            if(uuids!=null){
                System.out.println("uuid size:"+uuids.size());
                for (DMFile file : files) {
                    // Each file's id is generated again and kept when it is in the returned list;
                    // contains is a linear search, so matching costs files times ids.
                    String id = FileOperationHelper.getInstance().generateFileId(file);
                    if (uuids.contains(id)) {
                        backupFiles.add(file);
                    }
                }
            }
        }
        if(backupFiles!=null){
            for(DMFile backupFile:backupFiles){
                // The destination is the phone's model name followed by one folder name for
                // pictures and another for videos, e.g. model X1 puts a video under X1 plus the
                // video folder name.
                String desPath =Build.MODEL + File.separator+"我的图片";
                if(backupFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY){
                    desPath =Build.MODEL + File.separator+"我的视频";
                }
                DMSubTask subTask = new DMSubTask(DMTask.DMTask_Backup, DMTask.DMTask_Private, DMTask.DMTask_Status_Wait,
                        0,0, backupFile.mSize,backupFile.mLastModify,
                        backupFile.mPath, desPath);
                // Linking to task before saveAll stores each sub task under that task, which is
                // why a new task is saved before this method runs.
                subTask.setDmTask(task);
                subTasks.add(subTask);
            }
            DataSupport.saveAll(subTasks);
        }
        System.out.println("FileBackupTask subfiles:"+subTasks.size());
        return subTasks;
    }
}
