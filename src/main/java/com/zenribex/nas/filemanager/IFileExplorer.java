package com.zenribex.nas.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

/**
 * A pane that lists files: the file pages, the folder view and the picture wall.
 */
public interface IFileExplorer {

    /**
     * 1 while browsing, 3 while choosing files.
     */
    int getMode();

    void switchMode(int mode);

    void selectAll();

    void unselectAll();

    List<DMFile> getSelectedFiles();

    /**
     * Loads the list again, showing that it loads.
     */
    void reloadItems();

    DMFile getCurrentPath();

    /**
     * Loads the list again without a loading indicator.
     */
    void reloadItemsSilently();
}
