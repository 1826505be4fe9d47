package com.zenribex.dmcsdk.model;

/**
 * File category. The ordinals of the first five match the native type codes (0 other, 1 video,
 * 2 music, 3 picture, 4 book); DMFile.setType maps an ordinal back to a constant.
 */
public enum DMFileCategoryType {
    E_OTHER_CATEGORY,
    E_VIDEO_CATEGORY,
    E_MUSIC_CATEGORY,
    E_PICTURE_CATEGORY,
    E_BOOK_CATEGORY,
    E_DIR_CATEGORY
}
