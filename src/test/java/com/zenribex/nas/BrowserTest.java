/*
 * Exercises the file browser after a LAN login. Files written under the harness's private and
 * public directories appear as rows. Tapping a row opens the picture viewer, the slideshow, the
 * music screen, the video player, the text reader or another app. The helpers at the end write
 * files into the private directory, register them with Robolectric's ShadowMediaPlayer by their
 * WebDAV URL, and tap rows by their text. Each step polls through AppHarness until the screen
 * reaches the awaited state. AodPlayer is a single process-wide instance, and
 * LanternSlideActivity.music is a static, so exitPlayer resets both after every test.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmairdisk.aodplayer.api.AodPlayer;
import com.zenribex.appupgrade.dialog.UDiskTextViewDialog;
import com.dmairdisk.aodplayer.dialog.MusicPlayerDialog;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.nas.event.NetWorkStatuEvent;
import com.zenribex.nas.ui.activity.ImagePagerActivity;
import com.zenribex.nas.ui.activity.LanternSlideActivity;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.fragment.MainFragment;
import com.zenribex.nas.ui.fragment.MusicPlayerFragment;
import com.zenribex.nas.ui.fragment.SettingsFragment;
import com.zenribex.txtviewer.ReadActivity;
import com.zenribex.txtviewer.view.PageView;
import com.zenribex.vlcplayer.VideoPlayerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import me.yokeyword.fragmentation.event.BusProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The file browser and what it opens, as a user drives it after a LAN login. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Rule
    public AppHarness app = new AppHarness();

    @After
    public void exitPlayer() {
        // As MainActivity.onDestroy does when the app ends: the player is shared by the process.
        AodPlayer.getInstance().exit();
        // The slideshow test turns this flag on; resetting it keeps the next test's slideshow
        // silent.
        LanternSlideActivity.music = "off";
    }

    @Test
    public void browseFoldersHidesHiddenFilesFollowsSortAndGoesBack() throws Exception {
        // The folder is made first because write only creates the file, not its parent
        // directories.
        new File(app.privateDir, "Album").mkdirs();
        write("Album/inner.txt", "x");
        write("a.txt", "a");
        write("b.txt", "b");
        // A dot-file, which must be left out of the listing.
        write(".secret", "s");
        // Lives in the public directory, so it is only listed after entering Public.
        Files.write(new File(app.publicDir, "shared.txt").toPath(), "p".getBytes("UTF-8"));
        // The sort is set before launch, so the first listing already uses descending names.
        App.getInstance().setSortType(DMSortType.NAME_DES);
        // LAN login as an account holder: the flag the QR login leaves behind
        Activity login = app.launch();
        login.findViewById(R.id.tv_LAN_scan).performClick();
        MainActivity main = AppHarness.startNext(login, MainActivity.class);
        com.zenribex.nas.util.SpUtil.put("SP_QR_LOGIN", "AUTHORIZED_USER", true);
        // Taps the device by the name it is listed under.
        AppHarness.tapDevice(main, "Stand-in NAS");
        app.awaitFiles(main);

        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        awaitText(main, "Remote access"); // the stand-in device answers on 127.0.0.1
        List<String> root = AppHarness.texts(main);
        assertFalse(root.contains(".secret"));
        // With NAME_DES the expected order is Public, Album, b.txt, a.txt: both folders ahead of
        // both files, and b before a.
        assertTrue(root.toString(), root.indexOf("Public") < root.indexOf("Album")
                && root.indexOf("Album") < root.indexOf("b.txt") && root.indexOf("b.txt") < root.indexOf("a.txt"));
        // Waits until the Album row's icon has a drawable, found through
        // UnreachedFileScreensTest.rowOf.
        await(main, "the folder row's icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) UnreachedFileScreensTest.rowOf(main, "Album").findViewById(R.id.iv_icon)).getDrawable() != null;
            }
        });

        tap(main, "Album");
        awaitText(main, "inner.txt");
        List<String> inside = AppHarness.texts(main);
        // Inside the folder the breadcrumb shows its root label ahead of Album.
        assertTrue(inside.toString(), inside.indexOf("私人空间") >= 0 && inside.indexOf("私人空间") < inside.indexOf("Album"));
        AppHarness.findText(main, "私人空间").performClick(); // the breadcrumb goes up
        awaitText(main, "b.txt");

        ((View) AppHarness.findText(main, "Public").getParent()).requestFocus(); // D-pad onto the row
        AppHarness.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        awaitText(main, "shared.txt");
        assertTrue(AppHarness.texts(main).contains("公共空间"));
        // Back returns to the root listing, where shared.txt is no longer shown.
        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK);
        awaitText(main, "b.txt");
        assertNull(AppHarness.findText(main, "shared.txt"));
    }

    @Test
    public void pictureOpensTheViewerAtTheTappedOneAndRetriesAFailedLoad() throws Exception {
        // Each picture is an 8x8 PNG written by the picture helper.
        picture("p1.png");
        picture("p2.png");
        picture("p3.png");
        MainActivity main = app.loginLan();
        awaitText(main, "p3.png");
        // p3 is moved out of the private directory after the listing shows it, so the viewer's
        // load of it fails.
        File moved = new File(app.root, "p3.png");
        assertTrue(new File(app.privateDir, "p3.png").renameTo(moved));

        // Tapping p2 opens the viewer at that picture, the second of three, hence 2/3.
        tap(main, "p2.png");
        ImagePagerActivity viewer = AppHarness.startNext(main, ImagePagerActivity.class);
        awaitText(viewer, "2/3");
        awaitText(viewer, "p2.png");
        // The page tagged ImageView2 is the one whose load fails; only p3 was moved, and the pager
        // has loaded it beside p2.
        final View failed = viewer.findViewById(R.id.pager).findViewWithTag("ImageView2");
        await(viewer, "the retry button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE;
            }
        });

        // p3 is put back before the retry, so the retry loads it and both the retry button and the
        // progress circle go away.
        assertTrue(moved.renameTo(new File(app.privateDir, "p3.png")));
        failed.findViewById(R.id.btn_retry).performClick();
        await(viewer, "the picture after retry", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.findViewById(R.id.btn_retry).getVisibility() == View.GONE
                        && failed.findViewById(R.id.circleView).getVisibility() == View.GONE;
            }
        });
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        awaitText(viewer, "3/3");
    }

    @Test
    public void slideshowAdvancesByItselfAndPlaysTheFolderMusicWhenTurnedOn() throws Exception {
        picture("p1.png");
        picture("p2.png");
        write("song.mp3", "music");
        MainActivity main = app.loginLan();
        // url reads the host from App, so the song is registered only once logged in.
        playable("song.mp3");
        tap(main, "p1.png");
        ImagePagerActivity viewer = AppHarness.startNext(main, ImagePagerActivity.class);
        awaitText(viewer, "1/2");
        startSlideshow(viewer);
        final LanternSlideActivity show = AppHarness.startNext(viewer, LanternSlideActivity.class);
        final android.support.v4.view.ViewPager pager = show.findViewById(R.id.pager);
        // Each poll moves the main looper one second until the slideshow has moved to the second
        // picture by itself.
        await(show, "the next slide", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return pager.getCurrentItem() == 1;
            }
        });
        // Music is off in a new slideshow, so nothing plays until it is switched on.
        assertFalse(AodPlayer.getInstance().getIsPlaying());

        AppHarness.pressKey(show, KeyEvent.KEYCODE_MENU);
        assertTrue(show.findViewById(R.id.rl_music_setting).requestFocus()); // as D-pad down moves there
        AppHarness.pressKey(show, KeyEvent.KEYCODE_DPAD_CENTER);
        AppHarness.pressKey(show, KeyEvent.KEYCODE_DPAD_CENTER); // on/off has the focus
        assertEquals("On", ((TextView) show.findViewById(R.id.tv_on_off)).getText().toString());
        // After the toggle the player plays the song found in the pictures' folder.
        assertTrue(AodPlayer.getInstance().getIsPlaying());
        assertTrue(AodPlayer.getInstance().getCurPlayPath().contains("song.mp3"));
    }

    /** The slideshow's player listener goes with it: music played later is not paused by it. */
    @Test
    public void musicPlaysAfterASlideshowHasEnded() throws Exception {
        picture("p1.png");
        picture("p2.png");
        write("song.mp3", "music");
        MainActivity main = app.loginLan();
        playable("song.mp3");
        tap(main, "p1.png");
        ImagePagerActivity viewer = AppHarness.startNext(main, ImagePagerActivity.class);
        startSlideshow(viewer);
        // The slideshow intent is taken directly and the activity run through to destroyed, so its
        // player listener is gone before the song is tapped.
        Intent slides = shadowOf(viewer).getNextStartedActivity();
        assertEquals(LanternSlideActivity.class.getName(), slides.getComponent().getClassName());
        Robolectric.buildActivity(LanternSlideActivity.class, slides).setup().pause().stop().destroy();

        tap(main, "song.mp3");
        // Waits for playback with the music screen open; a listener left over from the slideshow
        // would keep it from playing.
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AodPlayer.getInstance().getIsPlaying() && musicScreen(main) != null;
            }
        });
        assertTrue(AodPlayer.getInstance().getIsPlaying());
    }

    @Test
    public void musicPlaysTheFolderWithTheMusicScreenControlsAndDialog() throws Exception {
        write("one.mp3", "1");
        write("two.mp3", "2");
        final MainActivity main = app.loginLan();
        playable("one.mp3");
        playable("two.mp3");
        tap(main, "one.mp3");
        await(main, "the music screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return musicScreen(main) != null;
            }
        });
        // The title is the file name without its extension.
        awaitText(main, "one");
        awaitText(main, "Playing");
        // 00:05 is the 5000 ms length given in playable.
        awaitText(main, "00:05");
        assertEquals(2, AodPlayer.getInstance().getFileList().size());
        SeekBar bar = main.findViewById(R.id.sb_music_player_prg);
        for (int k = 0; k < 60; k++) { // D-pad right moves the bar 1 % a press: 60 % of 5 s
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        AppHarness.idle();
        // Reaches the MediaPlayer inside AodPlayer by reflection, through two mPlayer fields, to
        // read the real position.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(AodPlayer.getInstance(), "mPlayer"), "mPlayer");
        // 60 presses at 1 % of 5000 ms seek to 3000 ms, and the range allows for the song playing
        // on for up to a second.
        assertTrue("seeked to " + player.getCurrentPosition(), player.getCurrentPosition() >= 3000 && player.getCurrentPosition() < 4000);

        main.findViewById(R.id.iv_music_player_next).performClick();
        awaitText(main, "two");
        // The play button pauses the playing song.
        main.findViewById(R.id.iv_music_player_play).performClick();
        awaitText(main, "Paused");
        assertFalse(AodPlayer.getInstance().getIsPlaying());
        // After the key-up on the play-mode button the stored mode is 2, and a click then moves it
        // to 0.
        main.findViewById(R.id.iv_music_player_playmode).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(2, main.getSharedPreferences("com_airdiskpro_music_dialog", Context.MODE_PRIVATE).getInt("play_mode", -1));
        main.findViewById(R.id.iv_music_player_playmode).performClick();
        assertEquals(0, main.getSharedPreferences("com_airdiskpro_music_dialog", Context.MODE_PRIVATE).getInt("play_mode", -1));

        AppHarness.pressKey(main, KeyEvent.KEYCODE_BACK); // stops and goes back to the browser
        awaitText(main, "two.mp3");
        assertNull(musicScreen(main));
        assertFalse(AodPlayer.getInstance().getIsPlaying());
        // With the music screen gone, the music button opens the player dialog instead.
        main.findViewById(R.id.btn_music).performClick();
        AppHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MusicPlayerDialog && dialog.isShowing());
    }

    @Test
    public void offlineMainScreenStartsNoTransfers() {
        MainActivity main = app.loginLan();
        // The started-service list is cleared first, so any service found afterwards must come
        // from opening MainFragment.newInstance(true).
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ((MainFragment) AppHarness.topFragment(main)).start(MainFragment.newInstance(true));
        AppHarness.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The network loss closes the music screen while the song plays on; its ticks reach no screen. */
    @Test
    public void musicPlaysOnAfterTheNetworkLossClosedItsScreen() throws Exception {
        write("one.mp3", "1");
        final MainActivity main = app.loginLan();
        playable("one.mp3");
        tap(main, "one.mp3");
        await(main, "the music screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AodPlayer.getInstance().getIsPlaying() && musicScreen(main) != null;
            }
        });
        // Posting the disconnect event closes the music screen.
        BusProvider.getBus().post(new NetWorkStatuEvent(NetWorkStatuEvent.Statu.DISCONNECTED));
        AppHarness.idle();
        assertNull(musicScreen(main));
        // Two more seconds of player ticks pass with no screen to receive them, and the song must
        // still be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AodPlayer.getInstance().getIsPlaying());
    }

    @Test
    public void videoOpensThePlayerOnTheFolderVideosWithSubtitles() throws Exception {
        write("clip.mp4", "v1");
        // A subtitle for clip.mp4 only; other.mp4 has none.
        write("clip.srt", "1\n00:00:01,000 --> 00:00:02,000\nHi\n");
        write("other.mp4", "v2");
        MainActivity main = app.loginLan();
        tap(main, "other.mp4");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The listing holds clip.mp4 then other.mp4, so the tapped file is index 1 of two video
        // URIs; the .srt is not among them.
        assertEquals(1, intent.getIntExtra("vod_index", -1));
        assertEquals(2, intent.getStringArrayListExtra("vod_uris").size());
        // Subtitle URLs take the same WebDAV form as url().
        assertTrue(intent.getStringArrayListExtra("vod_subtitles").get(0).endsWith("/webdav/clip.srt?USERID=1001"));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vod_video_view));
        assertEquals(url("other.mp4"), video.getVideoURIString());
        // The test calls the prepared listener itself, and the player must then start the view.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        AppHarness.pressKey(player, KeyEvent.KEYCODE_MEDIA_PREVIOUS); // clip.mp4: its .srt is on the device
        video.getOnPreparedListener().onPrepared(null);
        // The subtitle is copied into the player's external cache with its content unchanged.
        final File cached = new File(player.getExternalCacheDir(), "clip.srt");
        await(player, "the cached subtitle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached.exists();
            }
        });
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHi\n", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
    }

    @Test
    public void textIsDownloadedToTheCacheAndOpensInTheReader() throws Exception {
        // 400 lines give the reader more than one page to turn to.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("Line ").append(i).append(" of a long story.\n");
        }
        write("story.txt", text.toString());
        MainActivity main = app.loginLan();
        tap(main, "story.txt");
        final File cached = new File(main.getExternalCacheDir(), "story.txt");
        // Waits until the reader is started; by then the cached copy must be complete, and its
        // length equals the character count because the text is ASCII.
        await(main, "the cached copy", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertEquals(text.length(), cached.length());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), open.getComponent().getClassName());

        final ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, open).setup().get();
        final PageView page = reader.findViewById(com.zenribex.txtviewer.R.id.bookpage);
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until nextPage succeeds, so the position after it has moved past the
                // start.
                return page.nextPage();
            }
        });
        assertTrue(page.getPosition() > 0);
    }

    @Test
    public void otherFilesGoToAnotherAppOrShowTheToast() throws Exception {
        write("paper.pdf", "%PDF");
        MainActivity main = app.loginLan();
        // With activity checks on, Robolectric fails to start an activity no app resolves, so
        // opening the PDF ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(main, "paper.pdf");
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("No app can share this file", ShadowToast.getTextOfLatestToast());
        // The file is downloaded to the cache even when no app can open it.
        assertTrue(new File(main.getExternalCacheDir(), "paper.pdf").exists());

        // With the checks off, the same tap starts an ACTION_VIEW intent typed as PDF.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tap(main, "paper.pdf");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void settingsShowVersionsAndInstallANewerApp() throws Exception {
        // The property gives the latest app version for this test, and finally clears it so later
        // tests don't see it.
        System.setProperty("nas.cloud.app.latest", "9.0.0");
        try {
            final MainActivity main = app.loginLan();
            AppHarness.pressKey(main, KeyEvent.KEYCODE_MENU);
            main.findViewById(R.id.rtly_mian_setting).performClick();
            await(main, "settings", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppHarness.topFragment(main) instanceof SettingsFragment;
                }
            });
            awaitText(main, "App version: 1.0.0");
            awaitText(main, "Firmware version: 1.0.0");

            main.findViewById(R.id.iv_setting_app_update).performClick();
            AppHarness.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d instanceof UDiskTextViewDialog && d.isShowing();
                }
            });
            // The dialog's right button confirms the update.
            ShadowDialog.getLatestDialog().findViewById(R.id.appupgrade_dialog_right).performClick();
            AppHarness.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(main).peekNextStartedActivity() != null;
                }
            });
            // The install intent carries an APK type and a content URI, and the APK itself is
            // saved under the files directory.
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).getName().endsWith("9.0.0.apk"));
            assertEquals("content", install.getData().getScheme());
            assertTrue(new File(main.getFilesDir(), "damai/AirNasTV-9.0.0.apk").isFile());
        } finally {
            System.clearProperty("nas.cloud.app.latest");
        }
    }

    @Test
    public void touchOutsideTheSideMenuClosesIt() throws Exception {
        final MainActivity main = app.loginLan();
        AppHarness.pressKey(main, KeyEvent.KEYCODE_MENU);
        final View menu = main.findViewById(R.id.rlyt_mian_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Steps the looper 100 ms per poll until the menu's opening animation has ended, so the
        // touch is not taken during it.
        AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return menu.getAnimation() == null || menu.getAnimation().hasEnded();
            }
        });
        View screen = main.getWindow().getDecorView();
        // A touch at x 5, halfway down the screen, where the menu must close.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, screen.getHeight() / 2f, 0));
        await(main, "the menu to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return menu.getVisibility() == View.GONE;
            }
        });
    }

    /** D-pad down into the viewer's bar, right twice to auto play, centre. */
    private static void startSlideshow(Activity viewer) {
        AppHarness.pressKey(viewer, KeyEvent.KEYCODE_DPAD_DOWN);
        AppHarness.pressKey(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHarness.pressKey(viewer, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHarness.pressKey(viewer, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private static MusicPlayerFragment musicScreen(MainActivity main) {
        // Looks the screen up by its tag and returns null unless it is still added, so a removed
        // fragment the manager still holds counts as closed.
        android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("MusicPlayerFragment");
        return f != null && f.isAdded() ? (MusicPlayerFragment) f : null;
    }

    private void write(String path, String text) throws Exception {
        // Paths are relative to the private directory and their parent folders must already exist.
        Files.write(new File(app.privateDir, path).toPath(), text.getBytes("UTF-8"));
    }

    private void picture(String name) throws Exception {
        // An all-black 8x8 RGB image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(app.privateDir, name));
    }

    private static String url(String name) {
        // The WebDAV URL for a device file with USERID=1001. It is the same form the video test
        // checks the subtitle against.
        return "http://" + App.getInstance().getHost() + "/webdav/" + name + "?USERID=1001";
    }

    /** Lets Robolectric's MediaPlayer play that device file: 5 s long, ready after 100 ms. */
    private static void playable(String name) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(name)), new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    /** Taps the row showing that name, as a touch on the list does. */
    static void tap(Activity activity, String name) {
        // Waits for the text first, then climbs from the text view to its nearest clickable
        // ancestor, since the label itself may not take clicks.
        awaitText(activity, name);
        View row = AppHarness.findText(activity, name);
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idles so whatever the click started has run before the caller checks.
        AppHarness.idle();
    }

    static void awaitText(final Activity activity, final String text) {
        // The text is quoted in the description AppHarness.await is given.
        AppHarness.await(activity, "\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHarness.findText(activity, text) != null;
            }
        });
    }

    private static void await(Activity activity, String what, Callable<Boolean> condition) {
        AppHarness.await(activity, what, condition);
    }
}
