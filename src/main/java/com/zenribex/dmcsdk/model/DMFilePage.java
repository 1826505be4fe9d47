package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of files from the device.
 */
public class DMFilePage {
    List<DMFile> files;

    /**
     * The files are device files: each is marked LOCATION_UDISK and typed from its name, in
     * place. A null array gives an empty list.
     */
    public DMFilePage(DMFile[] files) {
        this.files = new ArrayList<>();
        if (files != null) {
            for (DMFile file : files) {
                file.mLocation = DMFile.LOCATION_UDISK;
                file.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.mName);
                this.files.add(file);
            }
        }
    }

    public List<DMFile> getFiles() {
        return files;
    }
}
