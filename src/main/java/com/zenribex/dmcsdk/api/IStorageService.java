package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMAlbumPage;
import com.zenribex.dmcsdk.model.DMAlbumPageResult;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMCopy;
import com.zenribex.dmcsdk.model.DMCopyAsync;
import com.zenribex.dmcsdk.model.DMDelete;
import com.zenribex.dmcsdk.model.DMDeleteAsync;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMDownloadAsync;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePage;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMGpsTask;
import com.zenribex.dmcsdk.model.DMGpsTaskAsync;
import com.zenribex.dmcsdk.model.DMSearch;
import com.zenribex.dmcsdk.model.DMSearchAsync;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMUpload;
import com.zenribex.dmcsdk.model.DMUploadAsync;
import com.zenribex.dmcsdk.model.DMUserSpace;
import com.zenribex.dmcsdk.model.DMUserSpaceResult;

import java.util.List;

/**
 * 设备存储服务接口
 */
public interface IStorageService {

    /**
     * 标签增加
     * @param items 文件
     * @param tags 标签
     * @return 返回码
     */
    public int addTags(List<DMFile> items, List<String> tags);

    /**
     * 标签批量增加
     * @param files 文件
     * @param tags 标签
     * @param listener 回调
     */
    public void addTagsAsync(List<DMFile> files, List<String> tags, TagAddListener listener);

    /**
     * 取消任务
     * @param task 任务对象
     * @return 返回码
     */
    public <T> int cancelTask(T task);

    /**
     * 文件拷贝
     * @param copy 拷贝对象
     * @return 返回码
     */
    public int copy(DMCopy copy);

    /**
     * 拷贝
     * @param copy 拷贝对象
     * @return 任务
     */
    public DMFileTask copyAsync(DMCopyAsync copy);

    /**
     * 创建目录
     * 文件描述的目录和名字
     * @param dir 目录
     * @return 返回码
     */
    public int createDir(DMFile dir);

    /**
     * 创建目录
     * @param dir 文件路径
     * @param listener 回调
     */
    public void createDirAsync(DMFile dir, DirCreateListener listener);

    /**
     * 删除item
     * @param delete 删除对象
     * @return 返回码
     */
    public int delete(DMDelete delete);

    /**
     * 删除文件
     * @param delete 删除对象
     * @return 任务
     */
    public DMFileTask deleteAsync(DMDeleteAsync delete);

    /**
     * 下载文件
     * @param download 下载对象
     * @return 返回码
     */
    public int download(DMDownload download);

    /**
     * 文件下载
     * @param download 下载对象
     * @return 任务
     */
    public DMFileTask downloadAsync(DMDownloadAsync download);

    /**
     * 获取相册列表(照片合并)
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @return 页面结果
     */
    public DMAlbumPageResult getAlbumPage(int page, int pageSize, DMSortType sortType);

    /**
     * 获取相册列表
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @param listener 回调
     */
    public void getAlbumPageAsync(int page, int pageSize, DMSortType sortType, AlbumPageListener listener);

    /**
     * 相册文件页面
     * @param item 文件
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @return 页面结果
     */
    public DMFilePageResult getAlbumFilePage(DMFile item, int page, int pageSize, DMSortType sortType);

    /**
     * 相册文件页面
     * @param item 文件
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @param listener 回调
     */
    public void getAlbumFilePageAsync(DMFile item, int page, int pageSize, DMSortType sortType, AlbumFilePageListener listener);

    /**
     * 获取文件Bucket信息
     * @return Bucket结果
     */
    public List<DMBucketInfo> getBucketList();

    /**
     * 获取文件Bucket信息
     * @param listener bucket回调
     */
    public void getBucketListAsync(BucketInfoListener listener);

    /**
     * 获取文件属性
     * @param item 文件
     * @return 属性结果
     */
    public DMFileAttrInfoResult getFileAttr(DMFile item);

    /**
     * 获取文件属性
     * @param item 文件
     * @param listener 属性回调
     */
    public void getFileAttrAsync(DMFile item, FileAttrListener listener);

    /**
     * 文件列表
     * @param item 文件
     * @param sortType 排序
     * @return 文件列表
     */
    public List<DMFile> getFileList(DMFile item, DMSortType sortType);

