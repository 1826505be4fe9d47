/*
 * Logs in and then checks the back stack through MainActivity's support FragmentManager. It holds
 * one entry after login and two after SettingsFragment is started twice with SINGLETOP. It drops
 * back to one after a BACK, and a second BACK at the root shows the quit toast without leaving the
 * activity.
 */
package me.yokeyword.fragmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.zenribex.nas.AppHarness;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.fragment.DeviceBindFragment;
import com.zenribex.nas.ui.fragment.MainFragment;
import com.zenribex.nas.ui.fragment.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's fragment stack: its root DeviceBindFragment is replaced by MainFragment at login
 * (startWithPop), a screen pushed on it hides it, BACK pops that screen, and BACK at the root asks
 * before quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentStackTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void mainActivityStackStartsPushesPopsAndBacksOut() {
        MainActivity main = app.loginLan();
        FragmentManager fm = main.getSupportFragmentManager();
        MainFragment root = (MainFragment) main.getTopFragment();
        assertEquals("MainFragment", root.getTag());
        assertEquals(1, fm.getBackStackEntryCount());
        // DeviceBindFragment is no longer found after login, not merely hidden.
        assertNull(root.findFragment(DeviceBindFragment.class));

        root.start(SettingsFragment.newInstance(), SupportFragment.SINGLETOP);
        AppHarness.idle();
        // The second SINGLETOP start finds SettingsFragment already on top, so the count stays at
        // 2 rather than 3.
        root.start(SettingsFragment.newInstance(), SupportFragment.SINGLETOP);
        AppHarness.idle();
        assertSame(root.findFragment(SettingsFragment.class), main.getTopFragment());
        assertTrue(root.isHidden());
        assertEquals(2, fm.getBackStackEntryCount());

        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        assertSame(root, main.getTopFragment());
        assertFalse(root.isHidden());
        assertEquals(1, fm.getBackStackEntryCount());

        // At the root, BACK is consumed: a toast asks for a second press, the root stays on top
        // and the activity is not finishing.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        assertEquals("Press Back again to quit", ShadowToast.getTextOfLatestToast());
        assertSame(root, main.getTopFragment());
        assertFalse(main.isFinishing());
    }
}
