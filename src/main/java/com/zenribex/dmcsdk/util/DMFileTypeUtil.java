/*
 * Maps a file name to a DMFileCategoryType by looking up its lower-cased extension in four fixed
 * sets, checked in the order video, music, picture, book. The sets are private, built once at
 * class load and only read afterwards. The single method keeps no state between calls.
 */
package com.zenribex.dmcsdk.util;

import com.zenribex.dmcsdk.model.DMFileCategoryType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells a file's category from the extension of its name.
 */
public class DMFileTypeUtil {
    /**
     * No extension appears in two sets, so the check order below decides nothing today; it would
     * only matter if an extension were added to a second set.
     */
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "mkv", "avi", "mov", "rmvb", "rm", "flv", "wmv", "3gp", "ts", "m4v", "mpg", "mpeg", "webm", "vob"));
    private static final Set<String> MUSIC = new HashSet<>(Arrays.asList(
            "mp3", "wav", "flac", "aac", "ape", "ogg", "m4a", "wma", "amr", "mid"));
    private static final Set<String> PICTURE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));
    private static final Set<String> BOOK = new HashSet<>(Arrays.asList(
            "txt", "pdf", "epub", "doc", "docx", "xls", "xlsx", "ppt", "pptx"));

    /**
     * The category of a file name or path, by its extension in any case. A null name or an
     * unknown extension gives E_OTHER_CATEGORY; never null.
     */
    public static DMFileCategoryType getFileCategoryTypeByName(String name) {
        if (name == null) {
            return DMFileCategoryType.E_OTHER_CATEGORY;
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "dir.v1/readme" gives
        // E_OTHER_CATEGORY. A trailing dot, as in "a.", leaves an empty extension that matches no
        // set, while ".mp4" gives video.
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return DMFileCategoryType.E_OTHER_CATEGORY;
        }
        // Only the text after the last dot counts, so "song.tar.gz" is looked up as "gz" and falls
        // through to other. Locale.ENGLISH keeps "CLIP.AVI" lower-casing to "avi" whatever the
        // device locale.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        if (VIDEO.contains(ext)) {
            return DMFileCategoryType.E_VIDEO_CATEGORY;
        }
        if (MUSIC.contains(ext)) {
            return DMFileCategoryType.E_MUSIC_CATEGORY;
        }
        if (PICTURE.contains(ext)) {
            return DMFileCategoryType.E_PICTURE_CATEGORY;
        }
        if (BOOK.contains(ext)) {
            return DMFileCategoryType.E_BOOK_CATEGORY;
        }
        return DMFileCategoryType.E_OTHER_CATEGORY;
    }
}
