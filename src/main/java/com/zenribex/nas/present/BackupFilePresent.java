/*
 * Serves BackupFileFragment with two background jobs, each run on an IO thread, delivered on the
 * main thread and bound to the view's lifecycle. getPictureDate splits each group of files into
 * display units of at most four, tagging each with its group index, its index within the group and
 * a date formatted from its first file. addTask builds one waiting backup DMTask per file and
 * stores them all with DataSupport.saveAll. It then wraps the same objects in FileBackupTask
 * instances and queues them on the BackupTaskManager singleton before telling the fragment.
 */
package com.zenribex.nas.present;

import android.content.Context;
import android.os.Build;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.App;
import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.FileBackupTask;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;
import com.zenribex.nas.model.PicGroup;
import com.zenribex.nas.ui.fragment.BackupFileFragment;
import com.zenribex.nas.util.TimeTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.mvp.SPresent;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BackupFilePresent extends SPresent<BackupFileFragment> {

    /**
     * Each inner list is treated as one group, and groups are processed in the given order.
     */
    public void getPictureDate(final List<List<DMFile>> files) {
        Observable.create(new Observable.OnSubscribe<List<PicGroup>>() {
            @Override
            public void call(Subscriber<? super List<PicGroup>> subscriber) {
                List<PicGroup> photos = formatPhotos(files);

                subscriber.onNext(photos);
                subscriber.onCompleted();
            }
        }).compose(getV().<List<PicGroup>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PicGroup>>() {
                    @Override
                    public void call(List<PicGroup> result) {
                        getV().onGetPictureDates(result);
                    }
                });
    }

    private List<PicGroup> formatPhotos(List<List<DMFile>> files) {

        ArrayList<PicGroup> unitList = new ArrayList<>();
        // The group's position j becomes unitGroupId for every unit built from that group.
        for (int j = 0; j < files.size(); j++) {
            // 同组的照片
            List<DMFile> group = files.get(j);
            addSameUnit(j, unitList, group);
        }
        return unitList;
    }


    /***
     * 将同一组里面的照片拆解成每4张一个单位，并且加入到总list中
     *
     * @param unitList
     */
    private void addSameUnit(int groupid, List<PicGroup> unitList, List<DMFile> group) {
        List<List<DMFile>> list = separateGroup(group);
        List<PicGroup> units = buildUnits(groupid, list);
        unitList.addAll(units);
    }

    /***
     * 把相同级别的照片拆分成每四张一组
     *
     */
    private static List<List<DMFile>> separateGroup(List<DMFile> group) {

        // Positions are counted from 1, so for 10 files positions 4 and 8 close pieces, giving
        // sizes 4, 4 and 2, and an empty group gives no pieces.
        List<List<DMFile>> pieceList = new ArrayList<>();
        ArrayList<DMFile> piece = new ArrayList<>();
        for (int i = 0; i < group.size(); i++) {
            int position = i + 1;
            // Every fourth position, counted from 1, closes the current piece and starts
            // a new one.
            if (position % 4 != 0) {
                piece.add(group.get(i));
            } else if (position % 4 == 0) {

                piece.add(group.get(i));
                pieceList.add(piece);
                piece = new ArrayList<DMFile>();
            }
        }
        // This adds the trailing short piece; when the size is a multiple of 4 the piece is
        // already empty and is skipped.
        if (piece.size() != 0)
            pieceList.add(piece);
        return pieceList;
    }

    /***
     * 把分组照片with时间戳分割后构造成模板数据
     *
     */
    private List<PicGroup> buildUnits(int groupid, List<List<DMFile>> list) {
        // unitId restarts at 0 in every group. get(0) is safe because separateGroup never returns
        // an empty piece, so each unit's date comes from its first file's mLastModify.
        List<PicGroup> ret = new ArrayList<PicGroup>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                PicGroup unit = new PicGroup();
                unit.unitGroupId = groupid;
                unit.unitId = i;
                unit.list = list.get(i);
                unit.date = TimeTool.formatPicDate(list.get(i).get(0).mLastModify);
                ret.add(unit);
            } else {
                PicGroup unit = new PicGroup();
                unit.unitGroupId = groupid;
                unit.unitId = i;
                unit.list = list.get(i);
                unit.date = TimeTool.formatPicDate(list.get(i).get(0).mLastModify);
                ret.add(unit);
            }
        }
        return ret;
    }

    /**
     * Persists every task before handing any to the manager, and signals the fragment only after
     * the whole batch is queued.
     */
    public void addTask(final Context context, final List<DMFile> files) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                System.out.println("task backup start :" + new Date(System.currentTimeMillis()));

                List<DMTask> tasks = new ArrayList<DMTask>();
                for (DMFile file : files) {
                    int errorCode = 0;
                    int fileType = 0;
                    // Maps to DMTask_Public (0) when the file's bucket id equals the app's public
                    // uid, and to DMTask_Private (1) otherwise.
                    int userType = file.mBucketId == App.getInstance().getPublicUid() ? 0 : 1;
                    // The target is the device model name, a separator and a folder name, so model
                    // M gives M/我的图片 for pictures; video files switch to the 我的视频 folder below.
                    String desPath = Build.MODEL + File.separator + "我的图片";
                    if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        //视频路径
                        desPath = Build.MODEL + File.separator + "我的视频";
                    }
                    // The ten-argument constructor leaves id at 0 and the tag list empty, with
                    // status Wait, progress 0 and the current time as the finish date.
                    DMTask task = new DMTask(DMTask.DMTask_Backup, fileType, userType, DMTask.DMTask_Status_Wait, errorCode, 0, System.currentTimeMillis(), file.mPath, desPath, new ArrayList<DMSubTask>());
                    tasks.add(task);

                }

                DataSupport.saveAll(tasks);
                System.out.println("task upload save end :" + new Date(System.currentTimeMillis()));

                List<FileBackupTask> backupTasks = new ArrayList<>();
                for (DMTask task : tasks) {
                    // The FileBackupTask wrappers take the same DMTask objects that saveAll just
                    // stored, keeping the order of the input files.
                    backupTasks.add(new FileBackupTask(task));
                }
                BackupTaskManager.getInstance().addTask(backupTasks);

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).compose(getV().<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        System.out.println("task backup end :" + new Date(System.currentTimeMillis()));
                        getV().onAddTaskSuccess();
                    }
                });
    }
}
