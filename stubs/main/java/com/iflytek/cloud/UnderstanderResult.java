// Stand-in for iFlytek MSC's com.iflytek.cloud.UnderstanderResult (a cloud speech SDK, not
// served): the semantic JSON of what was said.
package com.iflytek.cloud;

public class UnderstanderResult {

    private final String mResult;

    public UnderstanderResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