    /**
     * GPS查找文件返回码
     * @param gps GPS查找对象
     * @return 返回码
     */
    public int getFileListByGPS(DMGpsTask gps);

    /**
     * GPS查找文件
     * @param gps gps对象
     * @return 任务
     */
    public DMFileTask getFileListByGPSAsync(DMGpsTaskAsync gps);

    /**
     * 获取文件页面
     * @param item 文件
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @return 页面结果
     */
    public DMFilePageResult getFilePage(DMFile item, int page, int pageSize, DMSortType sortType);

    /**
     * 获取文件页面
     * @param item 文件
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @param listener 回调
     */
    public void getFilePageAsync(DMFile item, int page, int pageSize, DMSortType sortType, FilePageListener listener);

    /**
     * 分类型获取文件页面
     * @param categoryTypes 文件类型
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @return 页列表结果
     */
    public DMFilePageResult getFileTypePage(List<DMFileCategoryType> categoryTypes, int page, int pageSize, DMSortType sortType);

    /**
     * 分类型获取文件页面
     * @param categoryTypes 文件类型
     * @param page 第几页，从1开始
     * @param pageSize 每页多少条
     * @param sortType 排序
     * @param listener 文件页面回调
     */
    public void getFileTypePageAsync(List<DMFileCategoryType> categoryTypes, int page, int pageSize, DMSortType sortType, FileTypePageListener listener);

    /**
     * 获取文件服务器url
     * @param item 文件
     * @return url
     */
    public String getFileUrl(DMFile item);

    /**
     * 获取文件uri
     * @param item 文件
     * @return uri
     */
    public String getFileUri(DMFile item);

    /**
     * 获取文件在设备是否存在
     * @param item 文件
     * @return 是否存在
     */
    public boolean isExisted(DMFile item);

    /**
     * 获取文件在设备是否存在
     * @param item 文件
     * @param listener 存在性回调
     */
    public void isExistedAsync(DMFile item, ExistListener listener);

    /**
     * 移动文件
     * @param move 移动对象
     * @return 返回码
     */
    public int move(DMCopy move);

    /**
     * 移动文件
     * @param move 移动对象
     * @return 任务
     */
    public DMFileTask moveAsync(DMCopyAsync move);

    /**
     * 上传文件
     * @param filePath 文件地址
     * @param offset 文件偏移
     * @param length 文件长度
     * @param dir 文件信息
     * @return 返回码
     */
    public int relaxUpload(String filePath, long offset, long length, DMFile dir);

    /**
     * 上传文件
     * @param filePath 文件地址
     * @param offset 文件偏移
     * @param length 文件长度
     * @param dir 文件信息
     * @param listener 上传回调
     */
    public void relaxUploadAsync(String filePath, long offset, long length, DMFile dir, RelaxUploadListener listener);

    /**
     * 重命名文件
     * @param item 文件
     * @param name 名字
     * @return 返回码
     */
    public int rename(DMFile item, DMFile name);

    /**
     * 重命名文件
     * @param item 文件
     * @param name 文件名字
     * @param listener 回调
     */
    public void renameAsync(DMFile item, DMFile name, RenameListener listener);

    /**
     * 搜索文件
     * @param search 搜索对象
     * @param sortType 排序
     * @return 搜索返回码
     */
    public int search(DMSearch search, DMSortType sortType);

    /**
     * 文件搜索
     * @param search 搜索对象
     * @param sort 排序
     * @return 任务
     */
    public DMFileTask searchAsync(DMSearchAsync search, DMSortType sort);

    /**
     * 设置tag
     * @param item 文件
     * @param tags 标签
     * @return 返回码
     */
    public int setTag(DMFile item, List<String> tags);

    /**
     * 设置tag，异步回调
     * @param item 文件
     * @param tags 标签
     * @param listener 回调
     */
    public void setTagAsync(DMFile item, List<String> tags, TagSetListener listener);

    /**
     * 上传文件，指定标签
     * @param tags 标签
     * @param upload 上传对象
     * @return 返回码
     */
    public int tagUpload(List<String> tags, DMUpload upload);

