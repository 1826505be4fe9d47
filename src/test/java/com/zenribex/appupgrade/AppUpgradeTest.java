/*
 * Drives the foreground upgrade check that AppUpgrade.with(activity).project("AirNasTV") builds,
 * and asserts what the user is left with: a toast, or a UDiskTextViewDialog offering the new
 * version. Each test first sets the system properties the check reads: the latest version, the
 * upgrade URL, the reachability host, or the Wi-Fi state together with onlyWifi. It then calls
 * check. check starts the upgrade, requires the progress dialog to be showing, and polls the main
 * looper until a toast or a different dialog appears. tearDown clears every property a test may
 * set, so none leaks into the next test.
 */
package com.zenribex.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zenribex.appupgrade.core.Builder;
import com.zenribex.appupgrade.dialog.UDiskTextViewDialog;
import com.zenribex.appupgrade.dialog.UpdateProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;

/**
 * The foreground upgrade check as SettingsFragment starts it, against the cloud stand-in
 * (the app's manifest version is 1.0.0).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Starts CloudStandIn before the activity is built. The upgrade URL read in
        // unreadableAnswerReportsNoUpdate is already set once setUp has run.
        CloudStandIn.start();
        // Reachability is checked against the loopback address, so the check can reach the
        // network. unreachableNetworkClosesTheCheckingDialog overrides this value.
        System.setProperty("appupgrade.reachability.host", "127.0.0.1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the cloud URLs as well as the test's own settings, so the next setUp starts from
        // what CloudStandIn.start sets.
        for (String p : new String[]{"appupgrade.reachability.host", "nas.cloud.app.latest", "nas.cloud.account.url",
                "nas.cloud.app.url", "nas.cloud.api.url", "nas.cloud.upgrade.url"}) {
            System.clearProperty(p);
        }
    }

    /** Runs the check and idles the main looper until a toast or the upgrade dialog shows. */
    private void check() throws InterruptedException {
        check(AppUpgrade.with(activity).project("AirNasTV"));
    }

    private void check(Builder builder) throws InterruptedException {
        builder.upgrade();
        // upgrade() must show the checking dialog at once. Its identity is kept so the loop below
        // can tell when another dialog replaces it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpdateProgressDialog && progress.isShowing());
        // Waits at most 200 rounds of 50 ms, about 10 s of real time. The loop stops early on the
        // first toast, or once the latest dialog is no longer the progress dialog.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null
                && ShadowDialog.getLatestDialog() == progress; i++) {
            Thread.sleep(50);
            // Sleeping alone is not enough: the result posted from the check's thread only runs
            // when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Whichever way the loop ended, the checking dialog must be closed. A timeout leaves it
        // showing and fails here.
        assertFalse(progress.isShowing());
    }

    @Test
    public void sameVersionReportsNoUpdate() throws Exception {
        // The same version as the manifest's 1.0.0 must give the "latest version" toast, not a
        // dialog.
        System.setProperty("nas.cloud.app.latest", "1.0.0");
        check();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersTheUpgrade() throws Exception {
        System.setProperty("nas.cloud.app.latest", "1.2.0");
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UDiskTextViewDialog && dialog.isShowing());
        // The dialog's custom view is a TextView whose text names the offered version.
        assertEquals("Version 1.2.0 is available. Update now?",
                ((TextView) ((UDiskTextViewDialog) dialog).getCustomView()).getText().toString());
    }

    @Test
    public void unreadableAnswerReportsNoUpdate() throws Exception {
        // Points the check at a different file under the same base URL, so the answer cannot be
        // read as a version. The app must treat this as no update rather than an error.
        System.setProperty("nas.cloud.upgrade.url",
                System.getProperty("nas.cloud.upgrade.url").replace("ota/latestVersion", "AirNasTV-1.0.apk"));
        check();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyWifiOffWifiClosesTheCheckingDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the Wi-Fi network as DISCONNECTED. Combined with onlyWifi(true) below, the check
        // must stop with the no-network toast.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        check(AppUpgrade.with(activity).project("AirNasTV").onlyWifi(true));
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableNetworkClosesTheCheckingDialog() throws Exception {
        // The reserved .invalid domain never resolves, so the reachability test fails before any
        // version request is made.
        System.setProperty("appupgrade.reachability.host", "upgrade-check.invalid");
        check();
        assertEquals("No Internet connection, cannot check for updates", ShadowToast.getTextOfLatestToast());
    }
}
