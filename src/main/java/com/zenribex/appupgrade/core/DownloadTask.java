/*
 * Downloads one file over HTTP on an AsyncTask, showing a progress dialog from onPreExecute until
 * onPostExecute. The file is named after the URL text following its last slash and written into a
 * folder under the app's files directory, replacing any earlier copy. Percent progress is
 * published only when the whole-number percentage changes, and the listener gets the saved path on
 * success; on failure a partial file is deleted. Cancelling, from the dialog's button or stopTask,
 * reports failure through onCancelled instead of onPostExecute.
 */
package com.zenribex.appupgrade.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.zenribex.appupgrade.R;
import com.zenribex.appupgrade.dialog.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    private MyProgressDialog pd;
    private long mFileSize;
    /** The folder, in the app's private files, that the package is downloaded to. */
    public static final String OTAUPGRADE_FILEPATH = "damai";
    private String pathName;

    boolean isFirst = true;
    private OutputStream output = null;
    private InputStream input = null;
    /**
     * Held in fields so stopTask, called from another thread, can disconnect the connection
     * doInBackground is reading from.
     */
    private HttpURLConnection conn = null;
    private boolean ignoreForceUpgrade;

    public interface DownloadListener {
        void onDownloadEnd(boolean success, String filePath);
    }

    private DownloadListener mDownloadListener;
    private Context context;

    public DownloadTask(Context context,boolean ignoreForceUpgrade, DownloadListener listener) {
        this.context = context;
        this.ignoreForceUpgrade = ignoreForceUpgrade;
        mDownloadListener = listener;
    }


    @Override
    protected void onPreExecute() {
        CreateProgressWindow();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Only the first parameter is used; for example a URL ending in '/app.apk' is saved as
            // 'app.apk'.
            String url = params[0].trim();
            String newFileName = url.substring(url.lastIndexOf("/") + 1);
            boolean result = false;
            try {
                URL mURL;
                mURL = new URL(url);


                conn = (HttpURLConnection) mURL.openConnection();

                // Up to 10 s to connect and 5 s between reads; a longer stall ends in IOException
                // and a false result.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(5 * 1000);

                input = conn.getInputStream();
                // The byte count from the response header, used below as the divisor for percent.
                mFileSize = conn.getContentLength();


                File pathDir = new File(context.getFilesDir(), OTAUPGRADE_FILEPATH);
                if (!pathDir.exists())
                    pathDir.mkdirs();

                pathName = pathDir + File.separator + newFileName;
                File file = new File(pathName);

                // Deletes an old copy so the new download starts from an empty file.
                if (file.exists())
                    file.delete();

                file.createNewFile();
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];

                long sum = 0;
                long percent = 0;
                long lastPercent = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    sum += count;
                    // For a 2,000,000-byte file, 20,000 bytes read gives 1; equal values are not
                    // republished, so each whole percent is sent once.
                    percent = (sum * 100) / mFileSize;
                    if (lastPercent != percent) {
                        lastPercent = percent;
                        publishProgress((int) percent);
                    }
                }
                output.flush();
                result = true;
            } catch (MalformedURLException e) {
                result = false;
                e.printStackTrace();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        } catch (Exception e1) {
            return false;

        } finally {
            // Runs on success and on every failure, so the connection is always disconnected when
            // the worker finishes.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        pd.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

        // On success the path set in doInBackground is passed on; on failure null is passed and
        // the file at that path, if any, is removed.
        if (result) {
            mDownloadListener.onDownloadEnd(true, pathName);
        } else {
            mDownloadListener.onDownloadEnd(false, null);
            if (pathName != null) {
                File file = new File(pathName);
                if (file.exists())
                    file.delete();
            }
        }
    }

    @Override
    protected void onCancelled() {
        mDownloadListener.onDownloadEnd(false, null);
    }

    /**
     * Acts only while RUNNING; cancel(true) interrupts the worker thread and disconnecting the
     * connection ends a blocked read, after which onCancelled reports failure.
     */
    public void stopTask() {
        if (this.getStatus() == Status.RUNNING) {
            this.cancel(true);
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }

        }


    }

    protected void CreateProgressWindow() {
        // The flag only chooses between the two MyProgressDialog constructors.
        if(ignoreForceUpgrade){
            pd = new MyProgressDialog(context);
        }else{
            pd = new MyProgressDialog(context,0);
        }

        pd.getTitleLinearLayout().setVisibility(View.GONE);
        pd.setMessage(context.getString(R.string.DM_Setting_Upgrade_Downloading));
        pd.setClickButtonDismiss(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setLeftBtn(
                context.getString(R.string.DM_Update_No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button stops a running download; onCancelled then reports
                        // failure to the listener.
                        if (DownloadTask.this.getStatus() == AsyncTask.Status.RUNNING) {
                            cancel(true);
                        }
                    }
                });
        pd.show();
    }
}
