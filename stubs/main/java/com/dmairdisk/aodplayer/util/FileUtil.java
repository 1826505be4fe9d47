// Stand-in for the AodPlayer module's com.dmairdisk.aodplayer.util.FileUtil (the module is not in
// the project): names and tags of music files, read with Android's MediaMetadataRetriever.
package com.dmairdisk.aodplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FileUtil {

    /** The part after the last '/', e.g. "b.mp3" for "file:///a/b.mp3". */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Undoes URL encoding ("%20" and the like); text that does not decode is returned as is. */
    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The artist tag of a local (file://) track, or "unknown". */
    public static String getSingerNameByPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(Uri.parse(path).getPath());
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return artist == null || artist.isEmpty() ? "unknown" : artist;
        } catch (RuntimeException e) {
            return "unknown";
        } finally {
            release(retriever);
        }
    }

    /** The picture embedded in a track, or null when it has none. */
    public static Bitmap createAlbumArt(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(path));
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // Nothing more to free.
        }
    }
}
