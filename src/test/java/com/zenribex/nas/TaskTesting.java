package com.zenribex.nas;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenribex.nas.filemanager.BackupTaskManager;
import com.zenribex.nas.filemanager.DownloadTaskManager;
import com.zenribex.nas.filemanager.FileTaskService;
import com.zenribex.nas.filemanager.UploadTaskManager;
import com.zenribex.nas.model.DMSubTask;
import com.zenribex.nas.model.DMTask;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper (not a test) for the transfer and backup tests: the transfer service as MainFragment
 * asks for it, empty task tables and queues, clicks on shown texts, files of given size, and the
 * phone's MediaStore rows.
 */
final class TaskTesting {
    private TaskTesting() {
    }

    /** Creates and starts FileTaskService from the start request MainFragment made. */
    static ServiceController<FileTaskService> startTaskService() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (FileTaskService.class.getName().equals(i.getComponent().getClassName())) {
                return Robolectric.buildService(FileTaskService.class, i).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("MainFragment did not start FileTaskService");
    }

    /** The task tables and queues are process-wide: each test starts with none. */
    static void noTasks() {
        DataSupport.deleteAll(DMSubTask.class);
        DataSupport.deleteAll(DMTask.class);
        UploadTaskManager.getInstance().clear();
        DownloadTaskManager.getInstance().clear();
        BackupTaskManager.getInstance().clear();
    }

    /**
     * Removes the activity's screens as closing the app does, so that screens of an ended test
     * do not hear the events of later ones on the process-wide bus.
     */
    static void closeScreens(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            ft.remove(f);
        }
        ft.commitNowAllowingStateLoss();
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                TextView found = find(((ViewGroup) root).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text (or the nearest clickable view holding it) as a tap does. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " shown");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHarness.idle();
    }

    /** A file of that many bytes. */
    static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Puts a picture of the phone into the MediaStore, in the bucket of its folder. */
    static void addPicture(Uri table, File picture, long bucketId) {
        ContentValues v = new ContentValues();
        v.put("_display_name", picture.getName());
        v.put("_data", picture.getAbsolutePath());
        v.put("bucket_id", bucketId);
        v.put("date_modified", picture.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, v);
    }

    /** Makes the MediaStore provider answer: the rows inserted per table, as a cursor. */
    static void mediaStore() {
        ShadowContentResolver.registerProviderInternal("media", new MediaRows());
    }

    static class MediaRows extends ContentProvider {
        private static final String[] COLUMNS = {"_display_name", "_data", "bucket_id", "date_modified"};
        private final Map<Uri, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            List<ContentValues> list = rows.get(uri);
            for (ContentValues v : list == null ? new ArrayList<ContentValues>() : list) {
                Object[] row = new Object[COLUMNS.length];
                for (int k = 0; k < COLUMNS.length; k++) {
                    row[k] = v.get(COLUMNS[k]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!rows.containsKey(uri)) {
                rows.put(uri, new ArrayList<ContentValues>());
            }
            rows.get(uri).add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
