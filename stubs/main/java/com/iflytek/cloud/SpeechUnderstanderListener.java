// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUnderstanderListener (a cloud speech SDK, not
// served): what a SpeechUnderstander reports while it listens and when it has understood.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener {
    void onResult(UnderstanderResult result);

    /** volume from 0 to 30, data the sound of that moment. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
