/*
 * Describes an upload with the same source path, DMFile destination and listener fields as
 * DMUpload, but its own listener type also reports success or failure. DMFileTask cancels it
 * through the same native upload cancel call.
 */
package com.zenribex.dmcsdk.model;

public class DMUploadAsync extends Request {
    public DMUploadAsync(){}

    public DMUploadAsync(String fromPath, DMFile desPath, UploadListener listener){
        this.srcPath = fromPath;
        this.desPath = desPath;
        this.listener = listener;
    }

    /**
     * Separate from DMUpload.UploadListener despite the same name, so the two are not
     * interchangeable.
     */
    public interface UploadListener {
        int onProgressChange(long total, long already);
        void onUploadSuccess();
        void onUploadFailed(int errCode);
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
