package com.zenribex.dmroute.multiprocess;

import com.zenribex.dmroute.MaApplication;

/**
 * A module's start-up code, created and run by MaApplication.onCreate.
 */
public class BaseApplicationLogic {
    protected MaApplication mApplication;

    public void setApplication(MaApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }
}
