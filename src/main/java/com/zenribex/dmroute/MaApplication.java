/*
 * Collects logic registrations during onCreate and sorts them by priority. It then instantiates
 * each class that applies to the current process and runs its onCreate in sorted order.
 * Registrations count only if made inside initializeLogic, because the list is read once, right
 * after that call. The static instance is set first so logic code can reach it through
 * getMaApplication.
 */
package com.zenribex.dmroute;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.zenribex.dmroute.multiprocess.BaseApplicationLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Application that starts the app's modules: subclasses register their logic classes in
 * initializeLogic(), and onCreate creates each one meant for this process and calls its onCreate,
 * highest priority first.
 */
public abstract class MaApplication extends Application {

    private static MaApplication sInstance;

    private final List<LogicEntry> logicEntries = new ArrayList<>();

    public static MaApplication getMaApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any logic runs, so a logic's onCreate can call getMaApplication; before this
        // point that method returns null.
        sInstance = this;
        initializeLogic();
        Collections.sort(logicEntries, new Comparator<LogicEntry>() {
            @Override
            public int compare(LogicEntry a, LogicEntry b) {
                // Descending order, so priorities 10, 5 and 1 run 10 first. Collections.sort is
                // stable, so entries of equal priority keep their registration order.
                return b.priority - a.priority;
            }
        });
        // A null name turns filtering off, so every registered logic runs whatever its
        // processName.
        String process = needMultipleProcess() ? currentProcessName() : null;
        for (LogicEntry entry : logicEntries) {
            // Names must match exactly; under filtering, a logic registered with a null
            // processName never runs.
            if (process != null && !process.equals(entry.processName)) {
                continue;
            }
            try {
                // Each applicable entry gets a fresh instance through its no-argument constructor.
                // The application is set before onCreate so the logic can already use mApplication
                // there.
                BaseApplicationLogic logic = entry.logicClass.newInstance();
                logic.setApplication(this);
                logic.onCreate();
            } catch (InstantiationException | IllegalAccessException e) {
                // A logic class that cannot be created stops application start-up. Exceptions
                // thrown from a logic's onCreate are not caught here either and also end start-up.
                throw new IllegalStateException("cannot create " + entry.logicClass.getName(), e);
            }
        }
    }

    /**
     * Registers the app's logic classes through registerApplicationLogic.
     */
    protected abstract void initializeLogic();

    /**
     * When true, a logic runs only in the process it was registered for; when false, all run in
     * the one process.
     */
    public abstract boolean needMultipleProcess();

    /**
     * Takes effect only when called from initializeLogic, since onCreate reads the list once right
     * after it; duplicate registrations each run.
     */
    protected void registerApplicationLogic(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
        logicEntries.add(new LogicEntry(processName, priority, logicClass));
    }

    /**
     * Matches this process's pid among the running app processes to get its name. When that list
     * is unavailable or has no match, it falls back to the package name, which Android uses as the
     * main process's name.
     */
    private String currentProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    private static class LogicEntry {
        final String processName;
        final int priority;
        final Class<? extends BaseApplicationLogic> logicClass;

        LogicEntry(String processName, int priority, Class<? extends BaseApplicationLogic> logicClass) {
            this.processName = processName;
            this.priority = priority;
            this.logicClass = logicClass;
        }
    }
}
