/*
 * Acts on files that live either in local storage or on the networked device. It builds http or
 * file URIs, hands media to players or routed viewers, and downloads device files into the
 * external cache before a text viewer, a third-party app or a share can use them. It also walks
 * local or remote directory trees to list files and folders and to sum sizes. Device files are
 * fetched through cacheFile, which shows a progress dialog, downloads on an IO thread and reports
 * on the main thread through OnCacheFinishListener. Static fields pass the picture list, start
 * index and music state to other screens.
 */
package com.zenribex.nas.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.commons_utils.AndroidConfig;
import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFilePageResult;
import com.zenribex.dmcsdk.model.SelectableItem;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.dmroute.MaApplication;
import com.zenribex.dmroute.router.LocalRouter;
import com.zenribex.dmroute.router.RouterRequest;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.ui.activity.ImagePagerActivity;
import com.zenribex.nas.ui.widget.dialog.ProgressDialog;
import com.zenribex.nas.util.FileUtil;
import com.zenribex.nas.util.MD5;
import com.zenribex.nas.util.SDCardUtil;
import com.zenribex.vlcplayer.VideoPlayerActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileOperationHelper {
	/**
	 * Byte count at the last progress report of the running cache download; reset to 0 before each
	 * download and shared by every download started through this instance.
	 */
	private double mProgress;

	private static FileOperationHelper mHelper;
	/**
	 * Picture list for the image pager; openPicture sets it just before starting
	 * ImagePagerActivity, while the intent itself carries only the index.
	 */
	public static List<DMFile> mPictures;
	public static int currentImgPostionInAll;

	public static List<String> musicList;
	public static boolean musicPlayInSlide = false;

	private FileOperationHelper() {
	}


	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static FileOperationHelper getInstance() {
		if (mHelper == null) {
			mHelper = new FileOperationHelper();
		}
		return mHelper;
	}

	public void openVideo(DMFile file) {
		// Pauses any playing music first, so it does not keep playing under the video.
		if (AodPlayer.getInstance().getIsPlaying())
			AodPlayer.getInstance().pause();
		String filePath = getFullPath(file);
		try {
			// Hands the full http or file URI to the vod_player provider through the local router;
			// any routing exception is printed and nothing else happens.
			LocalRouter.getInstance(MaApplication.getMaApplication()).route(MaApplication.getMaApplication(),
					RouterRequest
							.obtain(MaApplication.getMaApplication())
							.provider("vod_player")
							.action("start_vod_play_view")
							.data("uri", filePath));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void openVideo(Context context, List<DMFile> files, ArrayList<String> monitorIds, int index) {
		if (AodPlayer.getInstance().getIsPlaying())
			AodPlayer.getInstance().pause();

		// Each file becomes one URI in the same order, so index still points at the same file in
		// the URI list.
		List<String> uris = new ArrayList<>();
		for (DMFile dmFile : files) {
			uris.add(getFullPath(dmFile));
		}
		VideoPlayerActivity.start(context, uris, monitorIds, false, index);
	}

	public void openMusic(DMFile file, List<String> data) {
		// The player gets the whole playlist plus the full path of the file it should start on.
		String filePath = getFullPath(file);
		AodPlayer.getInstance().setPlayListAndPlay(data, filePath);
	}

	public String getFullPath(DMFile file) {
		return (file.mLocation == DMFile.LOCATION_UDISK) ? "http://" + App.getInstance().getHost() + file.mUri : "file://" + file.mPath;
	}

	public String getThumbFullPath(DMFile file) {
		// Same as getFullPath but appends &THUMBNAIL=small for device files; local files use the
		// file itself as the thumbnail.
		return (file.mLocation == DMFile.LOCATION_UDISK) ? "http://" + App.getInstance().getHost() + file.mUri + "&THUMBNAIL=small" : "file://" + file.mPath;
	}

	public String getRemoteThumbFullPath(String mUri) {
		System.out.println("test 12322" + mUri);
		// Builds the small-thumbnail URL from a bare device URI when no DMFile is at hand.
		return "http://" + App.getInstance().getHost() + mUri + "&THUMBNAIL=small";
	}

	public void openPicture(Context context, List<DMFile> data, int index) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("Imageloader.IMAGE_POSITION", index);
		// Records the start position in the static field as well as in the intent extra.
		currentImgPostionInAll = index;
		FileOperationHelper.mPictures = data;
		context.startActivity(intent);
	}

	public void openTxt(final Context context, DMFile file) {
		// Local files open in place; device files are opened from a copy in the external cache
		// named after the file, since the text viewer is given a file path.
		if(file.mLocation != DMFile.LOCATION_UDISK) {
			try {
				// Routes to the txt_viewer provider with an id from the object's hashCode, the
				// display name and the path to read.
				LocalRouter.getInstance(MaApplication.getMaApplication()).route(MaApplication.getMaApplication(),
						RouterRequest.obtain(MaApplication.getMaApplication()).provider("txt_viewer").action("open")
								.data("id", String.valueOf(file.hashCode()))
								.data("bookname", file.getName())
								.data("bookpath", file.getPath()));
			}catch (Exception e){
				e.printStackTrace();
			}
		}else {
			File path = App.getInstance().getExternalCacheDir();
			// Creates the cache folder when it does not exist yet.
			if(!path.exists()){
				path.mkdir();
			}
			final File dstFile = new File(path.getPath(), file.getName());
			// A copy with the same name already in the cache is opened as is, with no check of its
			// size or date against the device file.
			if(dstFile.exists()){
				try {
					LocalRouter.getInstance(MaApplication.getMaApplication()).route(MaApplication.getMaApplication(),
							RouterRequest.obtain(MaApplication.getMaApplication()).provider("txt_viewer").action("open")
									.data("id", String.valueOf(dstFile.hashCode()))
									.data("bookname", dstFile.getName())
									.data("bookpath", dstFile.getPath()));
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				cacheFile(context,file, path.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
					@Override
					public void onCacheFinished(int code, DMFile mFile, String savePath) {
						// Code 0 means the download completed; savePath is the cache folder, so
						// the file path is rebuilt from it and the file name.
						if(code == 0){
							final File file = new File(savePath,mFile.getName());
							try {
								LocalRouter.getInstance(MaApplication.getMaApplication()).route(MaApplication.getMaApplication(),
										RouterRequest.obtain(MaApplication.getMaApplication()).provider("txt_viewer").action("open")
												.data("id", String.valueOf(file.hashCode()))
												.data("bookname", file.getName())
												.data("bookpath", file.getPath()));
							}catch (Exception e){
								e.printStackTrace();
							}

						}else {
							Toast.makeText(context,"cache failed",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	public void openOthers(final Context context, DMFile file) {
		// Local files go straight to the third-party opener; device files are cached as in openTxt
		// and then wrapped in a new DMFile marked LOCATION_LOCAL, so the opener works on the local
		// copy.
		if(file.mLocation != DMFile.LOCATION_UDISK) {
			FileUtil.thirdPartOpen(context, file);
		}else {
			File path = App.getInstance().getExternalCacheDir();
			if(!path.exists()){
				path.mkdir();
			}
			final File dstFile = new File(path.getPath(), file.getName());
			if(dstFile.exists()){
				DMFile dmFile = new DMFile();
				dmFile.mName = dstFile.getName();
				dmFile.mPath = dstFile.getPath();
				dmFile.mLocation = DMFile.LOCATION_LOCAL;
				FileUtil.thirdPartOpen(context,dmFile);
			}else{
				cacheFile(context,file, path.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
					@Override
					public void onCacheFinished(int code, DMFile mFile, String savePath) {
						if(code == 0){
							final File file = new File(savePath,mFile.getName());
							DMFile dmFile = new DMFile();
							dmFile.mName = mFile.getName();
							dmFile.mPath = file.getPath();
							dmFile.mLocation = DMFile.LOCATION_LOCAL;
							FileUtil.thirdPartOpen(context,dmFile);
						}else {
							Toast.makeText(context,"cache failed",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	public void shareFile(Context context, DMFile file) {
		// Only video, picture and music pass shareFormatSupport; anything else shows a toast and
		// returns.
		if(!shareFormatSupport(file.getType())){
			Toast.makeText(context,"暂不支持分享此格式",Toast.LENGTH_SHORT).show();
			return;
		}
		// Only LOCATION_LOCAL is shared directly; every other location goes through the
		// cache-then-share path.
		if(file.mLocation == DMFile.LOCATION_LOCAL){
			shareLocFile(context,file);
		}else {
			shareUdiskFile(context,file);
		}
	}

	public void shareLocFile(Context context, DMFile file) {
		// Maps the file category to an IntentShare type and shares the local path.
		int intentShareType = getIntentShareType(file.getType());
		IntentShare.shareFile(context, file.mPath, intentShareType);
	}

	public void shareUdiskFile(final Context context, final DMFile file) {
		File path = App.getInstance().getExternalCacheDir();
		if(!path.exists()){
			path.mkdir();
		}
		final File dstFile = new File(path.getPath(), file.getName());
		// A cached copy with the same name is shared without downloading again.
		if(dstFile.exists()){
			DMFile dmFile = new DMFile();
			dmFile.mName = dstFile.getName();
			dmFile.mPath = dstFile.getPath();
			dmFile.mLocation = DMFile.LOCATION_LOCAL;
			shareLocFile(context,dmFile);
		}else{
			cacheFile(context,file, path.getPath(), context.getString(R.string.DM_Fileexplore_Loading_File), new OnCacheFinishListener() {
				@Override
				public void onCacheFinished(int code, DMFile mFile, String savePath) {
					if(code == 0){
						// dstFile is the same path as savePath plus the name, because savePath is
						// the cache folder that was passed in.
						DMFile dmFile = new DMFile();
						dmFile.mName = dstFile.getName();
						dmFile.mPath = dstFile.getPath();
						dmFile.mLocation = DMFile.LOCATION_LOCAL;
						shareLocFile(context,dmFile);
					}else {
						Toast.makeText(context,"cache failed",Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	 /**
     * 获取本地存储根路径.
     * @return
     */
    public  String getLocalRootPath() {
        String slaverSDPath = SDCardUtil.getPrimarySDCard();
        if (slaverSDPath.length() <= 0 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            slaverSDPath = SDCardUtil.getPrimarySDCard();
        }
        return slaverSDPath;
    }
    
    public String getDownloadPath() {
    	// The folder name is appended directly, so the root path must end with a separator for the
    	// result to be a subfolder.
    	return getLocalRootPath()+"My Downloads";
    }
    
    public void initDownloadFolder() {
    	// mkdir creates only the final folder level, so nothing is made when the root path is
    	// missing.
    	mkdir(getLocalRootPath()+"My Downloads");
    }
    
    private void mkdir(String filePath)
    {
        File destDir = new File(filePath);
        if (!destDir.exists()) {
        	destDir.mkdir();
        }
    }

	/**
	 * Opens the full URI with ACTION_VIEW and a MIME type taken from the file name; NEW_TASK lets
	 * a non-activity context start it, and when no app handles the type a toast is shown instead.
	 */
	public void thirdPartOpen(Context context, DMFile file) {
		String filePath = getFullPath(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.parse( filePath );
		System.out.println("thirdparty:"+uri);
		String mimetype = FileUtil.getMIMEType(file.getName());
		intent.setDataAndType( uri , mimetype );
	    try {
	    	context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	Toast.makeText(context, context.getString(R.string.DM_Remind_Share_No_App), Toast.LENGTH_SHORT).show();
	    } 
	}

	/**
	 * Shows a progress dialog and downloads file into the folder filePath; on the main thread,
	 * after the dialog is dismissed, the listener gets 0 and the folder on success or -1 on
	 * failure.
	 */
	public void cacheFile(final Context context, final DMFile file, final String filePath, final String msg, final OnCacheFinishListener listener) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgress(0);
		dialog.setTitleContent(context.getString(R.string.DM_Vod_Lib_Download_Btn_Continue));
		dialog.setMessage(msg);

		dialog.setLeftBtn(context.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// The download is subscribed before the dialog is shown; progress is posted to the main
		// thread, so dialog updates run only after this method returns.
		doDownload(file, dialog, filePath, listener);
		dialog.show();
	}

	private void doDownload(final DMFile file, final ProgressDialog dialog,final String path,final OnCacheFinishListener listener) {
		// The download runs synchronously inside this call on an IO thread, and its return code
		// decides between completion and error.
		Observable.create(new Observable.OnSubscribe<ProgressResult>() {
			@Override
			public void call(Subscriber<? super ProgressResult> subscriber) {
				DMDownload task = new DMDownload(file, path, new DMDownload.DownloadListener(){
					@Override
					public int onProgressChange(long total, long already) {
						// report progress only every 2% to limit UI updates
						int p = (int) (total/100);
						// For total 1000 bytes p is 10, so a report is sent once already exceeds
						// the last reported value by more than 20 bytes; for totals under 100
						// bytes p is 0 and every increase is reported.
						if(already - mProgress > p * 2) {
							System.out.println("cache total:"+total + ",already:"+already);
							mProgress = already;
							subscriber.onNext(new ProgressResult(total,already));
						}
						return 0;
					}
				});
				// Reset before the download starts, so the first report is measured from zero.
				mProgress = 0;
				int ret = App.getInstance().getDeviceUser().getStorageService().download(task);
				System.out.println("cache ret:"+ret);
				// ret 0 means success; any other code becomes an error whose message carries that
				// code.
				if(ret == 0) subscriber.onCompleted();
				else subscriber.onError(new Throwable("code:" + ret));
			}

		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ProgressResult>() {
					@Override
					public void onCompleted() {
						dialog.dismiss();
						if(listener != null) listener.onCacheFinished(0, file, path);
					}

					@Override
					public void onError(Throwable e) {
						dialog.dismiss();
						if(listener != null) {
							System.out.println("cache error:"+e.getMessage());
							listener.onCacheFinished(-1,file,path);
						}
					}

					@Override
					public void onNext(ProgressResult ret) {
						// Converts bytes to a percentage, e.g. 250 of 1000 gives 25.0.
						double progress = ret.already * 100.0 / ret.total;
						dialog.setProgress(progress);
					}
				});
	}

    /**
     * The raw Collection is iterated as SelectableItem, so any other element type throws
     * ClassCastException; null returns with no change.
     */
    public void selectAll(Collection items) {
		if(items ==  null) return;
		for(Iterator<? extends SelectableItem> iter = items.iterator();iter.hasNext();) {
			SelectableItem item = iter.next();
			item.selected = true;
		}
	}
	
	/**
	 * Same walk as selectAll, but clears the flag.
	 */
	public void unselectAll(Collection items) {
		if(items ==  null) return;
		for(Iterator<? extends SelectableItem> iter = items.iterator();iter.hasNext();) {
			SelectableItem item = iter.next();
			item.selected = false;
		}
	}
	
	/**
	 * Recursively lists every regular file under path, skipping names that start with a dot, which
	 * also skips hidden folders and everything in them; gives null when path is not a directory
	 * and an empty list when it cannot be read.
	 */
	public List<DMFile> getLocalAllSubFiles(String path) {
		List<DMFile> ret = null;
		File fileRoot = new File(path);
		if (fileRoot.isDirectory()) {
			FileFilter subfileFilter = new FileFilter() {
                
                @Override
                public boolean accept(File pathname) {
                    return !(pathname.getName().startsWith("."));
                }


            };
            
            ret = new ArrayList<DMFile>();
            File[] files = fileRoot.listFiles(subfileFilter);
			if(files != null) {
				for(File file : files){
	                if(file.isDirectory()) ret.addAll(getLocalAllSubFiles(file.getAbsolutePath()));
	                else{
	                	DMFile item = new DMFile();
	                	// Only local metadata is filled in; mLocation keeps the DMFile default.
	                	item.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.getName());
	                	item.mName = file.getName();
	                	item.mLastModify = file.lastModified();
	                	item.mPath = file.getAbsolutePath();
	                	item.mSize = file.length();
	                	ret.add(item);
	                }
	            }
			}
		}
		return ret;
	}
	
	/**
	 * Lists folders only, each one directly followed by its own subfolders in depth-first order;
	 * hidden entries are skipped and a path that is not a directory gives null.
	 */
	public List<DMFile> getLocalAllSubFolders(String path) {
		List<DMFile> ret = null;
		File fileRoot = new File(path);
		if (fileRoot.isDirectory()) {
			FileFilter subfileFilter = new FileFilter() {
                
                @Override
                public boolean accept(File pathname) {
                    return !(pathname.getName().startsWith("."));
                }

            };
            ret = new ArrayList<DMFile>();
            
            File[] files = fileRoot.listFiles(subfileFilter);
			if(files != null) {     
				for(File file : files){
	                if(file.isDirectory()) {
	                	DMFile item = new DMFile();
	                	item.mName = file.getName();
	                	item.mLastModify = file.lastModified();
	                	item.mPath = file.getAbsolutePath();
	                	item.mSize = file.length();
	                	item.isDir = true;
	                	ret.add(item);
	                	ret.addAll(getLocalAllSubFolders(file.getAbsolutePath()));
	                } 
	            }
			}
		}
		return ret;
	}

	/**
	 * Reads the device listing of dirPath with the app's sort type and descends into each folder,
	 * collecting only files; a failed or empty listing adds nothing for that folder instead of
	 * raising an error.
	 */
	public List<DMFile> getAllSubFiles(DMFile dirPath) {
		List<DMFile> ret = new ArrayList<DMFile>();
		DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFilePage(dirPath,0,0, App.getInstance().getSortType());
		if(result.getErrorCode() == 0
				&& result.getFilePage() != null
				&& result.getFilePage().getFiles() != null) {
			for(DMFile file : result.getFilePage().getFiles()) {
				if(!file.isDir) ret.add(file);
				else ret.addAll(getAllSubFiles(file));
			}
		}
		return ret;
	}
	
	/**
	 * Device counterpart of getLocalAllSubFolders: each folder is followed by its subfolders,
	 * depth-first.
	 */
	public List<DMFile> getAllSubFolders(DMFile dirPath) {
		List<DMFile> ret = new ArrayList<DMFile>();
		DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFilePage(dirPath,0,0, App.getInstance().getSortType());
		if(result.getErrorCode() == 0
				&& result.getFilePage() != null
				&& result.getFilePage().getFiles() != null) {
			for(DMFile file : result.getFilePage().getFiles()) {
				if(file.isDir) {
					ret.add(file);
					ret.addAll(getAllSubFolders(file));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Files add mSize; folders are sized by walking their device listing in getFolderSize. An
	 * empty list gives 0.
	 */
	public long getFileTotalSize(List<DMFile> files) {
		long ret = 0;
		for(int i = 0;i < files.size();i++) {
			DMFile file = files.get(i);
			if(!file.isDir()) ret += file.mSize;
			else ret += getFolderSize(file);
		}
		return ret;
	}
	
	/**
	 * Returns 0 for anything that is not a folder and for folders whose listing fails.
	 */
	private long getFolderSize(DMFile dirPath) {
		long ret = 0;
		if(dirPath.isDir()) {
			DMFilePageResult result = App.getInstance().getDeviceUser().getStorageService().getFilePage(dirPath,0,0,App.getInstance().getSortType());
			if(result.getErrorCode() == 0
					&& result.getFilePage() != null
					&& result.getFilePage().getFiles() != null) {
				for(DMFile file : result.getFilePage().getFiles()) {
					if(!file.isDir()) ret += file.mSize;
					else ret += getFolderSize(file);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the name unchanged when test reports it free; otherwise tries base(1).ext,
	 * base(2).ext and so on until test reports a free name, e.g. with a.txt and a(1).txt taken the
	 * result is a(2).txt.
	 */
	public String getFileName(String mFilePath, String mFileName, FileExistsTest test) {
		String ret = mFileName;
		if(test.test(mFilePath,mFileName)) {
			/**
			 * 1.commons-1.1(1).jar
			 * 2.commons-1.1(2).jar
			 */
			String prefix = "";
			String subfix = "";
			// The split is at the last dot, so a.tar.gz becomes a.tar(1).gz, and a name without a
			// dot gets the number at its end.
			int dot = mFileName.lastIndexOf(".");
			if((dot != -1)){
				prefix = mFileName.substring(0, dot);
				subfix = mFileName.substring(dot + 1, mFileName.length());
			}else{
				prefix = mFileName ;
			}
			int i = 0;
			do {
				i++;
				if(subfix.equals("")){
					ret = prefix + "(" + i +")";
				}else{
					ret = prefix + "(" + i +")" + "." + subfix;
				}
			}while(test.test(mFilePath,ret));
		}
		return ret;
	}
	
	public String generateFileId(DMFile file) {
		// Concatenates path, last-modified time and the device IMEI before hashing, so the same
		// file gets a new id after it changes or on another device.
		String src = file.mPath + file.mLastModify + AndroidConfig.getIMEI();
		return MD5.getMD5(src);
	}
	

	/**
	 * Local FileExistsTest for getFileName: true when a file or folder with that name already
	 * exists in the folder.
	 */
	public FileExistsTest mLocalFileTest =  new FileExistsTest() {
        @SuppressWarnings("resource")
		public boolean test(String mFilePath, String mFileName) {
        	boolean res = false;
        	File file = new File(mFilePath, mFileName);
        	if(file.exists()) res = true;
        	return res;
        }
    };
    
    /**
     * Lets getFileName check names against any store, local or remote.
     */
    public interface FileExistsTest  {
        boolean test(String mFilePath, String mFileName);
    }
    
    /**
     * True only for video, picture and music; book files have a share type in getIntentShareType
     * but are refused here.
     */
    public boolean shareFormatSupport(DMFileCategoryType EType){
    	boolean shareSupport = true;
		if(EType == DMFileCategoryType.E_VIDEO_CATEGORY
				||EType == DMFileCategoryType.E_PICTURE_CATEGORY
				||EType == DMFileCategoryType.E_MUSIC_CATEGORY){
			shareSupport = true;
		}else {
			shareSupport = false;
		}
		return shareSupport;
	}

    public int getIntentShareType(DMFileCategoryType EType){
    	// Any category not listed, including null, maps to OTHER.
    	int shareType = IntentShare.OTHER;
    	if(EType == DMFileCategoryType.E_VIDEO_CATEGORY){
			shareType = IntentShare.VIDEO;
		}else if(EType == DMFileCategoryType.E_PICTURE_CATEGORY){
			shareType = IntentShare.IMAGE;
		}else if(EType == DMFileCategoryType.E_BOOK_CATEGORY){
			shareType = IntentShare.TEXT;
		}else if(EType == DMFileCategoryType.E_MUSIC_CATEGORY){
			shareType = IntentShare.MUSIC;
		}else {
			shareType = IntentShare.OTHER;
		}
    	return shareType;
    }
    
    /**
     * Progress pair passed from the download thread to the main thread, in the units DMDownload
     * reports.
     */
    public static class ProgressResult {
		public ProgressResult(long total,long already) {
			this.total = total;
			this.already = already;
		}
		public long total;
		public long already;
	}

	/**
	 * result is 0 on success and -1 on failure; cachePath is the folder the file was saved into,
	 * not the full file path.
	 */
	public interface OnCacheFinishListener {
		void onCacheFinished(int result,DMFile file,String cachePath);
	}
	
	   
}
