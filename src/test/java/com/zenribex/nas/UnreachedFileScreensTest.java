/*
 * Robolectric tests for file screens: each one writes small files into the harness's privateDir,
 * publicDir or the download folder, logs in with app.loginLan(), starts a screen on MainActivity's
 * fragment stack, and then checks what the screen shows or what changed on disk. Screens load
 * asynchronously, so shown text, the top fragment and files on disk are waited for with
 * AppHarness.await or idle before the tests read them. The helpers build on one another. texts()
 * flattens a view tree into its visible strings. page() and awaitPage() find a ViewPager page by
 * its adapter tag and wait for a name on it. rowOf() climbs from a name's TextView to its
 * clickable row, which tagOf(), the long presses and the arrow clicks then use. The iflytek.heard
 * system property is JVM-wide, so the test that sets it clears it in a finally block.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.nas.filemanager.CopyTask;
import com.zenribex.nas.filemanager.DeleteTask;
import com.zenribex.nas.filemanager.FileOperationHelper;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.fragment.AlbumFragment;
import com.zenribex.nas.ui.fragment.AllFilesPager;
import com.zenribex.nas.ui.fragment.FileFragment;
import com.zenribex.nas.ui.fragment.MainFragment;
import com.zenribex.nas.ui.fragment.MusicPlayerFragment;
import com.zenribex.nas.ui.fragment.MyDownloadFragment;
import com.zenribex.nas.ui.fragment.RecentFragment;
import com.zenribex.nas.ui.fragment.SearchFragment;
import com.zenribex.nas.ui.fragment.SortFragmentDialog;
import com.zenribex.nas.ui.widget.dialog.DetailDialog;
import com.zenribex.nas.ui.widget.dialog.TagDialog;
import com.zenribex.nas.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Screens the TV shell does not reach, each started by its own entry on the stack of the
 * logged-in MainActivity, on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedFileScreensTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own harness. Its
     * privateDir holds what the app lists as the user's files, and the tests also look there to
     * check device operations afterwards.
     */
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void categoryTabsListTheirFilesOpenAFolderAndBackLeavesIt() throws Exception {
        // write() creates the Trip folder and a 3000-byte sea.jpg; the pictures page is still
        // expected to list it although it sits inside a folder.
        write(app.privateDir, "Trip/sea.jpg", 3);
        write(app.privateDir, "notes.txt", 1);
        write(app.publicDir, "party.png", 2);
        write(app.publicDir, "readme.txt", 1);
        MainActivity main = app.loginLan();
        SpUtil.put("SP_QR_LOGIN", "AUTHORIZED_USER", true);
        final FileFragment files = startFiles(main);

        ((ViewPager) files.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        awaitPage(files, 1, "sea.jpg");
        List<String> pictures = texts(page(files, 1).getView());
        // party.png comes from the public space and is listed with the private pictures, while
        // notes.txt is not a picture and must be absent.
        assertTrue(pictures.toString(), pictures.contains("party.png"));
        assertFalse(pictures.contains("notes.txt"));

        // the public space's row opens that folder on the page; BACK comes back to the pictures
        View name = page(files, 1).getView().findViewById(R.id.layout_item).findViewById(R.id.tv_file_name);
        assertEquals("Public", ((TextView) name).getText().toString());
        ((View) name.getParent()).findViewById(R.id.layout_icon).performClick();
        awaitPage(files, 1, "readme.txt");
        // The page takes BACK to leave the folder, so the files screen stays on top instead of
        // being popped.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        awaitPage(files, 1, "sea.jpg");
        assertTrue(main.getTopFragment() instanceof FileFragment);
    }

    @Test
    public void sortChoiceIsStoredMarkedAndReordersEveryPage() throws Exception {
        // Sizes 1 and 9 give 1000 and 9000 bytes. By name, big.jpg sorts before small.jpg; by size
        // ascending the order flips, so this one pair shows which sort is in force.
        write(app.privateDir, "small.jpg", 1);
        write(app.privateDir, "big.jpg", 9);
        // Set before the screen loads, so the first listing is by name ascending.
        App.getInstance().setSortType(DMSortType.NAME_ASC);
        MainActivity main = app.loginLan();
        FileFragment files = startFiles(main);
        awaitPage(files, 1, "small.jpg");
        awaitOrder(main, page(files, 1).getView(), "big.jpg", "small.jpg");

        SortFragmentDialog sort = SortFragmentDialog.newInstance();
        sort.show(main.getSupportFragmentManager(), "sort");
        // show() commits the dialog fragment asynchronously; idling runs that commit so
        // getDialog() has views to search.
        AppHarness.idle();
        View sizeAsc = sort.getDialog().findViewById(R.id.cb_size_aesc);
        sizeAsc.performClick();
        AppHarness.idle();

        // The click stores the choice on App and marks only that checkbox, so name ascending loses
        // its mark.
        assertEquals(DMSortType.SIZE_ASC, App.getInstance().getSortType());
        assertTrue(sizeAsc.isSelected());
        assertFalse(sort.getDialog().findViewById(R.id.cb_name_aesc).isSelected());
        awaitOrder(main, page(files, 1).getView(), "small.jpg", "big.jpg");
        // Page 0 was never shown after the change, yet its list must flip too, so the new sort
        // reaches pages other than the current one.
        awaitOrder(main, page(files, 0).getView(), "small.jpg", "big.jpg");
    }

    @Test
    public void searchBarFindsByKeywordAndByVoiceAndAResultOpensItsFolder() throws Exception {
        // Three names share the keyword beach (a picture inside a folder, a text file and a song),
        // so one search covers highlighting, the playing marker and the picture-only voice query.
        write(app.privateDir, "Holiday/beach.jpg", 1);
        write(app.privateDir, "beach.txt", 1);
        write(app.privateDir, "beach.mp3", 1);
        final MainActivity main = app.loginLan();
        // ShadowMediaPlayer needs media info registered for a data source before it can play it.
        // This registers the WebDAV URL that the tap on beach.mp3 is expected to use, with a
        // 600000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + App.getInstance().getHost()
                + "/webdav/beach.mp3?USERID=1001"), new ShadowMediaPlayer.MediaInfo(600000, 100));
        // Starting the song first lets the search results later mark beach.mp3 as playing.
        BrowserTest.tap(main, "beach.mp3");
        awaitTop(main, MusicPlayerFragment.class);
        final FileFragment files = startFiles(main);
        // The album screen is pushed on top, so search is opened from it and BACK from search is
        // expected to land on it again.
        files.start(AlbumFragment.newInstance(false));
        awaitTop(main, AlbumFragment.class);

        main.findViewById(R.id.tx_search).performClick();
        awaitTop(main, SearchFragment.class);
        EditText box = main.findViewById(R.id.et_search);
        box.setText("beach");
        // Simulates the keyboard's search key, which runs the query for the text set above.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BrowserTest.awaitText(main, "beach.txt");
        Spanned name = (Spanned) AppHarness.findText(main, "beach.jpg").getText();
        // The keyword inside the result name is coloured by exactly one ForegroundColorSpan.
        assertEquals(1, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);
        // Only the row of the song started above shows the playing marker.
        assertTrue(rowOf(main, "beach.mp3").findViewById(R.id.iv_playing).isShown());
        assertFalse(rowOf(main, "beach.txt").findViewById(R.id.iv_playing).isShown());

        // the arrow shows the details; their tag button edits the tags on the device
        rowOf(main, "beach.txt").findViewById(R.id.img_arrow).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof DetailDialog && detail.isShowing());
        // The details show the path from the root of the user's space, with a leading slash.
        assertEquals("/beach.txt", ((DetailDialog) detail).getPathTextView().getText().toString());
        ((DetailDialog) detail).getTagModifyButton().performClick();
        TagDialog tags = (TagDialog) ShadowDialog.getLatestDialog();
        tags.getTagAddText().performClick();
        // The add action puts one tag into the dialog's list at once, before Done is pressed.
        assertEquals(1, tags.getTagListView().getChildCount());
        clickButton(tags, "Done");
        // Done saves the tag; the wait ends when the search row's tag text reads beach.
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tagOf(main, "beach.txt").equals("beach");
            }
        });
        // Searching again rebuilds the rows. Waiting for pb_search to hide means the check below
        // reads the new rows, so the tag must have been kept with the file and not only in the old
        // row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.await(main, "the search to end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !main.findViewById(R.id.pb_search).isShown();
            }
        });
        assertEquals("beach", tagOf(main, "beach.txt"));
        // BACK pops only the search screen, not the album screen beneath it.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        awaitTop(main, AlbumFragment.class);

        // The voice search is given its heard sentence through this JVM-wide property. It is
        // cleared in finally so no later test sees it, even when the wait fails.
        System.setProperty("iflytek.heard", "show pictures of beach");
        try {
            main.findViewById(R.id.search_voice).performClick();
            awaitTop(main, SearchFragment.class);
            BrowserTest.awaitText(main, "beach.jpg");
        } finally {
            System.clearProperty("iflytek.heard");
        }
        // The sentence asks for pictures, so the text file matching the keyword is left out.
        assertNull(AppHarness.findText(main, "beach.txt"));
        // Tapping a result opens its folder on page 0 of the files screen started earlier, and the
        // search screen leaves the top.
        BrowserTest.tap(main, "beach.jpg");
        awaitPage(files, 0, "beach.jpg");
        assertFalse(main.getTopFragment() instanceof SearchFragment);
        // Stops the song started by the earlier tap on beach.mp3.
        AodPlayer.getInstance().stop();
    }

    @Test
    public void longPressSelectsAndFileOperationsChangeTheDevice() throws Exception {
        write(app.privateDir, "a.jpg", 1);
        write(app.privateDir, "b.txt", 1);
        // Dest holds one file, so opening the folder can be awaited by waiting for inside.txt.
        write(app.privateDir, "Dest/inside.txt", 1);
        final MainActivity main = app.loginLan();
        // The pager is a child of MainFragment under the tag AllFilesPager; it is the list shown
        // right after login.
        final AllFilesPager pager = (AllFilesPager) ((MainFragment) main.getTopFragment())
                .getChildFragmentManager().findFragmentByTag("AllFilesPager");

        // A long press puts the pager in mode 3, shows a.jpg's checkbox ticked and leaves b.txt
        // unticked.
        rowOf(main, "a.jpg").performLongClick();
        AppHarness.idle();
        assertEquals(3, pager.getMode());
        assertTrue(rowOf(main, "a.jpg").findViewById(R.id.cb_file).isShown());
        assertTrue(rowOf(main, "a.jpg").findViewById(R.id.cb_file).isSelected());
        assertFalse(rowOf(main, "b.txt").findViewById(R.id.cb_file).isSelected());
        pager.selectAll();
        List<DMFile> all = pager.getSelectedFiles();
        // The three entries are a.jpg, b.txt and the Dest folder, so folders can be selected too.
        // This list is kept, and named() later picks DMFiles out of it.
        assertEquals(3, all.size());
        pager.unselectAll();
        assertEquals(0, pager.getSelectedFiles().size());
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK); // leaves selection mode
        assertEquals(1, pager.getMode());
        BrowserTest.tap(main, "Dest"); // opens the folder, no tick
        BrowserTest.awaitText(main, "inside.txt");

        // The second argument decides whether the source stays. false copies a.jpg into Dest and
        // leaves it in the root; true moves b.txt, so it leaves the root.
        new CopyTask(main, false, Collections.singletonList(named(all, "a.jpg")), named(all, "Dest")).execute(null);
        // The task runs in the background, so its result is awaited on disk.
        awaitFile(main, new File(app.privateDir, "Dest/a.jpg"), true);
        new CopyTask(main, true, Collections.singletonList(named(all, "b.txt")), named(all, "Dest")).execute(null);
        awaitFile(main, new File(app.privateDir, "b.txt"), false);
        assertTrue(new File(app.privateDir, "Dest/b.txt").exists());

        // DeleteTask first asks for confirmation; clicking Done in the latest dialog lets the
        // delete go ahead.
        new DeleteTask(main, Collections.singletonList(named(all, "a.jpg"))).execute(null);
        clickButton(ShadowDialog.getLatestDialog(), "Done");
        awaitFile(main, new File(app.privateDir, "a.jpg"), false);

        // These calls go straight to the storage service and return 0 on success; the rename is
        // then seen on disk as the folder Old.
        IStorageService storage = App.getInstance().getDeviceUser().getStorageService();
        assertEquals(0, storage.createDir(new DMFile("/New", 1001)));
        assertEquals(0, storage.rename(new DMFile("/New", 1001), new DMFile("/Old", 1001)));
        assertTrue(new File(app.privateDir, "Old").isDirectory());

        DMFile copy = new DMFile("/Dest/a.jpg", 1001);
        copy.mName = "a.jpg";
        copy.mLocation = DMFile.LOCATION_UDISK;
        FileOperationHelper.getInstance().shareFile(main, copy);
        // The chooser is started asynchronously. Peeking leaves it queued, so
        // getNextStartedActivity below can still take it.
        AppHarness.await(main, "the share chooser", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
            }
        });
        // A chooser carries the real send intent in EXTRA_INTENT. Its type follows the .jpg name,
        // and its stream must be a content URI the app can open; read() returning 0 or more means
        // a byte came back rather than end of stream.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(main.getContentResolver().openInputStream(stream).read() >= 0);

        // the open folder goes from the device: its reload brings no list, and nothing is selected
        assertTrue(new File(app.privateDir, "Dest").renameTo(new File(app.privateDir, "Gone")));
        pager.reloadItems();
        AppHarness.await(main, "the emptied folder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getView().findViewById(R.id.emptyRl).isShown();
            }
        });
        assertEquals(0, pager.getSelectedFiles().size());
    }

    @Test
    public void myDownloadsListsTheLocalFolderOpensGoesBackAndDeletesTheSelection() throws Exception {
        // Files go straight into the folder that getDownloadPath() names, which this screen lists.
        File downloads = new File(FileOperationHelper.getInstance().getDownloadPath());
        write(downloads, "Sub/inner.txt", 1);
        write(downloads, "old.txt", 1);
        write(downloads, "keep.txt", 1);
        final MainActivity main = app.loginLan();
        ((MainFragment) main.getTopFragment()).start(MyDownloadFragment.newInstance());
        awaitTop(main, MyDownloadFragment.class);
        BrowserTest.tap(main, "Sub");
        BrowserTest.awaitText(main, "inner.txt");
        // Inside Sub, the title still reads My Downloads.
        assertTrue(AppHarness.texts(main).contains("My Downloads"));
        // BACK leaves Sub but keeps the downloads screen on top.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        BrowserTest.awaitText(main, "old.txt");

        rowOf(main, "old.txt").performLongClick();
        AppHarness.idle();
        assertTrue(rowOf(main, "old.txt").findViewById(R.id.cb_file).isSelected());
        // The toolbar delete acts on the selected rows once it is confirmed with Done.
        main.findViewById(R.id.task_delete).performClick();
        clickButton(ShadowDialog.getLatestDialog(), "Done");
        awaitFile(main, new File(downloads, "old.txt"), false);
        // Only the selected file is deleted; keep.txt stays on disk and in the list.
        assertTrue(new File(downloads, "keep.txt").exists());
        BrowserTest.awaitText(main, "keep.txt");
        assertNull(AppHarness.findText(main, "old.txt"));
    }

    @Test
    public void recentShowsItsContentOrItsOfflineView() throws Exception {
        final MainActivity main = app.loginLan();
        ((MainFragment) main.getTopFragment()).start(RecentFragment.newInstance(false));
        awaitTop(main, RecentFragment.class);
        View online = main.getTopFragment().getView();
        assertTrue(online.findViewById(R.id.tx_content).isShown());
        assertFalse(online.findViewById(R.id.layout_offline).isShown());
        ((RecentFragment) main.getTopFragment()).start(RecentFragment.newInstance(true));
        AppHarness.idle();
        View offline = main.getTopFragment().getView();
        assertTrue(offline.findViewById(R.id.layout_offline).isShown());
        assertFalse(offline.findViewById(R.id.tx_content).isShown());
    }

    // ---- helpers

    static void awaitTop(final MainActivity main, final Class<?> type) {
        // Polls until the top fragment is an instance of the given type, using the simple class
        // name as the wait's description.
        AppHarness.await(main, type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(main.getTopFragment());
            }
        });
    }

    static void awaitFile(MainActivity main, final File file, final boolean exists) {
        // Polls the disk, not the UI; the description reads, for example, "<path> to go" when
        // waiting for a delete.
        AppHarness.await(main, file + (exists ? " to exist" : " to go"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.exists() == exists;
            }
        });
    }

    /** The clickable row that shows that name. */
    static View rowOf(MainActivity main, String name) {
        // Waiting first makes sure the name is on screen before findText looks it up.
        BrowserTest.awaitText(main, name);
        View row = AppHarness.findText(main, name);
        // Climbs from the name's TextView to its nearest clickable ancestor, the row that clicks
        // and long presses act on. If no ancestor is clickable, the loop stops at the topmost
        // View, whose parent is not a View.
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        return row;
    }

    static String tagOf(MainActivity main, String name) {
        // Goes through rowOf, so it also waits for the name to appear before reading tv_file_tag
        // in that row.
        return ((TextView) rowOf(main, name).findViewById(R.id.tv_file_tag)).getText().toString();
    }

    static DMFile named(List<DMFile> files, String name) {
        // Returns the first file with that name. A missing name fails the test with the whole list
        // printed, instead of returning null.
        for (DMFile f : files) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not in " + files);
    }

    static void clickButton(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        // Walks the dialog's views breadth first: children are appended to the list while the
        // index moves on. It clicks the first visible Button whose text equals the label;
        // contentEquals compares against the CharSequence, so a styled label still matches. It
        // idles after the click so the dialog's action has run on return, and it fails if no such
        // button is shown.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof Button && v.isShown() && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                AppHarness.idle();
                return;
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void write(File dir, String path, int size) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        // size counts thousands of zero bytes, so size 3 writes 3000 bytes. Parent folders are
        // made first so a path such as Trip/sea.jpg works, and an existing file is overwritten.
        Files.write(f.toPath(), new byte[size * 1000]);
    }

    /** Starts the category screen by its entry on top of the logged-in MainFragment. */
    static FileFragment startFiles(final MainActivity main) {
        // Starts on whatever fragment is on top, not necessarily MainFragment; in the search test
        // that is the music player screen.
        main.getTopFragment().start(FileFragment.newInstance(false));
        AppHarness.await(main, "the category screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getTopFragment() instanceof FileFragment;
            }
        });
        return (FileFragment) main.getTopFragment();
    }

    static Fragment page(FileFragment files, int position) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so this returns null until that page has been created.
        return files.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    static void awaitPage(final FileFragment files, final int position, final String name) {
        AppHarness.await(files.getActivity(), name + " on page " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = page(files, position);
                // The page and its view may not exist yet, so both are checked before their texts
                // are read.
                return page != null && page.getView() != null && texts(page.getView()).contains(name);
            }
        });
    }

    static void awaitOrder(MainActivity main, final View view, final String first, final String second) {
        AppHarness.await(main, first + " before " + second, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> t = texts(view);
                // Both names must be present, and first must come earlier; indexOf takes each
                // name's first occurrence. With texts [big.jpg, small.jpg], first big.jpg and
                // second small.jpg passes, and the reverse does not. The view is captured once, so
                // it must be the same list view that gets refilled.
                return t.contains(second) && t.indexOf(first) >= 0 && t.indexOf(first) < t.indexOf(second);
            }
        });
    }

    /** The texts shown inside one view, in view order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out; Buttons and EditTexts are TextViews, so their texts are
        // collected too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Children follow their parent depth first, so the list keeps the view tree's order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
