/*
 * Same source and destination as DMCopy, but its listener also hears how the copy ends:
 * onCopySuccess with no data, or onCopyFailed with an int error code.
 */
package com.zenribex.dmcsdk.model;

public class DMCopyAsync extends Request{

    private DMFile desPath;

    private DMFile srcPath;

    private CopyListener listener;


    /**
     * All three fields stay null until set through the setters.
     */
    public DMCopyAsync(){

    }

    public DMCopyAsync(DMFile srcPath, DMFile desPath, CopyListener listener)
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

    /**
     * Besides progress, the listener learns the outcome. Failure carries only an int code, and
     * success carries nothing.
     */
    public interface CopyListener{

        void onCopyFailed(int ErrorCode);

        void onCopySuccess();

        int onProgressChange(long total, long already);

    }
}
