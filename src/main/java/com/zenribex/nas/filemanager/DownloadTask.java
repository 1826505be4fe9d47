/*
 * Copies a list of remote files and folders from the storage service into the local download
 * directory. The work runs on an io thread while a progress dialog on the main thread shows
 * percent done and offers cancel. doDownload first sums all sizes, then passes each entry to
 * downloadFile, which recurses into folders and hands single files to the service. The fields
 * mCancel, mDownloaded, mTotalSize and mSameRet are shared between the worker and the UI
 * callbacks. When a target already exists, the worker blocks on a semaphore while a dialog raised
 * through mHandler lets the user overwrite or skip.
 */
package com.zenribex.nas.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMDownload;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.App;
import com.zenribex.nas.R;
import com.zenribex.nas.ui.widget.dialog.MessageDialog;
import com.zenribex.nas.ui.widget.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadTask
{
	/**
	 * Answers from the same-name dialog, stored in mSameRet.
	 */
	public static final int OP_SKIP = 1;
	public static final int OP_OVERWRITE = 2;

	private OnDownloadFinishListener mListener;

	/**
	 * Set by the progress dialog's cancel button and read by each download step, the size walk and
	 * the progress callback.
	 */
	private boolean mCancel;
	private Context mContext;

	private List<DMFile> files;

	private Subscriber<? super FileOperationHelper.ProgressResult> mSubscriber;

	/**
	 * Bytes of files already finished, used as the base offset for the progress of the file in
	 * flight.
	 */
	private int mDownloaded;
	private int mSkipNum;

	private long mTotalSize;

	/**
	 * Per-entry outcome codes returned by downloadFile and its helpers.
	 */
	final int RET_AFTER_SUCCESS = 0;
	final int RET_AFTER_SKIP = 1;
	final int RET_AFTER_FAIL = -1;

	/**
	 * One-permit semaphore the worker uses to wait for the same-name dialog.
	 */
	private Semaphore semp;
	private String mSameFile;
	/**
	 * Once the user picks overwrite it stays OP_OVERWRITE, so later name clashes in the same task
	 * are overwritten without asking; the OP_SKIP start value still leads to a prompt.
	 */
	private int mSameRet = OP_SKIP;

	public DownloadTask(Context context, List<DMFile> files)
	{
		this.files = files;
		this.mContext = context;
	}

	/**
	 * Starts the work at once and returns this task; the listener gets 0 when every entry was
	 * downloaded or skipped and -1 otherwise.
	 */
	public DownloadTask execute(OnDownloadFinishListener listener)
	{
		this.mListener = listener;
		doDownload();
		return this;
	}

	private void doDownload()
	{
		semp = new Semaphore(1);
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setProgress(0);
		dialog.setTitleContent(mContext
				.getString(R.string.DM_Task_Download_Mobile));

		dialog.setLeftBtn(mContext.getString(R.string.DM_Control_Cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mCancel = true;
					}
				});
		dialog.show();

		// The body runs on an io thread and the observer callbacks run on the main thread, so
		// dialog and toast calls stay on the UI thread.
		Observable
				.create(new Observable.OnSubscribe<FileOperationHelper.ProgressResult>()
				{
					@Override
					public void call(Subscriber<? super FileOperationHelper.ProgressResult> subscriber)
					{
						mSubscriber = subscriber;
						// The total must be known before any file starts, since the progress
						// percent divides by mTotalSize.
						getFileTotalSize(files);

						List<DMFile> finishList = new ArrayList<DMFile>();
						for (DMFile file : files)
						{
							int res;
							res = downloadFile(file, null);
							// Anything else, including a cancel, counts as a failure.
							if (res == RET_AFTER_SKIP)
							{
								mSkipNum++;
							}
							else if (res == RET_AFTER_SUCCESS)
							{
								finishList.add(file);
							}
							else
								System.out.println("copy file err. " + file.mPath);
							// Cleared after each top-level entry so the next folder becomes the
							// new head for path trimming.
							headFolderName = null;
						}
						newName = null;
						headFolderName = null;

						// For example, 5 entries with 3 finished and 2 skipped complete; any
						// failure or cancel makes the count fall short and reports an error.
						if (finishList.size() + mSkipNum == files.size())
						{
							System.out.println("download ret ss");
							subscriber.onCompleted();
						}
						else
						{
							subscriber.onError(new Throwable());
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FileOperationHelper.ProgressResult>()
				{
					@Override
					public void onCompleted()
					{
						dialog.dismiss();
						Toast.makeText(mContext, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
						if (mListener != null)
						{
							mListener.onDownloadFinish(0);
						}
					}

					@Override
					public void onError(Throwable e)
					{
						dialog.dismiss();
						Toast.makeText(mContext, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
						if (mListener != null)
						{
							mListener.onDownloadFinish(-1);
						}
					}

					@Override
					public void onNext(FileOperationHelper.ProgressResult ret)
					{
						// ProgressResult carries the total and the bytes done so far; for example,
						// 300 of 1200 shows 25.
						double progress = ret.already * 100.0 / ret.total;
						dialog.setProgress(progress);
					}
				});
	}

	private String newName = null;
	private String headFolderName = null;

	/**
	 * The destination is the download path, plus the relative folder when one is given;
	 * directories go to downloadFolderFromUdisk and files to downLoadFromUdisk, and the folder
	 * path calls back here for each child.
	 */
	private int downloadFile(DMFile file, String folder)
	{
		String dstFolder = FileOperationHelper.getInstance().getDownloadPath();
		if (folder != null)
			dstFolder = dstFolder + "/" + folder;
		int ret;
		if (file.isDir())
		{
			// Only the first directory met under a top-level entry is remembered; child paths are
			// cut so they start at this name.
			if (headFolderName == null)
			{
				headFolderName = file.getName();
			}
			ret = downloadFolderFromUdisk(file, dstFolder);
		}
		else
		{
			System.out.println("loc folder pa:" + dstFolder);
			ret = downLoadFromUdisk(file, dstFolder);
		}
		System.out.println("downloadFile:" + ret);
		return ret;
	}

	private int downloadFolderFromUdisk(DMFile folder, String savePath)
	{
		if (mCancel) return RET_AFTER_FAIL;
		int ret = RET_AFTER_SUCCESS;
		File file = new File(savePath + File.separator + folder.mName);
		// Refuses any target whose resolved path leaves the download directory.
		if (!isInDownloadPath(file)) return RET_AFTER_FAIL;
		if (!file.exists())
		{
			file.mkdir();
		}
		else
		{
			if (mSameRet != OP_OVERWRITE)
			{
				// Ask the user on the UI thread and wait until a dialog button releases the semaphore
				try
				{
					// The first acquire takes the only permit, so the second blocks until a dialog
					// button releases it; the final release returns the permit for the next clash.
					semp.acquire();
					mSameFile = folder.mName;
					mHandler.sendEmptyMessage(1000);
					semp.acquire();
					semp.release();
				}
				catch (Exception e)
				{
				}
				System.out.println("msameret fol:" + mSameRet);
				// Skipping a folder skips all of its contents.
				if (mSameRet == OP_SKIP)
				{
					return RET_AFTER_SKIP;
				}
			}
		}


		List<DMFile> fileList;
		fileList = App.getInstance().getDeviceUser().getStorageService().getFileList(folder, App.getInstance().getSortType());
		if (fileList != null)
		{
			for (DMFile f : fileList)
			{
				System.out.println("loc folder pa2:" + f.getParent());
				String newFolder = null;
				if (headFolderName != null)
				{
					String parent = f.getParent();
					// For example, parent /share/photos/trip with head folder photos gives
					// photos/trip, which keeps the remote layout below the download path.
					newFolder = parent.substring(parent.indexOf(headFolderName));
					System.out.println("loc folder pa3:" + newFolder);
					if (newName != null)
					{
						// When newName is set, it replaces the first path segment and keeps the
						// rest from the first slash onward.
						newFolder = newName + newFolder.substring(newFolder.indexOf("/"));
					}
				}
				System.out.println("downloadFile:" + f.mPath + ",fod:" + newFolder);
				int childRet = downloadFile(f, newFolder);
				if (ret != RET_AFTER_FAIL)
				{
					ret = childRet;
				}
			}
		}
		System.out.println("downloadFolderFromUdisk:" + ret);
		// Returns failure if any child failed, else the result of the last child, or success for an
		// empty or unlistable folder.
		return ret;
	}

	private int mLastPercent;

	/**
	 * Returns RET_AFTER_FAIL on cancel, an out-of-path target, failed directory creation or a
	 * nonzero service code; on success it also triggers a media scan of the saved file.
	 */
	private int downLoadFromUdisk(final DMFile file, final String savePath)
	{
		int ret = RET_AFTER_FAIL;

		System.out.println("downLoadFromUdisk " + file.mPath + ", savePath = " + savePath);
		if (mCancel) return RET_AFTER_FAIL;
		File downloadFile = new File(savePath + File.separator + file.mName);
		if (!isInDownloadPath(downloadFile)) return RET_AFTER_FAIL;

		if (downloadFile.exists())
		{
			if (mSameRet != OP_OVERWRITE)
			{
				// Ask the user on the UI thread and wait until a dialog button releases the semaphore
				try
				{
					// Same handshake as in downloadFolderFromUdisk.
					semp.acquire();
					mSameFile = file.mName;
					mHandler.sendEmptyMessage(1000);
					semp.acquire();
					semp.release();
				}
				catch (Exception e)
				{
				}
				System.out.println("msameret:" + mSameRet);
				if (mSameRet == OP_SKIP)
				{
					return RET_AFTER_SKIP;
				}
			}
		}
		else if (!downloadFile.exists())
		{
			File dir = new File(savePath);
			if (!dir.exists())
			{
				boolean result = dir.mkdirs();
				if (!result)
				{
					return ret;
				}
			}
		}

		final DMDownload download;
		download = new DMDownload(file, savePath, new DMDownload.DownloadListener()
		{
			@Override
			public int onProgressChange(long fileSize, long already)
			{
				long downBytes = mDownloaded + already;
				System.out.println("pro downBytes:" + downBytes);
				System.out.println("pro mTotalSize:" + mTotalSize);
				// For example, 150 of 600 bytes gives 25. mLastPercent keeps the highest percent already
				// sent, so onNext fires at most once per whole percent.
				int percent = (int) (downBytes / (mTotalSize * 1.0) * 100.0);
				System.out.println("pro a:" + percent);
				if (percent > mLastPercent)
				{
					mLastPercent = percent;
					mSubscriber.onNext(new FileOperationHelper.ProgressResult(mTotalSize, downBytes));
				}

				// Once a file reports complete, its size moves into mDownloaded so the next file's
				// progress starts from there.
				if (already >= fileSize)
				{
					mDownloaded += fileSize;
				}
				// Returns -1 to the download while a cancel is pending, and 0 otherwise.
				return mCancel ? -1 : 0;
			}
		});
		int code = App.getInstance().getDeviceUser().getStorageService().download(download);
		// A cancel during the transfer counts as failure whatever code the service returned.
		if (mCancel) return ret;

		if (0 == code)
		{
			refreshSytemDataBase(downloadFile.getAbsolutePath());
			ret = RET_AFTER_SUCCESS;

		}

		return ret;
	}

	private boolean isInDownloadPath(File target)
	{
		try
		{
			String base = new File(FileOperationHelper.getInstance().getDownloadPath()).getCanonicalPath();
			// Appending the separator keeps a sibling such as /dl2 from matching base /dl; an
			// IOException while resolving counts as outside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.getCanonicalPath().startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private void refreshSytemDataBase(String path)
	{
		// Before KitKat the whole external storage is announced as remounted; later versions scan
		// only the saved file.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		else
			MediaScannerConnection.scanFile(mContext, new String[]{path}, null, null);
	}

	/**
	 * Adds into mTotalSize rather than resetting it, and stops early once cancelled, which leaves
	 * a partial total.
	 */
	private void getFileTotalSize(List<DMFile> files)
	{
		for (int i = 0; i < files.size(); i++)
		{
			if (mCancel) return;
			DMFile file = files.get(i);
			if (!file.isDir())
			{
				mTotalSize += file.mSize;
			}
			else
			{
				mTotalSize += getFolderSize(file);
			}
		}
	}

	/**
	 * Walks subfolders through the storage service and sums file sizes; an unlistable folder
	 * counts as zero.
	 */
	private long getFolderSize(DMFile folder)
	{
		if (mCancel) return 0;
		long size = 0;

		List<DMFile> fileList;
		if (!folder.isDir()) return size;
		fileList = App.getInstance().getDeviceUser().getStorageService().getFileList(folder, App.getInstance().getSortType());
		if (fileList != null)
		{
			for (DMFile file : fileList)
			{
				if (file.isDir())
				{
					size += getFolderSize(file);
				}
				else
				{
					size += file.mSize;
				}
			}
		}
		return size;
	}

	/**
	 * Created with no looper argument, so messages run on the looper of the thread that built the
	 * task; any message opens the same-name dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			onSameFileDialog();
		}
	};

	/**
	 * Each button records the choice before it releases the semaphore, so the waiting worker reads
	 * the new mSameRet after it wakes.
	 */
	public void onSameFileDialog()
	{
		final MessageDialog dialog = new MessageDialog(mContext);
		dialog.setMessage(String.format(mContext.getString(R.string.DM_Remind_Operate_SameFile), mSameFile));
		dialog.setTitleContent(mContext.getString(R.string.DM_Public_Tips));
		dialog.setLeftBtn(mContext.getString(R.string.DM_Task_Confirm_Rename), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dlg, int which)
			{
				mSameRet = OP_OVERWRITE;
				semp.release();
			}
		});
		dialog.setRightBtn(mContext.getString(R.string.DM_Task_Confirm_Jump), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dlg, int which)
			{
				mSameRet = OP_SKIP;
				semp.release();
			}
		});
		dialog.show();
	}

	public interface OnDownloadFinishListener
	{
		void onDownloadFinish(int code);
	}
}
