package com.zenribex.dmcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Test plumbing: a listener of any SDK listener interface that records its calls (progress calls
 * answer {@link #answer}), and bounded waits that keep the main looper running, as the app's
 * callbacks arrive there.
 */
final class Listen implements InvocationHandler {
    private static final long WAIT_MS = 20000;

    final List<String> names = new CopyOnWriteArrayList<>();
    final List<Object[]> args = new CopyOnWriteArrayList<>();
    /** What the listener's int methods (progress) answer: non-zero stops the transfer. */
    volatile int answer;

    <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == a[0] : method.getName().equals("hashCode") ? 0 : "Listen";
        }
        Object[] copy = a == null ? new Object[0] : a.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof List) {
                copy[i] = new ArrayList<>((List<?>) copy[i]); // the SDK reuses its result lists
            }
        }
        args.add(copy);
        names.add(method.getName());
        return method.getReturnType() == int.class ? answer : null;
    }

    /** Waits for the first call other than progress, checks it is `name`, gives its arguments. */
    Object[] await(final String name) {
        until(() -> outcome() >= 0);
        int i = outcome();
        assertEquals(name + " expected, got " + names.get(i) + Arrays.toString(args.get(i)), name, names.get(i));
        return args.get(i);
    }

    /** The arguments of the last progress call: total and done so far. */
    long[] lastProgress() {
        int i = names.lastIndexOf("onProgressChange");
        if (i < 0) {
            fail("no progress reported");
        }
        return new long[]{(Long) args.get(i)[0], (Long) args.get(i)[1]};
    }

    private int outcome() {
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).equals("onProgressChange")) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper until the condition holds (bounded). */
    static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs a blocking SDK call on a worker thread, as the app's task threads do. */
    static <T> T onWorker(Callable<T> call) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            final Future<T> result = worker.submit(call);
            until(result::isDone);
            return result.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }

    /**
     * The SDK as a new process has it after App.onCreate: initialised, not started (the singleton
     * outlives a test in Robolectric; tests destroy it when they end).
     */
    static DMCSDK freshSdk() {
        ReflectionHelpers.setStaticField(DMCSDK.class, "dmcSDK", null);
        DMCSDK.getInstance().init(RuntimeEnvironment.getApplication());
        return DMCSDK.getInstance();
    }
}
