/*
 * Robolectric tests that drive the app's device flows under the AppHarness rule: automatic login
 * with remembered credentials, reconnecting after a network change, firmware upgrade reports, disk
 * format progress, and the bind guide that finds and binds a new device. Most tests start from
 * autoLogin, which launches the app and waits for the SDK's LAN list. It then writes the
 * remembered account into the default shared preferences and runs AutoLoginTask, so those tests
 * begin logged in with two buckets. Each wait goes through AppHarness.await with a condition that
 * the Login listener's flags or the views satisfy, and idle drains pending main-thread work
 * between steps.
 */
package com.zenribex.nas;

import static com.zenribex.nas.AppHarness.await;
import static com.zenribex.nas.AppHarness.findText;
import static com.zenribex.nas.AppHarness.idle;
import static com.zenribex.nas.MeScreensTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.nas.filemanager.NewFWUpgradeTask;
import com.zenribex.nas.model.LoginDeviceListener;
import com.zenribex.nas.task.AutoLoginTask;
import com.zenribex.nas.task.NetworkChangeTask;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.fragment.BindGuideOneFragment;
import com.zenribex.nas.ui.fragment.BindGuideThreeFragment;
import com.zenribex.nas.ui.fragment.BindGuideTwoFragment;
import com.zenribex.nas.ui.fragment.DeviceSearchFragment;
import com.zenribex.nas.ui.fragment.DiskGuideThreeFragment;
import com.zenribex.nas.ui.fragment.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Adding a device, disk format, auto login, reconnect and firmware upgrade on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * A new harness for each test; its launch, loginLan, root and privateDir are what these tests
     * build on.
     */
    @Rule
    public AppHarness app = new AppHarness();

    /** Records what a login task reports. */
    static class Login implements LoginDeviceListener {
        /**
         * Set by onLoginDeviceSuccess; awaitLogin asserts it after the wait ends.
         */
        boolean success;
        /**
         * Set by both onLoginDeviceFailed and onDeviceNotReady, so a device that is not ready
         * counts as a failure and also ends any wait on success || failed.
         */
        boolean failed;

        @Override
        public void onLoginDeviceSuccess(boolean canExitDevice) {
            success = true;
        }

        @Override
        public void onLoginDeviceFailed() {
            failed = true;
        }

        @Override
        public void onDeviceNotReady(DMDeviceStatusInfo deviceStatusInfo) {
            failed = true;
        }

        /**
         * Progress is ignored; the tests only wait for the final outcome.
         */
        @Override
        public void onLoginProgressChange(int progress) {
        }
    }

    private static void click(final Activity activity, final Class<?> screen, final int id) {
        // Waits until the fragment on top is an instance of screen, using its simple name to label
        // the wait, before clicking inside that fragment's view.
        await(activity, screen.getSimpleName(), () -> screen.isInstance(top(activity)));
        top(activity).getView().findViewById(id).performClick();
        // Drains the looper so the click's effects land before the caller's next step.
        idle();
    }

    private static void awaitLogin(Activity activity, final Login login) {
        // Waits for either outcome, so a failed login ends the wait at once instead of running out
        // the wait.
        await(activity, "the device login", () -> login.success || login.failed);
        assertTrue("login failed", login.success);
        // The callers clear the buckets before each login, so a count of exactly two shows this
        // login loaded them.
        assertEquals(2, App.getInstance().getBuckets().size());
    }

    /** The launcher's SDK start, then AutoLoginTask with the account this TV remembers. */
    private Activity autoLogin() {
        // The launched activity is also the context for the preferences and the task below.
        final Activity login = app.launch();
        // A non-null LAN device list marks the SDK as started; the task is only run after this.
        await(login, "the SDK start", () -> DMCSDK.getInstance().getLanDeviceList() != null);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(login).edit();
        // The remembered area code, phone and password are stored Base64-encoded, the form the
        // remembered account takes here.
        prefs.putString("REM_AREA", Base64.encodeToString("+86".getBytes(), Base64.DEFAULT));
        prefs.putString("REM_PHONE", Base64.encodeToString("13800000000".getBytes(), Base64.DEFAULT));
        prefs.putString("REM_PASS", Base64.encodeToString("123456".getBytes(), Base64.DEFAULT));
        // AUTHID comes from the nas.device.uuid property when a test sets one, otherwise from the
        // fixed default; commit writes all four values synchronously before the task runs.
        prefs.putString("AUTHID", System.getProperty("nas.device.uuid", "NAS-STANDIN-0001")).commit();
        // Cleared so awaitLogin's bucket count reflects this login only.
        App.getInstance().setBuckets(null);
        Login auto = new Login();
        new AutoLoginTask(login).execute(auto);
        awaitLogin(login, auto);
        return login;
    }

    @Test
    public void autoLoginAndReconnectReachTheDevice() {
        Activity login = autoLogin();
        assertNotNull(App.getInstance().getHost());
        // A native logout plus cleared buckets means the reconnect must log in again rather than
        // find an old session.
        DMNativeAPIs.getInstance().nativeLogout();
        App.getInstance().setBuckets(null);
        // The connectivity broadcast lets the app's receivers react first; idle runs them before
        // NetworkChangeTask starts.
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Login again = new Login();
        new NetworkChangeTask(login).execute(again);
        awaitLogin(login, again);
    }

    @Test
    public void reconnectClosesItsDialogWhenTheDeviceIsNotReadyOrNotConnected() {
        final Activity login = autoLogin();
        // Renaming the harness root takes the device's storage away, which the test expects to end
        // in a not-ready report instead of a login.
        assertTrue(app.root.renameTo(new File(app.root.getPath() + "-unplugged")));
        final Login notReady = new Login();
        new NetworkChangeTask(login).execute(notReady);
        await(login, "the device status", () -> notReady.failed);
        // The reconnect's dialog must be closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no device connection the task fails without any background wait, so a single idle
        // is enough before checking.
        App.getInstance().setDeviceConnect(null);
        Login none = new Login();
        new NetworkChangeTask(login).execute(none);
        idle();
        assertTrue(none.failed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firmwareUpgradeReportsProgressThenSuccess() {
        Activity login = autoLogin();
        final List<String> reports = new ArrayList<>();
        // Each report is recorded as state and status, joined by a space.
        new NewFWUpgradeTask(null, App.getInstance().getDeviceConnect().getDeviceInfo().getIp(),
                (state, status, error) -> reports.add(state + " " + status)).execute();
        // Ends once the last report is anything other than INPROGRESS, which is the final state.
        await(login, "the upgrade's end", () -> !reports.isEmpty() && !reports.get(reports.size() - 1).startsWith("INPROGRESS"));
        // Progress comes in quarter steps, 25 through 100, then SUCCESS with status 0.
        assertEquals("[INPROGRESS 25, INPROGRESS 50, INPROGRESS 75, INPROGRESS 100, SUCCESS 0]", reports.toString());
    }

    @Test
    public void firmwareUpgradeWithoutADeviceConnectionReportsFailure() {
        // Without a device connection the task has already reported FAIL with status -1 by the
        // time execute returns, so no wait is needed.
        App.getInstance().setDeviceConnect(null);
        final List<String> reports = new ArrayList<>();
        new NewFWUpgradeTask(null, "127.0.0.1", (state, status, error) -> reports.add(state + " " + status)).execute();
        assertEquals("[FAIL -1]", reports.toString());
    }

    @Test
    public void diskFormatProgressRunsToTheEnd() throws Exception {
        // Written before login so the format has a file to remove; the last assertion checks it is
        // gone.
        File old = new File(app.privateDir, "old.txt");
        Files.write(old.toPath(), "old".getBytes());
        final Activity login = autoLogin();
        // Opening the third disk guide screen starts the format.
        top(login).start(DiskGuideThreeFragment.newInstance());
        idle();
        final TextView progress = login.findViewById(R.id.tx_progress);
        final ProgressBar bar = login.findViewById(R.id.format_progress);
        // Two waits, so a format that stalls before halfway fails with its own message.
        await(login, "half the format", () -> bar.getProgress() >= 50);
        await(login, "the end of the format", () -> bar.getProgress() == 100);
        // Keeps draining the looper for 2.5 s of wall time (2 500 000 000 ns), so updates posted
        // after the bar reaches 100 land before the text is read.
        long end = System.nanoTime() + 2500000000L;
        while (System.nanoTime() < end) {
            idle();
            Thread.sleep(10);
        }
        // The label shows one decimal place, so 100 is written as 100.0%.
        assertEquals("100.0%", progress.getText().toString());
        assertFalse("formatted away", old.exists());
    }

    @Test
    public void addDeviceBindsTheFoundDeviceAndStoresItsAuthCode() {
        // A random UUID gives a device the app has not seen before; the property is cleared in
        // finally so other tests fall back to the default.
        String uuid = "NAS-NEW-" + UUID.randomUUID();
        System.setProperty("nas.device.uuid", uuid);
        try {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reports a connected Wi-Fi network as active before the guide starts.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            final MainActivity main = app.loginLan();
            ((MainFragment) top(main)).start(BindGuideOneFragment.newInstance());
            // Steps through the three guide screens; each click waits for its own screen first.
            click(main, BindGuideOneFragment.class, R.id.btnNext);
            click(main, BindGuideTwoFragment.class, R.id.btn_confirm);
            click(main, BindGuideThreeFragment.class, R.id.btn_confirm);
            final String name = System.getProperty("nas.device.name", "Stand-in NAS");
            // The device must be listed by name on the search screen before it can be tapped.
            await(main, "the found device", () -> top(main) instanceof DeviceSearchFragment && findText(main, name) != null);
            View row = findText(main, name);
            // findText can return an inner text view, so parents are climbed to the clickable row.
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
            // Two users mark the login that follows binding; after it AUTHID must be the new UUID
            // and a non-empty AUTHCODE must be stored.
            await(main, "the device login", () -> App.getInstance().getUsers() != null && App.getInstance().getUsers().size() == 2);
            assertEquals(uuid, prefs.getString("AUTHID", null));
            assertTrue(prefs.getString("AUTHCODE", "").length() > 0);
        } finally {
            System.clearProperty("nas.device.uuid");
        }
    }

    @Test
    public void bindGuideGoesToTheSearchOnceAfterWifiIsJoined() {
        final MainActivity main = app.loginLan();
        ((MainFragment) top(main)).start(BindGuideThreeFragment.newInstance());
        idle();
        // Wi-Fi is joined while the third guide screen is shown.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int i = 0; i < 2; i++) { // back from the Wi-Fi settings, and later to the front again
            // Both resumes see Wi-Fi, yet only one search screen may be added.
            AppHarness.controller(main).pause().resume();
            idle();
        }
        int searches = 0;
        // Counts search fragments in the manager; exactly one means the second resume pushed no
        // duplicate.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            searches += f instanceof DeviceSearchFragment ? 1 : 0;
        }
        assertEquals(1, searches);
    }
}
