/*
 * Resolves the launcher intent within the app's own package under a plain Application, so the app
 * class is not run. It checks that exactly one activity answers, the QR login activity, and that
 * the app name string is NAS.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestTest {
    @Test
    public void launcherIsTheQrLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this package, so other launchers on the device do not
        // count.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals("com.zenribex.nas.ui.activity.QRCodeLoginActivity", found.get(0).activityInfo.name);
        assertEquals("NAS", app.getString(R.string.app_name));
    }
}
