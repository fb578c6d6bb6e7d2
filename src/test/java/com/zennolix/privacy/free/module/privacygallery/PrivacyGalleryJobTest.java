/*
 * Runs the private gallery end to end under Robolectric, starting from the home screen. Each test
 * writes files to external storage and adds matching rows to an in-memory SQLite media provider.
 * It then sets the first-run PIN and hides media through the folder and item pickers. The hide
 * helper returns a new PGMainActivity after each hide. The list, data and types helpers read the
 * adapter of the fragment whose "source_type" argument matches; the tests use 0 for the photo page
 * and 1 for the video page. Assertions check files on disk, the vault rows in EncryptDbManager's
 * DAO, and the item types shown.
 */
package com.zennolix.privacy.free.module.privacygallery;

import static com.zennolix.privacy.free.module.applock.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.privacygallery.db.*;
import com.zennolix.privacy.free.module.privacygallery.ui.*;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

/** The private gallery hides chosen photos and videos, lists them by day, restores, shares and deletes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class PrivacyGalleryJobTest {

    /** The system's media store, holding the rows the test adds; queried with real SQL. */
    public static class FakeMediaStore extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no rows outlive the provider instance.
            db = SQLiteDatabase.create(null);
            // MediaStore content URIs put the volume first, so path segment 1 is "images", "video"
            // or "file". Each of these gets a table with the columns that media() fills.
            for (String table : new String[]{"images", "video", "file"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                        + " _size INTEGER, width INTEGER, height INTEGER, mime_type TEXT, date_added INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort go straight to SQLite, so the app's own media queries
            // run as real SQL. A URI whose second segment names none of the three tables makes
            // SQLite throw.
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the request URI. SQLiteDatabase.insert returns -1 on
            // failure, which would become the id.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports no rows changed and removes nothing, so media rows stay in the tables after
            // the app asks to delete them.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh install with storage granted and an empty vault, over the fake media store. */
    @Before
    public void freshGallery() throws Exception {
        freshInstall();
        // Empties the vault table so that the row counts asserted later start from zero.
        EncryptDbManager.getInstance().getFileDao().deleteAll();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering the provider runs its onCreate, which gives FakeMediaStore.db a fresh
        // database before any media() call.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void hideListRestoreShareDelete() throws Exception {
        // a is dated today, b two days back and c is a video dated today. These dates give the two
        // day groups that the list assertions expect.
        File a = media("DCIM/Camera/a.jpg", "images", 0);
        File b = media("DCIM/Camera/b.jpg", "images", 2);
        File c = media("Movies/c.mp4", "video", 0);

        // First visit: the gallery asks for a password, here a PIN entered twice.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_secret).performClick();
        PGFirstActivity guide = open(PGFirstActivity.class);
        guide.findViewById(R.id.pg_start).performClick();
        AppLockSettingActivity setting = open(AppLockSettingActivity.class);
        setting.findViewById(R.id.tv_change_psw).performClick();
        type(setting.findViewById(R.id.keyboard_view), "2580");
        type(setting.findViewById(R.id.keyboard_view), "2580");
        // The guide screen finishes only after the same PIN has been entered twice and stored.
        assertTrue(guide.isFinishing() && AppLockHelper.hasNumberPassword());
        PGMainActivity first = open(PGMainActivity.class);
        waitFor("empty list", () -> list(first, 0) != null && list(first, 0).getAdapter() != null);
        assertEquals(0, data(first, 0).size());

        // Both Camera photos are selected and hidden in one pass, so their original files are gone
        // afterwards.
        PGMainActivity photos = hide(first, "Camera");
        assertFalse(a.exists() || b.exists());
        // Two days give each day a type-0 entry followed by its type-1 photo: today's a comes
        // first, then two-days-old b.
        assertEquals("[0, 1, 0, 1]", types(photos, 0));
        // Position 1 is a's photo, right after the entry for today. Its path points into the
        // vault, not at the original file.
        String storedA = data(photos, 0).get(1).getImageItem().path;
        // The stored copy is renamed with the "encrypt_file" prefix rather than keeping a.jpg.
        assertTrue(new File(storedA).getName().startsWith("encrypt_file"));
        // The vault row maps the stored path back to a's original path, which restore later relies
        // on.
        assertEquals(a.getPath(), EncryptFileRepository.getInstance().queryByStorePath(storedA).get(0).getFile_path());
        // a's original path was handed to the media scanner when the file moved out.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(a.getPath()));
        AppStartTest.save(photos, "pg_main");

        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(1);
        PGMainActivity main = hide(photos, "Movies");
        assertFalse(c.exists());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After the second hide, the video page lists one day entry and c.
        waitFor("videos", () -> "[0, 1]".equals(types(main, 1)));
        // No app here plays videos: a tap on the video leaves the gallery as it is.
        RecyclerView videos = list(main, 1);
        // Measuring and laying out at a fixed size makes the RecyclerView create view holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        videos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 1080, 1920);
        // With this set, Robolectric throws ActivityNotFoundException for an intent that nothing
        // resolves. The video tap must cope with that. The setting is switched off again right
        // after, so the later chooser start is unaffected.
        shadowOf(app).checkActivities(true);
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon).performClick();
        shadowOf(app).checkActivities(false);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        idle();

        // Restore b (the older day) to where it was.
        select(main, 3);
        main.findViewById(R.id.tv_decrypt).performClick();
        // The confirmation dialog's open button starts the restore.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        // Once b is back, only today's group remains on the photo page.
        waitFor("restore", () -> b.exists() && "[0, 1]".equals(types(main, 0)));
        // media() wrote each file's own name as its content, so matching bytes show the file
        // survived hiding and restoring.
        assertEquals("b.jpg", new String(Files.readAllBytes(b.toPath())));
        // Restoring drops b's row, leaving the rows for a and c.
        assertEquals(2, EncryptDbManager.getInstance().getFileDao().loadAll().size());

        // Share a through the system chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        // Registering a resolver for ACTION_CHOOSER lets the chooser start resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        // After the restore, a sits at position 1. select() re-enters selection mode before every
        // action.
        select(main, 1);
        main.findViewById(R.id.tv_share).performClick();
        // The chooser carries the real share intent as EXTRA_INTENT, and that inner intent is the
        // one checked.
        Intent shared = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/jpeg", shared.getType());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete a from the vault.
        select(main, 1);
        // The selection here is a, at position 1 again.
        main.findViewById(R.id.tv_delete).performClick();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The confirmation is taken as the decor view's last child instead of through
        // ShadowDialog. Its own tv_delete button confirms.
        decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.tv_delete).performClick();
        // Deleting removes the stored file and empties the photo list.
        waitFor("delete", () -> !new File(storedA).exists() && data(main, 0).isEmpty());
        // The vault row's removal is polled for rather than asserted at once.
        waitFor("row deleted", () -> EncryptFileRepository.getInstance().queryByStorePath(storedA).isEmpty());
        // Only c's row is left.
        assertEquals(1, EncryptDbManager.getInstance().getFileDao().loadAll().size());
    }

    @Test
    public void photoWithoutExtensionIsLeftInPlaceWhileOthersAreHidden() throws Exception {
        // A photo whose name has no extension, next to a .jpg in the same folder.
        File plain = media("Pictures/IMG_0001", "images", 0);
        File jpg = media("Pictures/IMG_0002.jpg", "images", 0);

        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_secret).performClick();
        open(PGFirstActivity.class).findViewById(R.id.pg_start).performClick();
        AppLockSettingActivity setting = open(AppLockSettingActivity.class);
        setting.findViewById(R.id.tv_change_psw).performClick();
        type(setting.findViewById(R.id.keyboard_view), "2580");
        type(setting.findViewById(R.id.keyboard_view), "2580");
        PGMainActivity first = open(PGMainActivity.class);
        waitFor("empty list", () -> list(first, 0) != null && list(first, 0).getAdapter() != null);

        // Both are selected and hidden together; only the .jpg moves into the vault.
        PGMainActivity main = hide(first, "Pictures");
        assertFalse(jpg.exists());
        assertTrue(plain.exists());
        // One day entry and the single hidden .jpg.
        assertEquals("[0, 1]", types(main, 0));
        List<EncryptFileBean> rows = EncryptDbManager.getInstance().getFileDao().loadAll();
        // Only one vault row exists, and it belongs to the .jpg, so the extensionless file was
        // never recorded.
        assertEquals(1, rows.size());
        assertEquals(jpg.getPath(), rows.get(0).getFile_path());
    }

    /** Add, grant storage, pick the folder, select all, hide; returns the gallery page opened after. */
    private PGMainActivity hide(PGMainActivity main, String folder) throws Exception {
        // The add button first asks for storage access. The request is answered by hand below.
        main.findViewById(R.id.tv_add).performClick();
        // The system answers the storage request.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The grant is delivered by calling the result callback directly with request code 776.
        // The results array has a single entry, matching the first permission asked.
        main.onRequestPermissionsResult(776, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView folderList = open(PGImageFolderActivity.class).findViewById(R.id.recycler_view);
        // Waits for exactly two rows and opens the second. The title assertion below checks that
        // it was the wanted folder.
        waitFor("folders", () -> folderList.getChildCount() == 2);
        folderList.getChildAt(1).performClick();
        PGImageCategoryActivity category = open(PGImageCategoryActivity.class);
        assertEquals(folder, category.getIntent().getStringExtra("title"));
        RecyclerView items = category.findViewById(R.id.recycler_view);
        // Loading is asynchronous, so this waits until the category list has at least one item
        // before selecting.
        waitFor("media", () -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        // Marks every item in the folder before the encrypt button is pressed.
        category.findViewById(R.id.top_pre).performClick();
        category.findViewById(R.id.tv_encrypt).performClick();
        // The category screen finishes once hiding completes, and only then does the gallery
        // reopen.
        waitFor("hiding", category::isFinishing);
        PGMainActivity next = open(PGMainActivity.class);
        // Waits until the reopened gallery's photo list has data, so callers can inspect it at
        // once.
        waitFor("gallery list", () -> list(next, 0) != null && !data(next, 0).isEmpty());
        return next;
    }

    /**
     * Writes a file at path under external storage, containing its own name, dated daysAgo days
     * back. It then inserts the matching row into the named FakeMediaStore table, bypassing the
     * provider's insert.
     */
    private File media(String path, String table, int daysAgo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), file.getName().getBytes());
        // For example, daysAgo 2 subtracts 2 × 86,400,000 = 172,800,000 ms.
        long time = System.currentTimeMillis() - daysAgo * 86400000L;
        file.setLastModified(time);
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        row.put("mime_type", table.equals("images") ? "image/jpeg" : "video/mp4");
        // date_added is stored in seconds, so the millisecond time is divided by 1000.
        row.put("date_added", time / 1000);
        FakeMediaStore.db.insert(table, null, row);
        return file;
    }

    /**
     * Turns on selection mode, idles so the checkboxes appear, then ticks the item at position.
     * The holder for position must already exist, or the lookup returns null.
     */
    private static void select(PGMainActivity main, int position) {
        main.findViewById(R.id.top_pre).performClick();
        idle();
        list(main, 0).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox).performClick();
    }

    private static RecyclerView list(PGMainActivity main, int sourceType) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Every fragment held by the manager must have arguments. A fragment whose view is not
            // yet created is skipped, so callers get null until its page is built.
            if (fragment.getArguments().getInt("source_type") == sourceType && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<PGMediaItem> data(PGMainActivity main, int sourceType) {
        RecyclerView list = list(main, sourceType);
        // Gives an empty list while the page or adapter is missing, so waitFor conditions can poll
        // it early.
        return list == null || list.getAdapter() == null ? new ArrayList<>() : ((BaseQuickAdapter<PGMediaItem, ?>) list.getAdapter()).getData();
    }

    private static String types(PGMainActivity main, int sourceType) {
        // Item types in list order, printed as a string, for example "[0, 1, 0, 1]".
        return data(main, sourceType).stream().map(PGMediaItem::getItemType).collect(Collectors.toList()).toString();
    }
}
