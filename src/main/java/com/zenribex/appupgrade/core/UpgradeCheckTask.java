package com.zenribex.appupgrade.core;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks the update server for the project's latest version off the main thread and hands the
 * answer (JSON, or null when there was none) to the listener on the main thread.
 */
public class UpgradeCheckTask extends AsyncTask<Void, Void, String> {

    public interface UpdateCheckListener {
        void getUpdateInfo(String jsonResult);
    }

    private final HttpUrlConnection connection;
    private final UpdateCheckListener listener;

    public UpgradeCheckTask(Context context, String project, UpdateCheckListener listener) {
        this.connection = new HttpUrlConnection(context, project);
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        return connection.httpGet();
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.getUpdateInfo(result);
        }
    }

    public void stopTask() {
        cancel(true);
        connection.stopHttpGet();
    }
}
