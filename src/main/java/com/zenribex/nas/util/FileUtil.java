package com.zenribex.nas.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.nas.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /**
     * A size for people: 512 → "512B", 1536 → "1.50KB", 5242880 → "5.00MB".
     */
    public static String getLegibilityFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + units[unit];
    }

    /**
     * The last segment of a path: "/a/b/c.jpg" → "c.jpg", "/a/b/" → "b".
     */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * MIME type by extension; the wildcard type when the extension is unknown.
     */
    public static String getMIMEType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    /**
     * Opens a local file in another app that views its type; a toast says so when none does.
     */
    public static void thirdPartOpen(Context context, DMFile file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(file.mPath)), getMIMEType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.DM_Remind_Share_No_App), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Newest first. The sort is stable, so files of one day stay together and keep their order.
     */
    public static void sortFileListByTime(List<? extends DMFile> files) {
        Collections.sort(files, new Comparator<DMFile>() {
            @Override
            public int compare(DMFile f1, DMFile f2) {
                return Long.compare(f2.mLastModify, f1.mLastModify);
            }
        });
    }

    /**
     * The icon shown for a file that has no thumbnail.
     */
    public static int getFileLogo(DMFile file) {
        if (file.isDir) {
            return R.drawable.icon_folder;
        }
        DMFileCategoryType type = file.getType();
        if (type == DMFileCategoryType.E_MUSIC_CATEGORY) {
            return R.drawable.icon_music;
        } else if (type == DMFileCategoryType.E_VIDEO_CATEGORY) {
            return R.drawable.icon_video;
        } else if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
            return R.drawable.icon_picture;
        } else if (type == DMFileCategoryType.E_BOOK_CATEGORY) {
            return R.drawable.icon_book;
        }
        return R.drawable.icon_file;
    }

    /**
     * A file of that name in the app's external pictures folder (the cache folder when there is
     * no external storage); the folder is made if missing, the file is not.
     */
    public static File createImageFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
