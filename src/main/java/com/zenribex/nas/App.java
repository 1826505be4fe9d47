/*
 * Sets up the process-wide application: at creation it registers three application logic classes,
 * starts the device SDK and analytics, and publishes itself as a static singleton. The rest of the
 * app reaches the singleton through getInstance or getContext. Through it, the app shares session
 * state set by other code: host, token, user and bucket lists, and the device service objects. The
 * bucket list drives the public and client user id lookups, and the sort order is kept in default
 * shared preferences. exitAppList stops the SDK, then destroys it and kills the process.
 */
package com.zenribex.nas;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.dmroute.MaApplication;
import com.zenribex.txtviewer.TxtViewerApplicationLogic;
import com.zenribex.vlcplayer.VoplayerApplicationLogic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class App extends MaApplication {

    private IDeviceUser deviceUser;
    private UserService userService;
    private DeviceConnect deviceConnect;

    /**
     * users starts as an empty list, but buckets stays null until setBuckets is called; the uid
     * lookups below handle that null.
     */
    private List<DMBucketInfo> users = new ArrayList<>();
    private List<DMBucketInfo> buckets;

    private static App mInstance;

    private String host;
    private long token;
    @Override
    protected void initializeLogic() {
        String pkgName = getPackageName();
        // All three logic classes are registered under this package's name, with the numbers 1000,
        // 999 and 998 in that order.
        registerApplicationLogic(pkgName, 1000, AppLogic.class);
        registerApplicationLogic(pkgName, 999, TxtViewerApplicationLogic.class);
        registerApplicationLogic(pkgName, 998, VoplayerApplicationLogic.class);

    }

    @Override
    public boolean needMultipleProcess() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before the SDK init on the next line, because getContext() just returns
        // mInstance; in the other order, init would receive null.
        mInstance = this;
        DMCSDK.getInstance().init(getContext());
        //友盟
        UMConfigure.init(this,"UMENG_APP_KEY_PLACEHOLDER","GooglePlay",1,null);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static App getInstance() {
        return mInstance;
    }

    public static App getContext() {
        return mInstance;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public long getToken() {
        return token;
    }

    public List<DMBucketInfo> getUsers() {
        return users;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getUsers.
     */
    public void setUsers(List<DMBucketInfo> users) {
        mInstance.users = users;
    }
    /**
     * Returns the userId of the first bucket whose isPublic is true, and -1 when buckets is null
     * or none is public. For example, with buckets [public uid 5, private uid 7], this returns 5.
     */
    public long getPublicUid() {
        if (buckets != null) {
            for (DMBucketInfo bucketInfo : buckets) {
                if (bucketInfo.isPublic()) {
                    return bucketInfo.getUserId();
                }
            }
        }
        return -1;
    }

    /**
     * This mirrors getPublicUid but takes the first non-public bucket, so the example [public 5,
     * private 7] yields 7; it returns -1 if buckets is null or every bucket is public.
     */
    public long getClientUid() {
        if (buckets != null) {
            for (DMBucketInfo bucketInfo : buckets) {
                if (!bucketInfo.isPublic()) {
                    return bucketInfo.getUserId();
                }
            }
        }

        return -1;
    }


    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Reads the int stored by setSortType under "SORT", which defaults to 0 if the sort type was
     * never saved, and passes it to DMSortType.valueOf.
     */
    public DMSortType getSortType() {
        return DMSortType.valueOf(
                PreferenceManager.getDefaultSharedPreferences(mInstance)
                        .getInt("SORT", 0)
        );
    }


    public void setSortType(DMSortType sort) {
        // The sort type is stored as its ordinal; commit writes synchronously on the calling
        // thread.
        PreferenceManager.getDefaultSharedPreferences(mInstance)
                .edit()
                .putInt("SORT", sort.ordinal())
                .commit();
    }

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public DeviceConnect getDeviceConnect() {
        return deviceConnect;
    }

    public void setDeviceConnect(DeviceConnect deviceConnect) {
        this.deviceConnect = deviceConnect;
    }

    public IDeviceUser getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(IDeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }

    public List<DMBucketInfo> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<DMBucketInfo> buckets) {
        mInstance.buckets = buckets;
    }

    /**
     * Asks the SDK to stop; once the stop has run (either way), destroys it, clears the singleton
     * and kills the process.
     */
    public void exitAppList() {
        // Both the success and the failure callback call exit, so the process ends whether or not
        // the SDK stops cleanly.
        DMCSDK.getInstance().stop(new ISDK.DMCSDKStopListener() {
            @Override
            public void onStopSuccess() {
                System.out.println("onStopSuccess");
                exit();
            }

            @Override
            public void onStopFailed() {
                System.out.println("onStopFailed");
                exit();
            }
        });
    }

    private void exit() {
        DMCSDK.getInstance().destroy();

        // From here getInstance and getContext return null. The process is killed right after,
        // which ends every thread.
        mInstance = null;
        //shutdown all async thread immediately;
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
