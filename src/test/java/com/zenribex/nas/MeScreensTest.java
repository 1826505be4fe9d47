package com.zenribex.nas;

import static com.zenribex.nas.AppHarness.await;
import static com.zenribex.nas.AppHarness.idle;
import static com.zenribex.nas.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenribex.nas.event.UpdateAvatarEvent;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.ui.fragment.MainFragment;
import com.zenribex.nas.ui.fragment.MeFragment;
import com.zenribex.nas.ui.fragment.NickNameFragment;
import com.zenribex.nas.ui.fragment.PasswordModifyFragment;
import com.zenribex.nas.ui.fragment.SettingsFragment;
import com.zenribex.nas.ui.fragment.UserInfoFragment;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.EditTextButtonView;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import rx.Subscription;

/**
 * Me and the account pages, each started inside the running app on the stand-ins. In name order
 * the avatar change runs after a test whose Me screen has ended, whose bus listener must be gone.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeScreensTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own harness; loginLan,
     * privateDir and root below all come from it.
     */
    @Rule
    public AppHarness app = new AppHarness();

    /** The app's own top screen (Glide's headless lifecycle fragments are no screens). */
    static SupportFragment top(Activity activity) {
        // The cast throws ClassCastException for an activity that is not a SupportActivity; every
        // caller passes the activity returned by loginLan.
        return ((SupportActivity) activity).getTopFragment();
    }

    /**
     * A prefix match lets a test check a label without knowing the numbers after it, such as the
     * total that follows "硬盘空间： ".
     */
    private static boolean shows(Activity activity, String start) {
        for (String t : texts(activity)) {
            if (t.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The argument false is passed as is. idle runs the pending work so the Me views exist before
     * the caller looks them up by id.
     */
    private MainActivity openMe() {
        MainActivity main = app.loginLan();
        ((MainFragment) top(main)).start(MeFragment.newInstance(false));
        idle();
        return main;
    }

    @Test
    public void meShowsTheSpacesAndItsRowsOpenTheirScreens() throws Exception {
        // 3072 bytes is 3072 / 1024 = 3.0 KB, so the private space line should read "我的空间： 3.0KB /
        // …".
        TaskTesting.file(app.privateDir, "notes.txt", 3072);
        final MainActivity main = openMe();
        // The total is built from the harness root's getTotalSpace through the same Kits call, so
        // the expected text follows the disk the tests run on.
        final String mine = "我的空间： 3.0KB / " + Kits.File.convertFileSize(app.root.getTotalSpace(), 1);
        await(main, "the disk space and " + mine, () -> shows(main, "硬盘空间： ") && shows(main, mine));
        // Back is pressed between the two rows so that Me is on top again when img_user is
        // clicked.
        main.findViewById(R.id.layout_settings).performClick();
        await(main, "the settings", () -> top(main) instanceof SettingsFragment);
        main.onBackPressed();
        main.findViewById(R.id.img_user).performClick();
        // The test waits for tx_nickname to be filled, not only for the fragment to be on top, so
        // the user info request must have answered.
        await(main, "the user info", () -> top(main) instanceof UserInfoFragment
                && ((TextView) main.findViewById(R.id.tx_nickname)).length() > 0);
    }

    @Test
    public void settingsClosedBeforeTheFirmwareVersionStillTakesIt() {
        MainActivity main = app.loginLan();
        ((MainFragment) top(main)).start(SettingsFragment.newInstance());
        // executePendingTransactions applies the start now, so tv_setting_fw_ver exists for
        // findViewById.
        main.getSupportFragmentManager().executePendingTransactions();
        final TextView fw = main.findViewById(R.id.tv_setting_fw_ver);
        // The page is popped at once, before the firmware request can answer. The held TextView
        // must still get its text, so the answer must not need the fragment to be on screen.
        main.getSupportFragmentManager().popBackStackImmediate();
        await(main, "the firmware version", () -> fw.length() > 0);
    }

    @Test
    public void userInfoSavesNicknameAndAvatarAndLogsOut() {
        final MainActivity main = openMe();
        main.findViewById(R.id.img_user).performClick();
        await(main, "the user info", () -> top(main) instanceof UserInfoFragment);

        main.findViewById(R.id.layout_nickname).performClick();
        await(main, "the nickname editor", () -> top(main) instanceof NickNameFragment);
        View nick = top(main).getView();
        // The title bar's select-all text acts as the save button. It must stay unclickable until
        // the field holds text.
        TextView save = ((BaseTitleBar) nick.findViewById(R.id.titleBar)).getSelectAllText();
        assertFalse("save before any edit", save.isClickable());
        // nanoTime makes the name differ from any saved earlier, so the later findText cannot
        // match an old nickname.
        final String name = "Nick " + System.nanoTime();
        ((EditTextButtonView) nick.findViewById(R.id.edit_view)).getEditTextView().setText(name);
        assertTrue(save.isClickable());
        save.performClick();
        await(main, "the saved nickname", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        main.onBackPressed();
        // After going back, the user info page must show the saved name.
        await(main, "the new nickname", () -> AppHarness.findText(main, name) != null);

        final List<String> avatars = new ArrayList<>();
        // The subscription is made before the picture is chosen, so the UpdateAvatarEvent posted
        // after the upload is not missed. It is dropped before the assert so later tests on the
        // bus do not feed this list.
        Subscription s = BusProvider.getBus().toObservable(UpdateAvatarEvent.class).subscribe(e -> avatars.add(e.getUrl()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.layout_img).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the chooser dialog is clicked. The loop skips other started activities
        // until it reaches the image-capture intent.
        choose.getListView().performItemClick(null, 0, 0);
        Intent camera;
        do {
            camera = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The bitmap travels in the "data" extra, which is how ACTION_IMAGE_CAPTURE returns a
        // thumbnail when no output URI is given.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        await(main, "the new avatar", () -> !avatars.isEmpty());
        s.unsubscribe();
        // The URL must begin with the cloud base from nas.cloud.api.url, with "nas/api/" replaced
        // by "files/image-". For example, "…/nas/api/" becomes the prefix "…/files/image-".
        assertTrue(avatars.get(0), avatars.get(0).startsWith(System.getProperty("nas.cloud.api.url").replace("nas/api/", "files/image-")));

        main.findViewById(R.id.btn_logout).performClick();
        // Logout counts as done once NEED_RELOGIN is true; false is read while the key is absent.
        await(main, "the cloud logout", () -> PreferenceManager.getDefaultSharedPreferences(main).getBoolean("NEED_RELOGIN", false));
    }

    @Test
    public void passwordPageLoadsAndGoesBackOnReset() throws Exception {
        final Activity main = app.loginLan();
        final SupportFragment first = top(main);
        // The password page is pushed onto whatever screen is on top after login, and that screen
        // is kept to check the return.
        first.start(PasswordModifyFragment.newInstance());
        idle();
        WebView web = main.findViewById(R.id.webView);
        // The exact address the WebView loads is checked.
        assertEquals("https://portal.example/api/mobile/reset.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is looked up by the name the page script uses. Because the test holds it only
        // as Object, its callOnResetCompleted(String, String) is called by reflection, as the page
        // would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("DMAirdiskJSBridge_For_Android");
        ReflectionHelpers.callInstanceMethod(bridge, "callOnResetCompleted",
                ReflectionHelpers.ClassParameter.from(String.class, "credential"),
                ReflectionHelpers.ClassParameter.from(String.class, "654321"));
        idle();
        // One idle after the callback the page is still on top, so the return to first happens
        // later and await polls for it.
        assertTrue(top(main) instanceof PasswordModifyFragment);
        await(main, "back after the reset", () -> top(main) == first);
    }
}
