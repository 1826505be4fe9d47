/*
 * Walks one account from cloud login to a logged-in device session and back to disconnected. The
 * steps run in order: a refresh token from country code, phone and password; then an access token
 * from the refresh token; then SDK start and LAN discovery; then the user service and its bound
 * devices; then a LAN connection, a device login and the bucket list; then disconnect. Every
 * asynchronous step gets a fresh Listen proxy, and await runs the main looper until the first
 * callback other than progress, failing if its name is not the expected one. Two calls are checked
 * to throw while the SDK or connection is not ready, so they must stay ahead of sdk.start and
 * connect.connect.
 */
package com.zenribex.dmcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.zenribex.dmcsdk.model.AccessToken;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.model.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CloudStandIn;

/** The cloud login and the device connection as LoginTask joins them, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
    /**
     * A fresh, empty directory for each test, removed afterwards, serving as the device's disk.
     */
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
        System.setProperty("nas.device.root", disk.getRoot().getPath());
        // Clears and re-inits the SDK singleton, so a started SDK from an earlier test in the same
        // process is not reused.
        Listen.freshSdk();
    }

    @After
    public void tearDown() {
        for (String p : new String[]{"nas.device.root", "nas.cloud.account.url", "nas.cloud.app.url", "nas.cloud.api.url", "nas.cloud.upgrade.url"}) {
            System.clearProperty(p);
        }
        // Ends the SDK started in the test, which freshSdk expects each test to do.
        DMCSDK.getInstance().destroy();
    }

    @Test
    public void accountToLoggedInDevice() throws Exception {
        DMCSDK sdk = DMCSDK.getInstance();
        try {
            // Before start this must throw SdkNotStartException; if it returns, fail marks the
            // test as failed.
            sdk.createUserServiceByAccessToken("token");
            fail("a call before start must throw");
        } catch (SdkNotStartException expected) {
            // what QRSecondLoginFragment and AutoLoginTask catch
        }

        // The account service already works before start: both token requests below run on an
        // initialised but unstarted SDK.
        AccountService account = sdk.getAccountService();
        Listen l = new Listen();
        account.getRefreshTokenByAccount("86", "13800000000", "123456", l.as(AccountService.GetRefreshTokenListener.class));
        // The refresh token arrives as onGetSuccess's first argument; the next request exchanges
        // it for an access token.
        RefreshToken refresh = (RefreshToken) l.await("onGetSuccess")[0];
        l = new Listen();
        account.getAccessTokenByRefreshToken(refresh.getRefreshToken(), l.as(AccountService.GetAccessTokenListener.class));
        AccessToken access = (AccessToken) l.await("onGetSuccess")[0];

        l = new Listen();
        sdk.start(l.as(ISDK.DMCSDKStartListener.class));
        l.await("onStartSuccess");
        // LAN discovery continues after onStartSuccess. The list is polled, null or empty until a
        // device is found, for at most Listen's 20000 ms.
        Listen.until(() -> sdk.getLanDeviceList() != null && !sdk.getLanDeviceList().isEmpty());

        // After start, the same call that threw above now yields a user service.
        UserService user = sdk.createUserServiceByAccessToken(access.getAccessToken());
        l = new Listen();
        user.getBindDeviceInfoList(l.as(UserService.GetBindDeviceListener.class));
        @SuppressWarnings("unchecked")
        DMDevice bound = ((List<DMDevice>) l.await("onGetSuccess")[0]).get(0);
        // The bound device must be the one found on the LAN. This is what lets connect() below
        // choose the LAN connection.
        assertEquals(sdk.getLanDeviceList().get(0).getUuid(), bound.getUuid());
        assertTrue(bound.isOnline());
        l = new Listen();
        // Only the success callback is checked; the image URL is not fetched by the test.
        user.setImage("http://127.0.0.1/avatar.png", l.as(UserService.SetImageListener.class));
        l.await("onSetSuccess");

        // Creating the connection does not connect it, so the init service must still be refused.
        DeviceConnect connect = sdk.createDeviceConnect(user, bound);
        try {
            connect.getInitDeviceService();
            fail("no init service before connect");
        } catch (DeviceNotConnectedException expected) {
            // what DiskFormatPresent catches
        }
        l = new Listen();
        // Before connect, a status request must report onGetFail rather than a status.
        connect.getDeviceStatus(l.as(DeviceConnect.DeviceStatusListener.class));
        l.await("onGetFail");
        l = new Listen();
        // The listener is set before connect() is called, so it is in place when the outcome is
        // reported.
        connect.setDeviceConnectListener(l.as(DeviceConnect.DeviceConnectListener.class));
        connect.connect();
        l.await("onConnected");
        assertEquals(DeviceConnect.ConnectType.CONNECT_LAN, connect.getConnectType());
        l = new Listen();
        connect.getDeviceStatus(l.as(DeviceConnect.DeviceStatusListener.class));
        // Once connected, the same status request must succeed with DEVICE_OK.
        assertEquals(DeviceStatus.DEVICE_OK, ((DMDeviceStatusInfo) l.await("onGetSuccess")[0]).getStatus());

        IDeviceUser deviceUser = connect.getDeviceUser();
        l = new Listen();
        deviceUser.loginDevice(connect.getDeviceInfo(), "356938035643809", l.as(IDeviceUser.DeviceLoginListener.class));
        // onLoginSuccess's second argument must be a non-empty string.
        assertFalse(((String) l.await("onLoginSuccess")[1]).isEmpty());
        List<DMBucketInfo> buckets = deviceUser.getStorageService().getBucketList();
        assertEquals(2, buckets.size());
        // Two buckets whose isPublic values differ: exactly one is public and one is not.
        assertTrue(buckets.get(0).isPublic() != buckets.get(1).isPublic());

        // disconnect() takes effect at once; both checks below run without waiting on the looper.
        connect.disconnect();
        assertFalse(connect.isConnected());
        assertEquals(DeviceConnect.ConnectType.DISCONNECTED, connect.getConnectType());
    }
}
