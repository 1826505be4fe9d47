/*
 * Request to copy one DMFile to a destination given as a DMFile. Its listener receives only
 * progress, as a total and the amount done.
 */
package com.zenribex.dmcsdk.model;

public class DMCopy extends Request{

    /**
     * The destination is a DMFile here, whereas download requests take the destination as a
     * String.
     */
    private DMFile desPath;

    private DMFile srcPath;

    private CopyListener listener;


    /**
     * Leaves source, destination and listener null until the setters fill them.
     */
    public DMCopy(){

    }

    public DMCopy(DMFile srcPath, DMFile desPath, CopyListener listener)
    {
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.listener = listener;
    }

    public DMFile getDesPath() {
        return desPath;
    }

    public void setDesPath(DMFile desPath) {
        this.desPath = desPath;
    }


    public DMFile getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(DMFile fromPath) {
        this.srcPath = fromPath;
    }

    public CopyListener getCopyListener(){
        return listener;
    }

    public void setCopyListener(CopyListener listener)
    {
        this.listener = listener;
    }

    public interface CopyListener{

        int onProgressChange(long total, long already);

    }
}
