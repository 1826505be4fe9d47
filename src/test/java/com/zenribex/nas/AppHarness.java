package com.zenribex.nas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.activity.QRCodeLoginActivity;
import com.zenribex.nas.ui.fragment.DeviceBindFragment;
import com.zenribex.nas.ui.fragment.MainFragment;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import standin.CloudStandIn;

/**
 * Test helper (a JUnit rule, not a test): the app as its user starts it, against the stand-ins.
 * Before a test it prepares a device folder (root with private/ and public/), sets
 * nas.device.root, starts CloudStandIn and sets appupgrade.reachability.host; afterwards it
 * clears those settings (and nas.cloud.app.latest, nas.device.lan a test may set) and ends the
 * SDK as the app's exit does. launch() runs the launcher, loginLan() goes on through LAN mode and
 * the device list to the file browser. Use it as
 * {@code @Rule public AppHarness app = new AppHarness();}.
 */
public class AppHarness extends ExternalResource {
    private static final String[] PROPERTIES = {"nas.device.root", "appupgrade.reachability.host",
            "nas.cloud.account.url", "nas.cloud.app.url", "nas.cloud.api.url", "nas.cloud.upgrade.url",
            "nas.cloud.app.latest", "nas.device.lan"};
    public static final long TIMEOUT_MS = 20000;
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private final TemporaryFolder folder = new TemporaryFolder();
    public File root;
    public File privateDir;
    public File publicDir;
    public CloudStandIn cloud;

    @Override
    protected void before() throws Throwable {
        // ButterKnife's click debounce is static: a re-enable that an ended test dropped would block clicks.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        folder.create();
        root = folder.newFolder("nas");
        privateDir = new File(root, "private");
        publicDir = new File(root, "public");
        privateDir.mkdirs();
        publicDir.mkdirs();
        System.setProperty("nas.device.root", root.getAbsolutePath());
        System.setProperty("appupgrade.reachability.host", "127.0.0.1");
        cloud = CloudStandIn.start();
    }

    @Override
    protected void after() {
        // The screens end as they would on a device, so that the app's singletons (bus, player)
        // drop them before the next test.
        for (ActivityController<?> c : new ArrayList<>(CONTROLLERS.values())) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
                // finished by the test itself
            }
        }
        CONTROLLERS.clear();
        DMCSDK.getInstance().destroy();
        for (String p : PROPERTIES) {
            System.clearProperty(p);
        }
        folder.delete();
    }

    /** Starts the launcher activity and waits until its login fragment shows. */
    public QRCodeLoginActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), QRCodeLoginActivity.class.getName());
        final QRCodeLoginActivity activity = build(QRCodeLoginActivity.class, main);
        await(activity, "a login screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topFragment(activity) != null;
            }
        });
        return activity;
    }

    /**
     * Launches, takes LAN mode (tv_LAN_scan or btn_LAN_scan), taps the stand-in device in
     * DeviceBindFragment and waits until MainFragment's file browser shows the device's files.
     */
    public MainActivity loginLan() {
        QRCodeLoginActivity login = launch();
        View lan = login.findViewById(R.id.tv_LAN_scan);
        if (lan == null) {
            lan = login.findViewById(R.id.btn_LAN_scan);
        }
        lan.performClick();
        MainActivity main = startNext(login, MainActivity.class);
        tapDevice(main, System.getProperty("nas.device.name", "Stand-in NAS"));
        awaitFiles(main);
        return main;
    }

    /** Builds (and sets up) the activity the given one started last, which must be of that type. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return build(type, next);
    }

    /** The controller that built the activity (launch, startNext), e.g. to recreate it. */
    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** Waits for the device list to show the device with that name; returns its row. */
    public static View awaitDevice(final Activity main, final String name) {
        await(main, "device " + name + " in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topFragment(main) instanceof DeviceBindFragment && findText(main, name) != null;
            }
        });
        View row = findText(main, name);
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Waits for the device list to show the device with that name and taps it. */
    public static void tapDevice(Activity main, String name) {
        awaitDevice(main, name).performClick();
    }

    /** Waits until MainFragment's file browser shows a file of the private space (or is empty). */
    public void awaitFiles(final Activity main) {
        final List<String> names = new ArrayList<>();
        String[] list = privateDir.list();
        for (String n : list == null ? new String[0] : list) {
            if (!n.startsWith(".")) {
                names.add(n);
            }
        }
        await(main, "the file browser on the device's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!(topFragment(main) instanceof MainFragment)) {
                    return false;
                }
                if (names.isEmpty()) {
                    View empty = main.findViewById(R.id.emptyRl);
                    return empty != null && empty.isShown();
                }
                for (String n : names) {
                    if (findText(main, n) != null) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Runs what the main looper has ready, letting 10 ms pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main looper until the condition holds, at most TIMEOUT_MS of real time. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.nanoTime() + TIMEOUT_MS * 1000000L;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.nanoTime() > end) {
                    return false;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As idleUntil, failing with the screen's texts when the condition does not come. */
    public static void await(Activity activity, String what, Callable<Boolean> condition) {
        if (!idleUntil(condition)) {
            throw new AssertionError("timed out waiting for " + what + "; screen: " + texts(activity));
        }
    }

    /** Presses and releases a key as the remote does; true when something handled it. */
    public static boolean pressKey(Activity activity, int keyCode) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        boolean up = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return down || up;
    }

    /** The fragment shown at the top of the activity's container, or null. */
    public static Fragment topFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly this one, or null. */
    public static TextView findText(Activity activity, String text) {
        for (View v : shownTextViews(activity.getWindow().getDecorView())) {
            if (text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The texts shown in the activity's window, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View v : shownTextViews(activity.getWindow().getDecorView())) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        return out;
    }

    private static List<View> shownTextViews(View v) {
        List<View> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
