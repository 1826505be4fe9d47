package com.zenribex.dmcsdk.model;

/**
 * Disk and space figures of the logged-in user, in bytes. allocateSpace is 0 when the user has
 * no space limit.
 */
public class DMUserSpace {
    long diskTotalSize;
    long diskFreeSize;
    long usedSpace;
    long allocateSpace;

    public DMUserSpace(long diskTotalSize, long diskFreeSize, long usedSpace, long allocateSpace) {
        this.diskTotalSize = diskTotalSize;
        this.diskFreeSize = diskFreeSize;
        this.usedSpace = usedSpace;
        this.allocateSpace = allocateSpace;
    }

    public long getDiskTotalSize() {
        return diskTotalSize;
    }

    public long getDiskFreeSize() {
        return diskFreeSize;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public long getAllocateSpace() {
        return allocateSpace;
    }
}
