/*
 * Same download request as DMDownload, but its listener also gets the end result:
 * onDownloadSuccess, or onDownloadFailed with an int code.
 */
package com.zenribex.dmcsdk.model;

public class DMDownloadAsync extends Request{


    private String desPath;

    private DMFile srcPath;

    private DownloadListener listener;

    /**
     * Creates an empty request whose source, destination and listener must be set through the
     * setters.
     */
    public DMDownloadAsync(){}

    public DMDownloadAsync(DMFile srcPath, String desPath, DownloadListener listener){
        this.desPath = desPath;
        this.srcPath = srcPath;
        this.listener = listener;
    }

    public String getDesPath() {
        return desPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }


    public DMFile getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(DMFile fromPath) {
        this.srcPath = fromPath;
    }

    public DownloadListener getDownloadListener(){
        return listener;
    }

    public void setDownloadListener(DownloadListener listener)
    {
        this.listener = listener;
    }

    /**
     * One listener carries both the progress updates and the final success or failure.
     */
    public interface DownloadListener{

        void onDownloadSuccess();

        void onDownloadFailed(int ErrorCode);

        int onProgressChange(long total, long already);

    }


}
