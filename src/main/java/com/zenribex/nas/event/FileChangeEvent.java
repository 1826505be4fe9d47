/*
 * Event posted on the bus when files change, in one of two shapes. The list constructor carries a
 * type and the affected files and leaves both paths null. The pair constructor always sets UPDATE
 * and leaves the file list null.
 */
package com.zenribex.nas.event;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

/**
 * type 0 添加或复制文件
 * type 1 删除文件
 * type 2 修改名字
 */

public class FileChangeEvent implements IBus.IEvent {
    DMFile srcPath;
    DMFile desPath;
    List<DMFile> files;
    public static final int ADD = 0;
    public static final int DELETE = 1;
    public static final int UPDATE = 2;
    /**
     * Stays -1 only if a setter never runs after construction; both constructors overwrite it.
     */
    int type = -1;
    public FileChangeEvent(int type,List<DMFile> files) {
        this.type = type;
        this.files = files;
    }
    /**
     * Used for a rename, so srcPath is the old entry and desPath is the new one.
     */
    public FileChangeEvent(DMFile srcPath,DMFile desPath){
        this.type = UPDATE;
        this.srcPath = srcPath;
        this.desPath = desPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DMFile> getFile() {
        return files;
    }

    public void setFile(List<DMFile> files) {
        this.files = files;
    }

    public DMFile getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(DMFile srcPath) {
        this.srcPath = srcPath;
    }

    public DMFile getDesPath() {
        return desPath;
    }

    public void setDesPath(DMFile desPath) {
        this.desPath = desPath;
    }

    /**
     * Returns a fixed tag, 5, which subscribers can use to tell this event apart from others on
     * the same bus.
     */
    @Override
    public int getTag() {
        return 5;
    }
}
