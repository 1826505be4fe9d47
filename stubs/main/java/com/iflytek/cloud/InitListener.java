// Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener (a cloud speech SDK, not served):
// told when a SpeechUnderstander is ready; code 0 means success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
