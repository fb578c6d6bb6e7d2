/*
 * Runs the WhatsApp and LINE deep-clean flow in Robolectric, from the home tile through the scan
 * screen to the result list, and checks what is counted and deleted. Files are laid out in each
 * app's storage folders with known sizes, and the expected group sizes are sums of those sizes.
 * Screens are chained by building each next activity from the intent the previous one started;
 * scan results are read from the static DeepCleanTask.groups.
 */
package com.zennolix.privacy.free.module.appclean;

import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.file;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.nextStarted;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.save;
import static com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.module.appclean.scan.DeepCleanTask;
import com.zennolix.privacy.free.module.appclean.scan.JunkScanner;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.JunkCleanJobsTest;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** WhatsApp/LINE deep clean, from the home screen's WhatsApp tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppCleanJobsTest {

    @Before
    public void freshInstall() {
        // Reuses the junk-clean tests' reset, then also empties the deep-clean item table, which
        // that reset does not touch.
        new JunkCleanJobsTest().freshInstall();
        GreenDaoManager.getInstance().getDeepCleanItemDao().deleteAll();
    }

    @Test
    public void whatsAppCleanFindsChatFilesAndDeletesCheckedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JunkCleanJobsTest.install("com.whatsapp", 0);
        File img1 = file("WhatsApp/Media/WhatsApp Images/IMG-1.jpg", 1000);
        File img2 = file("WhatsApp/Media/WhatsApp Images/Sent/IMG-2.jpg", 500);
        File other = file("WhatsApp/Media/WhatsApp Images/notes.xyz", 70);
        File video = file("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 3000);
        File voice = file("WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus", 300);
        // Sizes are chosen so each group total is unique: Image 1000 + 500, Video 3000, Audio 300,
        // DataBases 4000; notes.xyz (70) belongs to no group checked here.
        File db = file("WhatsApp/Databases/msgstore-2020.db.crypt12", 4000);

        TestHost.bindOwnServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = home.findViewById(R.id.bt_whatsapp);
        // The tile turns visible only after an installed WhatsApp is detected asynchronously; LINE
        // was never installed, so its tile must stay hidden.
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.bt_line).getVisibility());
        save(home, "home_whatsapp_tile");
        tile.performClick();
        AppCleanScanActivity scan = Robolectric.buildActivity(AppCleanScanActivity.class, next(AppCleanScanActivity.class)).setup().get();
        save(scan, "appclean_scanning");
        // The scan screen finishes itself once done and starts the list screen checked below.
        waitFor(scan::isFinishing);

        AppCleanActivity list = Robolectric.buildActivity(AppCleanActivity.class, next(AppCleanActivity.class)).setup().get();
        // Group index 1 holds the chat files; the list is static state filled by the scan.
        List<DeepCleanInfo> chat = DeepCleanTask.groups.get(1).deepCleanInfoList;
        // The image in the Sent subfolder counts with the first one: 1000 + 500 = 1500.
        assertEquals(1500, size(chat, "Image"));
        assertEquals(3000, size(chat, "Video"));
        assertEquals(300, size(chat, "Audio"));
        assertEquals(4000, size(chat, "DataBases"));

        // Pictures: open the row, select all, clean.
        ExpandableListView rows = list.findViewById(R.id.expand_list);
        // Clicking child 0 of group 1 at its flat position opens that group's first row, the
        // pictures.
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        AppCleanTypeActivity pictures = Robolectric.buildActivity(AppCleanTypeActivity.class, next(AppCleanTypeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is set only after the type screen loads its files, so clicking before this
        // would act on an empty screen.
        waitFor(() -> ((RecyclerView) pictures.findViewById(R.id.recycler_view)).getAdapter() != null);
        pictures.findViewById(R.id.tv_right).performClick();
        save(pictures, "appclean_pictures");
        pictures.findViewById(R.id.tv_clean).performClick();
        waitFor(pictures::isFinishing);
        assertNotNull(next(HandleSuccessActivity.class));
        assertFalse(img1.exists());
        assertFalse(img2.exists());
        // The .xyz file sits in the images folder but was not counted as an image, so cleaning
        // images leaves it in place.
        assertTrue(other.exists());
        assertTrue(video.exists());

        // Chat backups: tick the row, clean.
        checkRow(list, rows, list.getString(R.string.deepclean_type_databases));
        list.findViewById(R.id.tv_clean).performClick();
        // Five seconds of looper time let the delete and the header refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(db.exists());
        assertTrue(voice.exists());
        // The header shows what is left: the video and the voice note.
        assertEquals("3.2KB", ((TextView) list.findViewById(R.id.tv_space)).getText() + ""
                + ((TextView) list.findViewById(R.id.tv_size_unit)).getText());
        assertNotNull(next(HandleSuccessActivity.class));
    }

    @Test
    public void whatsAppDocumentsCountWhateverTheCaseOfTheirExtension() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JunkCleanJobsTest.install("com.whatsapp", 0);
        // 100 + 2000 = 2100 is expected under "Files" only if the upper-case .PDF extension is
        // matched like a lower-case one.
        file("WhatsApp/Media/WhatsApp Documents/notes.txt", 100);
        file("WhatsApp/Media/WhatsApp Documents/Report.PDF", 2000);

        TestHost.bindOwnServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = home.findViewById(R.id.bt_whatsapp);
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        AppCleanScanActivity scan = Robolectric.buildActivity(AppCleanScanActivity.class, next(AppCleanScanActivity.class)).setup().get();
        waitFor(scan::isFinishing);
        // Opening the list screen runs its setup; the totals are then read from the static groups.
        Robolectric.buildActivity(AppCleanActivity.class, next(AppCleanActivity.class)).setup();
        // The document named in capitals is counted with the other one.
        assertEquals(2100, size(DeepCleanTask.groups.get(1).deepCleanInfoList, "Files"));
    }

    @Test
    public void lineScanSortsItsStorageAndAMissingAppEndsWithAHint() throws Exception {
        String storage = "Android/data/jp.naver.line.android/storage/";
        file(storage + "mo/123456", 100);
        file(storage + "mo/chat/photo.jpg", 200);
        file(storage + "toyboximg/sticker.png", 40);
        file(storage + "mo/voice.m4a.mp3", 30);
        file(storage + "mo/report.pdf", 50);
        file(storage + "mo/readme.md", 9);
        // The scanner runs directly, with no screen. The extension-less file (100), the photo
        // (200) and the sticker (40) are counted as images, totalling 340; the .mp3 is audio and
        // the .pdf is a file; the .md file belongs to none of the three groups checked.
        List<DeepCleanInfo> chat = new JunkScanner(null).scan().get(1).deepCleanInfoList;
        assertEquals(100 + 200 + 40, size(chat, "Image"));
        assertEquals(30, size(chat, "Audio"));
        assertEquals(50, size(chat, "Files"));

        // LINE is not installed: the scan screen says so and opens nothing.
        AppCleanScanActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "1");
        AppCleanScanActivity scan = Robolectric.buildActivity(AppCleanScanActivity.class, next(AppCleanScanActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(scan.getString(R.string.deep_clean_app_uninstall, "Line"),
                ((TextView) scan.findViewById(R.id.tv_des)).getText().toString());
        // With the app missing, the scan screen stays open and starts no other screen.
        assertFalse(scan.isFinishing());
        assertEquals(null, nextStarted(Object.class));
    }

    /** Ticks the row of that name (the list laid out full size first). */
    static void checkRow(AppCleanActivity list, ExpandableListView rows, String name) {
        save(list, "appclean_list");
        // Only the list's laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_name);
            if (title != null && name.contentEquals(title.getText())) {
                CheckBox box = row.findViewById(R.id.cb_check);
                box.performClick();
                assertTrue(box.isChecked());
                return;
            }
        }
        // Fails the test clearly if no visible row has that title.
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns the size of the first entry of that junk type, or -1 when there is none, so a
     * missing group fails the size assertion instead of throwing.
     */
    static long size(List<DeepCleanInfo> infos, String type) {
        for (DeepCleanInfo info : infos) {
            if (type.equals(info.getJunkType())) {
                return info.getFileSize();
            }
        }
        return -1;
    }

    static Intent next(Class<?> cls) {
        // Asserts that an activity of this class was started and returns its intent, for building
        // that activity next.
        Intent next = nextStarted(cls);
        assertNotNull(cls.getSimpleName() + " not started", next);
        return next;
    }
}
