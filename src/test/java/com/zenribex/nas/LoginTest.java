/*
 * Robolectric tests for the login paths from the launcher: the QR login with code expiry and
 * renewal, repeat login with a stored account, the account and LAN device lists, P2P login, folder
 * navigation after recreation, network loss, logout and the double-back exit. accountLogin gets a
 * refresh token from the SDK's account service and stores it as the QR login would. It then taps
 * login on the second-login screen and returns the MainActivity that was started. AppHarness.await
 * takes its conditions from the Callable factories shown and started. decode reads the on-screen
 * QR bitmap with zxing, so a test can open the URL the code holds.
 */
package com.zenribex.nas;

import static com.zenribex.nas.AppHarness.await;
import static com.zenribex.nas.AppHarness.findText;
import static com.zenribex.nas.AppHarness.texts;
import static com.zenribex.nas.AppHarness.topFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.activity.QRCodeLoginActivity;
import com.zenribex.nas.ui.fragment.DeviceBindFragment;
import com.zenribex.nas.ui.fragment.QRLoginFragment;
import com.zenribex.nas.ui.fragment.QRSecondLoginFragment;
import com.zenribex.nas.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** From the launcher through login and the device list to the file browser. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The device name the lists show; awaitDevice and tapDevice look it up.
     */
    private static final String DEVICE = "Stand-in NAS";

    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void startShowsQrLoginAndOffersTheNewerApp() {
        // A newer latest-version property is what makes the launcher offer the upgrade dialog.
        System.setProperty("nas.cloud.app.latest", "9.9.9");
        final QRCodeLoginActivity login = app.launch();
        assertTrue(topFragment(login) instanceof QRLoginFragment);
        await(login, "the QR code", shown(login, R.id.iv_qr_code));
        await(login, "the upgrade offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The offer is the latest dialog, and it must be showing, not just created.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void signedRequestsCarryGmtOnADeviceInAnotherZone() {
        TimeZone zone = TimeZone.getDefault();
        // Etc/GMT-10 is ten hours ahead of GMT because the POSIX sign is inverted; reaching the QR
        // code under this zone is the whole check.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-10"));
        try {
            QRCodeLoginActivity login = app.launch();
            await(login, "the QR code", shown(login, R.id.iv_qr_code));
        } finally {
            // Restores the default zone so later tests run in their usual one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void qrLoginRenewsAnExpiredCodeAndStoresTheScannedAccount() throws Exception {
        final QRCodeLoginActivity login = app.launch();
        await(login, "the QR code", shown(login, R.id.iv_qr_code));
        // Kept so the renewed code can be shown to differ.
        final String first = decode(login);
        // Moves the main looper clock past 300 seconds, so the code's expiry has fired and the
        // invalid overlay is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(login.findViewById(R.id.rl_qr_invalid).isShown());
        login.findViewById(R.id.btn_refresh_qr).performClick();
        await(login, "a new QR code", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A renewed code counts only once it is shown and decodes to a text other than the
                // first.
                return shown(login, R.id.iv_qr_code).call() && !first.equals(decode(login));
            }
        });
        // Opening the code's URL stands for the phone's scan; reading a byte waits for the
        // response.
        try (InputStream phone = new URL(decode(login)).openStream()) {
            phone.read();
        }
        // The scan completes the login, so another activity gets started.
        await(login, "MainActivity", started(login));
        assertTrue(SpUtil.getBoolean("SP_QR_LOGIN", "AUTHORIZED_USER"));
        assertEquals("Stand-in User", SpUtil.get("SP_QR_LOGIN", "NICKNAME"));
        assertTrue(SpUtil.get("SP_QR_LOGIN", "IMAGE_URL").endsWith("/files/avatar.png"));
        // The refresh token must be stored in the simple preferences as well.
        assertFalse(SpUtil.getSimple(login, "SUBREFRESH_TOKEN").isEmpty());
        assertNotNull(App.getInstance().getUserService());
    }

    @Test
    public void repeatLoginOpensMainWithTheStoredAccountAndStartsTheSdkOnce() {
        // The number of SDK device-list listeners before login; one more afterwards shows the SDK
        // was started once.
        int listeners = deviceListListeners();
        MainActivity main = accountLogin();
        assertNotNull(App.getInstance().getUserService());
        assertTrue(topFragment(main) instanceof DeviceBindFragment);
        assertEquals(listeners + 1, deviceListListeners());
    }

    @Test
    public void refusedTokenShowsTheFailureAndReturnsToQrLogin() {
        // A token the account service does not accept.
        storeAccount("no-such-token");
        final QRCodeLoginActivity login = app.launch();
        login.findViewById(R.id.btn_login).performClick();
        await(login, "the QR login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A prefix match, so the failure text may carry more after "Login failed".
                return topFragment(login) instanceof QRLoginFragment && hasText(login, "Login failed");
            }
        });
        assertFalse(SpUtil.getBoolean("SP_QR_LOGIN", "AUTHORIZED_USER"));
    }

    @Test
    public void changeAccountReturnsToQrLogin() {
        storeAccount("any");
        QRCodeLoginActivity login = app.launch();
        // Change account drops the stored authorization and shows the QR code.
        login.findViewById(R.id.tv_change_account).performClick();
        await(login, "the QR code", shown(login, R.id.iv_qr_code));
        assertFalse(SpUtil.getBoolean("SP_QR_LOGIN", "AUTHORIZED_USER"));
    }

    @Test
    public void accountDeviceListShowsTheBoundDeviceAndLogsInOnTheLan() throws Exception {
        Files.write(new File(app.privateDir, "near.txt").toPath(), "near".getBytes());
        MainActivity main = accountLogin();
        AppHarness.awaitDevice(main, DEVICE);
        // Refresh hides its button while the list reloads; the device must then appear again.
        main.findViewById(R.id.btn_refresh).performClick();
        assertFalse(main.findViewById(R.id.btn_refresh).isShown());
        View row = AppHarness.awaitDevice(main, DEVICE);
        assertNotNull(findText(main, "Online devices"));
        row.performClick();
        app.awaitFiles(main);
    }

    @Test
    public void emptyLanListShowsTheErrorViewWithRefresh() {
        // With nas.device.lan set to false the LAN list comes back empty.
        System.setProperty("nas.device.lan", "false");
        final QRCodeLoginActivity login = app.launch();
        login.findViewById(R.id.tv_LAN_scan).performClick();
        final MainActivity main = AppHarness.startNext(login, MainActivity.class);
        await(main, "the refresh button", shown(main, R.id.btn_refresh));
        // The refresh button must hold focus once the error view is shown.
        assertTrue(main.findViewById(R.id.btn_refresh).hasFocus());
    }

    @Test
    public void lanLoginShowsTheDeviceFiles() throws Exception {
        Files.write(new File(app.privateDir, "notes.txt").toPath(), "hello".getBytes());
        MainActivity main = app.loginLan();
        assertNotNull(findText(main, "notes.txt"));
    }

    @Test
    public void accountLoginThroughP2PShowsTheDeviceFiles() throws Exception {
        // LAN off leaves the P2P path, after which the host starts with the loopback address.
        System.setProperty("nas.device.lan", "false");
        Files.write(new File(app.privateDir, "far.txt").toPath(), "far".getBytes());
        MainActivity main = accountLogin();
        AppHarness.tapDevice(main, DEVICE);
        app.awaitFiles(main);
        assertTrue(App.getInstance().getHost().startsWith("127.0.0.1"));
    }

    @Test
    public void recreatedMainStillClimbsOutOfAFolderOnBack() throws Exception {
        new File(app.privateDir, "Documents").mkdirs();
        Files.write(new File(app.privateDir, "Documents/inner.txt").toPath(), "in".getBytes());
        MainActivity first = app.loginLan();
        // recreate gives a new MainActivity, and the rest of the test uses that instance, so
        // folder navigation must survive recreation.
        final MainActivity main = (MainActivity) AppHarness.controller(first).recreate().get();
        app.awaitFiles(main);
        View row = findText(main, "Documents");
        // Climbs from the matched text view to the clickable row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(main, "the folder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(main, "inner.txt") != null;
            }
        });
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        // Back must leave the folder, not the screen: inner.txt goes and Documents returns.
        await(main, "the top folder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(main, "inner.txt") == null && findText(main, "Documents") != null;
            }
        });
    }

    @Test
    public void networkLossReturnsToTheDeviceList() throws Exception {
        Files.write(new File(app.privateDir, "a.txt").toPath(), "a".getBytes());
        final MainActivity main = accountLogin();
        AppHarness.tapDevice(main, DEVICE);
        app.awaitFiles(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast acts as a lost network.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(main, "the device list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topFragment(main) instanceof DeviceBindFragment;
            }
        });
    }

    @Test
    public void logoutReturnsToQrLogin() {
        MainActivity main = app.loginLan();
        // Menu opens the panel that holds the logout item.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_MENU);
        main.findViewById(R.id.rtly_mian_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button of the upgrade library's dialog confirms the logout.
        dialog.findViewById(com.zenribex.appupgrade.R.id.appupgrade_dialog_right).performClick();
        QRCodeLoginActivity login = AppHarness.startNext(main, QRCodeLoginActivity.class);
        await(login, "the QR code", shown(login, R.id.iv_qr_code));
        assertTrue(main.isFinishing());
    }

    @Test
    public void doubleBackStopsTheSdkBeforeTheProcessEnds() {
        final QRCodeLoginActivity login = app.launch();
        login.findViewById(R.id.tv_LAN_scan).performClick();
        MainActivity main = AppHarness.startNext(login, MainActivity.class);
        AppHarness.awaitDevice(main, DEVICE);
        // The first back press goes through the harness, the second as raw down and up events; the
        // process must not be killed at once.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        await(main, "the exit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowProcess.wasKilled(Process.myPid());
            }
        });
        assertTrue(main.isFinishing());
        // An empty native device list after the kill shows the SDK was stopped first.
        assertEquals(0, DMNativeAPIs.getInstance().nativeGetDevices().length);
    }

    /** Stores an account as the QR login does, with a refresh token from the account stand-in. */
    private void storeAccount(String refreshToken) {
        // The same keys the QR login writes; the refresh token goes into the simple preferences.
        SpUtil.put("SP_QR_LOGIN", "AUTHORIZED_USER", true);
        SpUtil.put("SP_QR_LOGIN", "NICKNAME", "Stand-in User");
        SpUtil.putSimple(RuntimeEnvironment.getApplication(), "SUBREFRESH_TOKEN", refreshToken);
    }

    /** Repeat login with a stored account; returns MainActivity on the device list. */
    private MainActivity accountLogin() {
        // A one-element array so the anonymous listener can hand the token out.
        final String[] token = new String[1];
        DMCSDK.getInstance().getAccountService().getRefreshTokenByAccount("86", "13800000000", "123456",
                new AccountService.GetRefreshTokenListener() {
                    @Override
                    public void onGetSuccess(RefreshToken refreshToken) {
                        token[0] = refreshToken.getRefreshToken();
                    }

                    @Override
                    public void onGetFail(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onGetError(Exception e) {
                    }
                });
        // Idles until the success callback sets the token; the fail and error callbacks leave it
        // null, so the wait goes on.
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token[0] != null;
            }
        });
        storeAccount(token[0]);
        QRCodeLoginActivity login = app.launch();
        // A stored account makes the launcher open the second-login screen with the stored
        // nickname.
        assertTrue(topFragment(login) instanceof QRSecondLoginFragment);
        assertEquals("Stand-in User", ((TextView) login.findViewById(R.id.tv_nickname)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        await(login, "MainActivity", started(login));
        return AppHarness.startNext(login, MainActivity.class);
    }

    private static int deviceListListeners() {
        // Reads the native API's private listener map by reflection; a null map counts as zero.
        Map<?, ?> map = ReflectionHelpers.getField(DMNativeAPIs.getInstance(), "mDevicesListenerMap");
        return map == null ? 0 : map.size();
    }

    private static boolean hasText(Activity activity, String prefix) {
        // True when any text on screen starts with prefix.
        for (String t : texts(activity)) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exists and isShown, which also needs every ancestor visible and the view
                // attached.
                View v = activity.findViewById(id);
                return v != null && v.isShown();
            }
        };
    }

    private static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks without taking the intent, so a later step can still read the started
                // activity.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /** Reads the QR code on screen as a phone's camera would. */
    private static String decode(Activity activity) throws Exception {
        // Copies the bitmap behind the QR image view into an ARGB pixel array for zxing.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The app's own bitmap, not a camera's picture: read as a pure code, since zxing's finder
        // search misses a few percent of such perfect codes.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
