/*
 * Tests the browser's download path against a LocalServer that serves 400 × 1024 seeded random
 * bytes. A download is handed to the WebView's download listener, followed through its stored
 * WebViewDownloadInfo row, paused and resumed with a second request, then opened, shared and
 * deleted from the downloads screen behind the unlock screen. The second test checks that a URL
 * already downloaded is not queued again and that a path the server does not serve ends as a
 * stopped task. The test reads the app's progress only through that table, via stored(), and
 * through started intents. It polls with waitFor for state 2 after starting, 1 after pausing, 4
 * after resuming and 3 for the missing file.
 */
package com.zennolix.privacy.free.module.browser;

import static com.zennolix.privacy.free.module.browser.BookmarkJobsTest.type;
import static com.zennolix.privacy.free.module.browser.BookmarkJobsTest.unlock;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.openBrowser;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.shot;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/**
 * A file offered by a page is downloaded from the local server into the browser's download
 * folder; the downloads screen, behind the app-lock password, pauses and resumes it, then opens,
 * shares and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserDownloadJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    /**
     * The file's contents, 409,600 bytes, large enough that a throttled transfer can be paused
     * part way.
     */
    private final byte[] body = new byte[400 * 1024];

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // A fixed seed gives the same bytes on each run, so the saved file can be compared byte
        // for byte.
        new Random(7).nextBytes(body);
        server.reply("/files/report.pdf", body);
        // Empties the singleton download table so stored() sees only this test's row.
        GreenDaoManager.getInstance().getWebViewDownloadDao().deleteAll();
        // Storage is reported as mounted and the write permission granted before any download is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A number password chosen on the downloads' first visit.
        KeyValueCache.getInstance().putBoolean("key_first_use_bookmark", true);
        // The false third argument keeps it a number password, which unlock types on the keypad.
        AppLockHelper.savePassword("2468", 4, false);
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
        // A PDF viewer and the system's chooser are installed.
        install(new ComponentName("com.example.viewer", "com.example.viewer.View"), Intent.ACTION_VIEW, "application/pdf");
        install(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER, null);
    }

    @After
    public void stop() {
        // Closes the server after each test; setUp starts a new one.
        server.close();
    }

    @Test
    public void downloadFromAPageThenPauseResumeOpenShareAndDelete() throws Exception {
        String url = server.baseUrl() + "/files/report.pdf";
        server.partDelayMillis = 1000;  // about 50 s for the whole file, so the pause comes first
        SafeBrowserActivity browser = openBrowser();
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        type(browser, server.baseUrl() + "/files/");
        // The page's link answers with a file: the WebView hands it to its download listener.
        DownloadListener listener = shadowOf(webView).getDownloadListener();
        // Calls the listener as the WebView does for a file response: the content disposition
        // names report.pdf and the content length is the full body size.
        listener.onDownloadStart(url, "Mozilla/5.0", "attachment; filename=\"report.pdf\"", "application/pdf", body.length);
        assertEquals(browser.getString(R.string.downloading_desc, "report.pdf"), ShadowToast.getTextOfLatestToast());
        // The transfer runs in the background, so the test polls until the row exists and reaches
        // state 2 before opening the screen.
        waitFor(() -> stored() != null && stored().getState() == 2);

        // The downloads screen asks for the password, then lists the running download.
        browser.findViewById(R.id.iv_tool).performClick();
        PopupWindow tools = shadowOf(app).getLatestPopupWindow();
        tools.getContentView().findViewById(R.id.tv_download_manager).performClick();
        BrowserDownloadActivity downloads = Robolectric.buildActivity(BrowserDownloadActivity.class,
                unlock(shadowOf(browser).getNextStartedActivity(), "2468", 4)).setup().get();
        ViewPager pager = downloads.findViewById(R.id.view_pager);
        // The pager creates its pages and the list fills later, so both null checks guard the
        // poll. Tab 0 should then hold only the running download.
        waitFor(() -> pager.getAdapter() != null && list(pager, 0) != null && list(pager, 0).getChildCount() == 1);
        RecyclerView running = list(pager, 0);
        assertEquals("report.pdf", ((TextView) running.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Pause: the transfer stops part way and stays stopped.
        running.getChildAt(0).findViewById(R.id.iv_state).performClick();
        // The size is read 500 ms after the row reaches state 1 and must lie strictly between 0
        // and the full 409,600 bytes.
        waitFor(() -> stored().getState() == 1);
        Thread.sleep(500);
        long paused = stored().getDownLoadSize();
        assertTrue(paused > 0 && paused < body.length);
        shot(downloads, "downloads_paused");

        // Resume: the rest comes with a range request and completes the file.
        server.partDelayMillis = 0;
        // With the throttle removed, a second tap on the state icon resumes and the rest arrives
        // at once.
        running.getChildAt(0).findViewById(R.id.iv_state).performClick();
        waitFor(() -> stored().getState() == 4);
        WebViewDownloadInfo done = stored();
        File file = new File(done.getFilePath());
        // The path must end in a folder of 32 lowercase hex characters under
        // .acme_s/webviewdownload, holding the file under the server's name.
        assertTrue(done.getFilePath(), done.getFilePath().matches(".*/\\.acme_s/webviewdownload/[0-9a-f]{32}/report\\.pdf"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(body.length, done.getFileSize());
        // Exactly two GETs of the file were made: one before the pause and one for the rest.
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("GET /files/report.pdf")).count());

        // The finished list shows it with its size; a tap opens it in the viewer.
        waitFor(() -> list(pager, 1) != null && list(pager, 1).getChildCount() == 1);
        // The finished tab is page 1 of the pager; the poll first waits for its single row.
        pager.setCurrentItem(1, false);
        RecyclerView finished = list(pager, 1);
        TextView size = finished.getChildAt(0).findViewById(R.id.tv_size);
        // The size label must match FileUtils' formatting of the byte count.
        assertEquals(FileUtils.convertToHumanReadableSize(downloads, body.length), size.getText().toString());
        shot(downloads, "downloads_done");
        finished.getChildAt(0).performClick();
        // A tap sends ACTION_VIEW with the PDF type and a FileProvider URI, which the viewer
        // registered in setUp can handle.
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertFileUri(view.getData());

        // Edit, check it, share it, delete it.
        downloads.findViewById(R.id.tv_right).performClick();
        // Edit mode shows the check boxes; the share and delete buttons are then looked up on
        // pager child 1, the finished tab.
        shadowOf(Looper.getMainLooper()).idle();
        finished.getChildAt(0).findViewById(R.id.check_box).performClick();
        TextView share = pager.getChildAt(1).findViewById(R.id.tv_share);
        share.performClick();
        // Polls until an activity start is recorded, then reads the chooser from it.
        waitFor(() -> shadowOf(downloads).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream's URI comes from the MediaStore, which Robolectric does not have.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Delete removes the file, the table row and the folder that held the file.
        pager.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !file.exists() && GreenDaoManager.getInstance().getWebViewDownloadDao().count() == 0);
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void aFileIsQueuedOnceAndAMissingFileEndsAsAFailedTask() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        browser.findViewById(R.id.ll_input_url).performClick();
        DownloadListener listener = shadowOf((WebView) browser.findViewById(R.id.webView)).getDownloadListener();

        String url = server.baseUrl() + "/files/report.pdf";
        // An empty content disposition; the file name then comes from the URL, as the later
        // gone.zip check shows.
        listener.onDownloadStart(url, "Mozilla/5.0", "", "application/pdf", body.length);
        // With no throttle set in this test, the download runs straight to state 4.
        waitFor(() -> stored() != null && stored().getState() == 4);
        listener.onDownloadStart(url, "Mozilla/5.0", "", "application/pdf", body.length);
        assertEquals(browser.getString(R.string.exist_download_task), ShadowToast.getTextOfLatestToast());
        // The same URL offered again is refused with a toast and adds no second row.
        assertEquals(1, GreenDaoManager.getInstance().getWebViewDownloadDao().count());

        // The server has no such file: no length, so the task stops with an error.
        GreenDaoManager.getInstance().getWebViewDownloadDao().deleteAll();
        // An unserved path with a content length of 0; the table was emptied first so stored()
        // returns this new task.
        listener.onDownloadStart(server.baseUrl() + "/files/gone.zip", "Mozilla/5.0", "", "application/zip", 0);
        waitFor(() -> stored() != null && stored().getState() == 3);
        assertEquals(0, stored().getDownLoadSize());
        // The stopped task has 0 bytes downloaded and a file path named after the URL's last
        // segment.
        assertTrue(new File(stored().getFilePath()).getName().equals("gone.zip"));
    }

    /**
     * Returns the first download row, or null while none exists. Each test has at most one row at
     * a time, so this is the task under test.
     */
    private static WebViewDownloadInfo stored() {
        List<WebViewDownloadInfo> rows = GreenDaoManager.getInstance().getWebViewDownloadDao().loadAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The list of the downloads tab at this index. */
    private static RecyclerView list(ViewPager pager, int tab) {
        // null while the pager has not yet created the page for this tab, so callers can keep
        // polling.
        return pager.getChildCount() > tab ? pager.getChildAt(tab).findViewById(R.id.recycler_view) : null;
    }

    /** The file handed out through the app's FileProvider. */
    private void assertFileUri(Uri uri) {
        // Only the authority and the file name are checked, not the provider's path mapping in
        // between.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/report.pdf"));
    }

    private void install(ComponentName component, String action, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null type leaves the filter matching on action and category alone, as for the chooser.
        if (type != null) {
            filter.addDataType(type);
        }
        // The component is added first so that the filter has an activity to attach to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
