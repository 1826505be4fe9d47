/*
 * Request to delete a list of DMFiles, like DMDelete. Its listener also gets onDeleteSuccess or
 * onDeleteFailed with an int code.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMDeleteAsync extends Request{

    /**
     * Held by reference. Adding to or removing from the caller's list changes what this request
     * holds.
     */
    private List<DMFile> srcPaths;

    private DeleteListener listener;

    public DMDeleteAsync(List<DMFile> srcPaths, DeleteListener listener)
    {
        this.srcPaths = srcPaths;
        this.listener = listener;
    }

    public List<DMFile> getSrcPaths() {
        return srcPaths;
    }

    /**
     * Replaces the entire list, even though the name is singular.
     */
    public void setSrcPath(List<DMFile> srcPaths) {
        this.srcPaths = srcPaths;
    }

    public DeleteListener getDeleteListener(){
        return listener;
    }

    public void setDeleteListener(DeleteListener listener)
    {
        this.listener = listener;
    }

    public interface DeleteListener{

        void onDeleteFailed(int ErrorCode);

        void onDeleteSuccess();

        int onProgressChange(long total, long already);

    }

}
