package com.zenribex.nas.model;

import com.zenribex.dmcsdk.model.DMFile;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a list of files to another screen as an intent extra.
 */
public class PassingFileList implements Serializable {

    private List<DMFile> files;

    public PassingFileList(List<DMFile> files) {
        this.files = files;
    }

    public List<DMFile> getFiles() {
        return files;
    }
}
