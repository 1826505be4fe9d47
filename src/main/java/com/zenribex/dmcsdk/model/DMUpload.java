/*
 * Describes a blocking upload made of a local source path string, a destination given as a DMFile,
 * and a progress listener. DMFileTask cancels it through the inherited getUid.
 */
package com.zenribex.dmcsdk.model;

public class DMUpload extends Request {
    public DMUpload(){}

    public DMUpload(String fromPath, DMFile desPath, UploadListener listener){
        this.srcPath = fromPath;
        this.desPath = desPath;
        this.listener = listener;
    }

    /**
     * Has only a progress callback; completion is not reported through it, unlike the listener of
     * DMUploadAsync.
     */
    public interface UploadListener {
        int onProgressChange(long total, long already);
    }

    private DMFile desPath;
    private String srcPath;
    private UploadListener listener;

    public DMFile getDesPath() {
        return desPath;
    }

    public void setDesPath(DMFile desPath) {
        this.desPath = desPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public UploadListener getUploadListener() {
        return listener;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }
}