    /**
     * 上传文件，指定标签
     * @param tags 标签
     * @param upload 上传对象
     * @return 任务
     */
    public DMFileTask tagUploadAsync(List<String> tags, DMUploadAsync upload);

    /**
     * 文件上传
     * @param upload 上传对象
     * @return 返回码
     */
    public int upload(DMUpload upload);

    /**
     * 文件上传
     * @param upload 上传对象
     * @return 任务
     */
    public DMFileTask uploadAsync(DMUploadAsync upload);

    /**
     * 获取用户空间信息
     * @return 用户空间信息
     */
    public DMUserSpaceResult getUserSpaceInfo();

    /**
     * 获取用户空间信息
     * @param listener 用户空间回调
     */
    public void getUserSpaceInfoAsync(UserSpaceInfoListener listener);

    /**
     * 取消所有任务
     */
    public void cancelAll();

    /**
     * 相册获取回调
     */
    interface AlbumPageListener {

        /**
         * 相册获取成功回调
         * @param albumPage 相册
         */
        public void onGetSuccess(DMAlbumPage albumPage);

        /**
         * 相册获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 相册文件页面获取回调
     */
    interface AlbumFilePageListener {

        /**
         * 文件页面获取成功回调
         * @param filePage 文件页面
         */
        public void onGetSuccess(DMFilePage filePage);

        /**
         * 文件页面获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * bucket信息获取回调
     */
    interface BucketInfoListener {

        /**
         * bucket信息获取成功回调
         * @param bucketList bucket
         */
        public void onGetSuccess(List<DMBucketInfo> bucketList);

        /**
         * bucket信息获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 文件属性获取回调
     */
    interface FileAttrListener {

        /**
         * 文件属性获取成功回调
         * @param fileAttr 文件属性
         */
        public void onGetSuccess(DMFileAttrInfo fileAttr);

        /**
         * 文件属性获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 存在性获取回调
     */
    interface ExistListener {

        /**
         * 是否存在获取成功回调
         * @param existed 存在性
         */
        public void onGetSuccess(boolean existed);

        /**
         * 是否存在获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 文件页面获取回调
     */
    interface FilePageListener {

        /**
         * 文件页面获取成功回调
         * @param filePage 文件页面
         */
        public void onGetSuccess(DMFilePage filePage);

        /**
         * 文件页面获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 按类型获取文件页面
     */
    interface FileTypePageListener {

        /**
         * 获取文件页面成功回调
         * @param filePage 文件页面
         */
        public void onGetSuccess(DMFilePage filePage);

        /**
         * 获取文件页面失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 用户空间信息回调
     */
    interface UserSpaceInfoListener {

        /**
         * 获取成功回调
         * @param userSpace 用户空间信息
         */
        public void onGetSuccess(DMUserSpace userSpace);

        /**
         * 获取失败回调
         * @param error 错误码
         */
        public void onGetFailed(int error);
    }

    /**
     * 目录创建回调
     */
    interface DirCreateListener {

        /**
         * 创建成功回调
         */
        public void onCreateSuccess();

        /**
         * 创建失败回调
         * @param error 错误码
         */
        public void onCreateFailed(int error);
    }

    /**
     * 文件重命名回调
     */
    interface RenameListener {

        /**
         * 文件重命名成功回调
         */
        public void onRenameSuccess();

        /**
         * 文件重命名失败回调
         * @param error 错误码
         */
        public void onRenameFailed(int error);
    }

    /**
     * 断点上传
     */
    interface RelaxUploadListener {

        /**
         * 断点上传成功回调
         */
        public void onRelaxUploadSuccess();

        /**
         * 断点上传失败回调
         * @param error 错误码
         */
        public void onRelaxUploadFailed(int error);
    }

    /**
     * 标签增加回调
     */
    interface TagAddListener {

        /**
         * 标签增加成功回调
         */
        public void onAddSuccess();

        /**
         * 标签增加失败回调
         * @param error 错误码
         */
        public void onAddFailed(int error);
    }

    /**
     * 标签设置回调
     */
    interface TagSetListener {

        /**
         * 设置成功
         */
        public void onSetSuccess();

        /**
         * 设置失败
         * @param error 错误码
         */
        public void onSetFailed(int error);
    }
}
