/*
 * Request to delete a list of DMFiles, with a listener that receives only progress counts.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

public class DMDelete extends Request{

    /**
     * Stored by reference, so later changes to the caller's list show up here.
     */
    private List<DMFile> srcPaths;

    private DeleteListener listener;

    public DMDelete(List<DMFile> srcPaths, DeleteListener listener)
    {
        this.srcPaths = srcPaths;
        this.listener = listener;
    }

    public List<DMFile> getSrcPaths() {
        return srcPaths;
    }

    /**
     * Despite the singular name, this replaces the whole list.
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

        int onProgressChange(long total, long already);

    }

}
