/*
 * A last-in, first-out history of folders visited while browsing. Each step into a folder pushes a
 * record with its path and, optionally, a list position. Going back pops or peeks the last record.
 * Removing or peeking on an empty stack returns null rather than throwing.
 */
package com.zenribex.nas.filemanager;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.ArrayList;

public class BrowserStack {
    private final ArrayList<BrowserRecord> mUdiskStackTrace = new ArrayList<>();

    public void addBrowserRecord(DMFile path, int position) {
        BrowserRecord br = new BrowserRecord();
        br.mPath = path;
        br.mSelection = position;
        mUdiskStackTrace.add(br);
    }

    /**
     * Leaves mSelection at whatever value a new BrowserRecord has by default.
     */
    public void addBrowserRecord(DMFile path) {
        BrowserRecord br = new BrowserRecord();
        br.mPath = path;
        mUdiskStackTrace.add(br);
    }

    public BrowserRecord removeLastBrowserRecord() {
        if (mUdiskStackTrace.size() > 0) {
            return mUdiskStackTrace.remove(mUdiskStackTrace.size() - 1);
        }

        return null;
    }

    public DMFile getLastBrowserRecordPath() {
        if (mUdiskStackTrace.size() > 0) {
            BrowserRecord rec = mUdiskStackTrace.get(mUdiskStackTrace.size() - 1);
            // A null entry can only come from outside these add methods, because they always add a
            // new record.
            return (rec != null) ? (rec.mPath) : null;
        } else {
            return null;
        }
    }

    public void clearAllBrowserRecord() {
        mUdiskStackTrace.clear();
    }

    public int size(){
        return mUdiskStackTrace.size();
    }
}
