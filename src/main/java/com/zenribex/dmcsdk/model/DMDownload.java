/*
 * Request to download a DMFile to a local destination path given as a String. Its listener reports
 * only progress.
 */
package com.zenribex.dmcsdk.model;

public class DMDownload extends Request{


    private String desPath;

    private DMFile srcPath;

    private DownloadListener listener;

    /**
     * Leaves every field null, so the setters must fill them before use.
     */
    public DMDownload(){}

    /**
     * The arguments come in source-then-destination order, and the source is a DMFile while the
     * destination is a plain path.
     */
    public DMDownload(DMFile srcPath, String desPath, DownloadListener listener){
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

    public interface DownloadListener{

        int onProgressChange(long total, long already);

    }


}
