// Stand-in for Alibaba's feedback SDK entry com.alibaba.sdk.android.feedback.impl.FeedbackAPI (not
// served by any registry). The app only reads mContext, which init sets to the application; it
// stays null until the app calls init when it starts.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

public class FeedbackAPI {

    public static Context mContext;

    public static void init(Application application) {
        mContext = application;
    }
}
