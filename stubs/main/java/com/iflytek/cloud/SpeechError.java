// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError (a cloud speech SDK, not served): an
// error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (error " + mErrorCode + ")" : getMessage();
    }
}
