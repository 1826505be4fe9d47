package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the TV box that starts the app: the host's part of the README's start command
 * ({@code mvn -q test -Dtest=StartApp}). It points the device stand-in at a folder (setting
 * "nas.device.root", default &lt;build dir&gt;/nas-device, filled with a few files when new), starts
 * the cloud stand-in, launches the manifest's launcher activity in the manifest's Application,
 * lets the screen settle, writes it to &lt;build dir&gt;/start.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {
    private static final long SETTLE_MS = 1500;
    private static final long MAX_MS = 20000;

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("build.dir", "target"));
        File root = new File(System.getProperty("nas.device.root", new File(out, "nas-device").getAbsolutePath()));
        prepare(root);
        System.setProperty("nas.device.root", root.getAbsolutePath());
        System.setProperty("appupgrade.reachability.host", "127.0.0.1");
        CloudStandIn.start();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

        List<String> texts = settle(activity);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(out, "start.png");
        out.mkdirs();
        try (OutputStream o = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("device folder: " + root);
        System.out.println("screen: " + png.getAbsolutePath());
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    /** A new device folder gets private/ and public/ with a few files to browse. */
    private static void prepare(File root) throws IOException {
        if (new File(root, "private").isDirectory()) {
            return;
        }
        new File(root, "private/Documents").mkdirs();
        new File(root, "public").mkdirs();
        write(new File(root, "private/Documents/readme.txt"), "Files on the stand-in NAS.\n");
        write(new File(root, "private/notes.txt"), "Shopping: milk, bread.\n");
        write(new File(root, "public/welcome.txt"), "Shared with everyone at home.\n");
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Idles the main looper until the texts and shown views stay the same for SETTLE_MS. */
    private static List<String> settle(Activity activity) throws InterruptedException {
        long start = System.nanoTime();
        long since = start;
        String last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            List<String> texts = new ArrayList<>();
            StringBuilder shown = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts, shown);
            String now = texts + shown.toString();
            long t = System.nanoTime();
            if (!now.equals(last)) {
                last = now;
                since = t;
            } else if (t - since > SETTLE_MS * 1000000L || t - start > MAX_MS * 1000000L) {
                return texts;
            }
            Thread.sleep(10);
        }
    }

    private static void collect(View v, List<String> texts, StringBuilder shown) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        shown.append(v.getId()).append(',');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, shown);
            }
        }
    }
}
