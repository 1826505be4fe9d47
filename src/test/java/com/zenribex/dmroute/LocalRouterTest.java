/*
 * Checks that the file helper's local-file opens reach ReadActivity and VideoPlayerActivity
 * through LocalRouter, and that the txt_viewer action refuses a bad id. The router runs actions on
 * its own worker thread, so nextStarted polls the shadow application for the next recorded
 * activity intent. The reader test writes a 300-line book to the cache directory and builds
 * ReadActivity from the captured intent. It then waits for pagination and turns pages with D-pad
 * keys. The id test calls route() directly and reads the code of the MaActionResult.
 */
package com.zenribex.dmroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmroute.router.LocalRouter;
import com.zenribex.dmroute.router.RouterRequest;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.txtviewer.R;
import com.zenribex.txtviewer.ReadActivity;
import com.zenribex.txtviewer.view.PageView;
import com.zenribex.vlcplayer.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The App registers the txt viewer and the video player with the router at start; the file
 * helper's local-file opens (as the downloads list uses them) reach their screens through it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRouterTest {

    /** The router runs the action on its worker thread: wait for the activity it starts. */
    private static Intent nextStarted() throws InterruptedException {
        // At most 100 polls, 50 ms apart, about 5 s. It returns null if nothing started, and the
        // callers then fail on assertNotNull.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void txtViewerOpensTheBookAndTurnsPages() throws Exception {
        File book = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            // 300 lines of 19 characters joined by 299 newlines give 5999 bytes, enough text for
            // more than one page.
            out.write(String.join("\n", Collections.nCopies(300, "A line of the book.")).getBytes("UTF-8"));
        }
        DMFile file = new DMFile();
        file.mName = book.getName();
        file.mPath = book.getPath();
        FileOperationHelper.getInstance().openTxt(RuntimeEnvironment.getApplication(), file);

        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start request, so the activity is built here from the
        // captured intent, with its extras.
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        PageView page = (PageView) reader.findViewById(R.id.bookpage);
        // Pagination is finished off the main path: the page count stays 0 until then, so the
        // looper is idled for up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && page.getPageCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.getPageCount() > 1);
        assertEquals(0, page.getPage());
        // The key goes straight to onKeyDown. DPAD_RIGHT must move one page forward and DPAD_LEFT
        // one page back, from 0 to 1 and back to 0.
        reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, page.getPage());
        reader.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, page.getPage());
    }

    @Test
    public void txtViewerAnswersCode11ForAMissingOrNonNumericId() throws Exception {
        // null sends the request with no id at all; "book" sends an id that is not a number. Both
        // must answer 11.
        for (String id : new String[]{null, "book"}) {
            RouterRequest request = RouterRequest.obtain(RuntimeEnvironment.getApplication()).provider("txt_viewer")
                    .action("open").data("bookname", "book.txt").data("bookpath", "/storage/book.txt");
            if (id != null) {
                request.data("id", id);
            }
            // get() blocks until the router's worker has produced the result.
            MaActionResult result = LocalRouter.getInstance(MaApplication.getMaApplication())
                    .route(RuntimeEnvironment.getApplication(), request).get();
            assertEquals(11, result.getCode());
        }
        // Neither refused request may have started the reader.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void vodPlayerStartsTheVideoPlayer() throws Exception {
        DMFile file = new DMFile();
        file.mName = "movie.mp4";
        file.mPath = "/storage/movie.mp4";
        // Unlike openTxt, openVideo takes no context.
        FileOperationHelper.getInstance().openVideo(file);

        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("file:///storage/movie.mp4"), intent.getStringArrayListExtra("vod_uris"));
    }
}
