/*
 * Checks that pictures handed to ImageLocationActivity are grouped by day. Six one-byte files go
 * into the device's private folder, five a second apart on one day and one four days later. After
 * a LAN login they are listed through the storage service and passed in the intent, and the
 * sticky-header list must report three adapter items and show the first day's date.
 */
package com.zenribex.nas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Parcel;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.nas.model.PassingFileList;
import com.zenribex.nas.ui.activity.ImageLocationActivity;
import com.zenribex.nas.ui.activity.MainActivity;
import com.zenribex.nas.util.TimeTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ImageLocationActivityTest {
    @Rule
    public AppHarness app = new AppHarness();

    @Test
    public void showsTheHandedPicturesByDay() throws Exception {
        // A fixed epoch time in milliseconds; day2 is 4 × 86 400 000 ms later.
        long day1 = 1709287200000L;
        long day2 = day1 + 4 * 86400000L;
        String[] names = {"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg"};
        for (int i = 0; i < names.length; i++) {
            File f = new File(app.privateDir, names[i]);
            Files.write(f.toPath(), new byte[]{(byte) i});
            // Files 0 to 4 get day1 plus 0 to 4 seconds, file 5 gets day2.
            f.setLastModified(i < 5 ? day1 + i * 1000 : day2);
        }
        MainActivity main = app.loginLan();
        List<DMFile> files = App.getInstance().getDeviceUser().getStorageService()
                .getFileList(new DMFile("/", App.getInstance().getClientUid()), App.getInstance().getSortType());
        assertEquals(6, files.size());
        Intent intent = new Intent(main, ImageLocationActivity.class).putExtra("LIST", new PassingFileList(files));
        intent.writeToParcel(Parcel.obtain(), 0); // the list crosses Binder to the new screen
        main.startActivity(intent);
        ImageLocationActivity location = AppHarness.startNext(main, ImageLocationActivity.class);
        StickyListHeadersListView list = location.findViewById(R.id.picView);
        // Six pictures over two days give three adapter items.
        assertEquals(3, list.getAdapter().getCount());
        // The date must appear as TimeTool formats it for pictures.
        assertNotNull(AppHarness.findText(location, TimeTool.formatPicDate(day1)));
    }
}
