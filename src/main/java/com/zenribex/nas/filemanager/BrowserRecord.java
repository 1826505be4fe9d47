package com.zenribex.nas.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

/**
 * One entry of the folder history: the folder, and the list position to show again when the user
 * comes back to the list it was opened from (0 when none was given).
 */
public class BrowserRecord {
    public DMFile mPath;
    public int mSelection = 0;
}
