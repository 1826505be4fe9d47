/*
 * Plain holder for one folder of phone pictures: its parent hash, display name, path, pictures and
 * whether it is chosen for backup. Every value except selected is fixed when the object is built.
 */
package com.zenribex.nas.model;

import java.util.List;

/**
 * A folder of phone pictures offered for automatic backup; selected when it is backed up.
 */
public class PicAlbum {

    /**
     * Public and writable, so a list can flip the choice in place; isSelected reads this same
     * field.
     */
    public boolean selected;
    private long parentHash;
    private String name;
    private String path;
    private List<PicFile> list;

    public PicAlbum(long parentHash, String name, String path, boolean selected, List<PicFile> list) {
        this.parentHash = parentHash;
        this.name = name;
        this.path = path;
        this.selected = selected;
        this.list = list;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getParentHash() {
        return parentHash;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<PicFile> getList() {
        return list;
    }
}
