/*
 * Exercises the safe browser from the home screen: the first-run page, the grid of seeded site
 * tiles, the address bar, page loads, sharing, the launcher shortcut and exit. It also covers
 * adding and deleting tiles, link routing and the SSL error dialog. Robolectric's WebView loads
 * nothing, so loadPage and the link and SSL tests call the clients the activity installed, and the
 * test server only supplies addresses. The static helpers openBrowser, shot, loadPage, clickText,
 * tapTile and waitFor are shared with the bookmark, download and settings tests in this package.
 * Most steps idle the main looper or poll with waitFor, since work the activity queues or runs in
 * the background shows only after the looper runs.
 */
package com.zennolix.privacy.free.module.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SafeBrowserItemUrlBean;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.browser.adapter.SafeBrowserAdapter;
import com.zennolix.privacy.free.module.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The safe browser as a user reaches it from the home screen. Robolectric's WebView loads
 * nothing, so the test plays the WebView's part: it calls the clients UrlUtils set up the way the
 * system does when a page loads or a link is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeBrowserJobsTest {

    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() throws Exception {
        // A new server per test; stop closes it.
        server = new LocalServer();
        // The database and the key-value cache are singletons that outlive one test.
        GreenDaoManager.getInstance().getSafeBrowserUrlDao().deleteAll();
        // Turns the first-run page on again, since the first test walks through it.
        KeyValueCache.getInstance().putBoolean("key_firstin_browser", true);
        // Lets the grid seed its six default sites again into the emptied table.
        KeyValueCache.getInstance().putBoolean("key_has_insert_default_url", false);
        // Clearing on exit is on, which the first test checks through clearCache.
        KeyValueCache.getInstance().putBoolean("key_clear_mode", true);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void browseFromHomeScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_safe).performClick();
        // With key_firstin_browser true, the home button opens the first-run page rather than the
        // browser.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserFirstInActivity.class.getName(), next.getComponent().getClassName());

        BrowserFirstInActivity firstIn = Robolectric.buildActivity(BrowserFirstInActivity.class, next).setup().get();
        shot(firstIn, "browser_first_in");
        firstIn.findViewById(R.id.tv_start).performClick();
        assertFalse(KeyValueCache.getInstance().getBoolean("key_firstin_browser", true));
        assertTrue(firstIn.isFinishing());
        // Start clears the flag, finishes the page and starts the browser.
        next = shadowOf(firstIn).getNextStartedActivity();
        assertEquals(SafeBrowserActivity.class.getName(), next.getComponent().getClassName());

        // Home grid: the bookmarks tile, the six seeded sites and the add tile.
        ActivityController<SafeBrowserActivity> controller = Robolectric.buildActivity(SafeBrowserActivity.class, next).setup();
        SafeBrowserActivity browser = controller.get();
        RecyclerView grid = browser.findViewById(R.id.recycler_view);
        // 8 children: the bookmarks tile at 0, the six seeded sites, then the add tile.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 8);
        assertEquals(6, GreenDaoManager.getInstance().getSafeBrowserUrlDao().count());
        SafeBrowserAdapter tiles = (SafeBrowserAdapter) grid.getAdapter();
        // Position 1 is the first seeded site because position 0 is the bookmarks tile.
        assertEquals("Facebook", tiles.getItem(1).getName());
        shot(browser, "browser_home");

        // Address bar: a typed address without scheme loads over http.
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        EditText address = browser.findViewById(R.id.et_url);
        String page = server.baseUrl() + "/page.html";
        address.setText(page.substring("http://".length()));
        address.onEditorAction(address.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The system reports the load; the address bar and the bottom bar follow it.
        loadPage(webView, page);
        // After the reported load the address bar holds the page's URL and the star is visible.
        assertEquals(page, address.getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.iv_book_mark).getVisibility());
        shot(browser, "browser_page");

        // Share from the tool menu.
        browser.findViewById(R.id.iv_tool).performClick();
        PopupWindow tools = shadowOf(app).getLatestPopupWindow();
        tools.getContentView().findViewById(R.id.tv_share).performClick();
        // The share entry starts a chooser wrapping a send intent that carries the page URL.
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Launcher shortcut from the menu of the title bar.
        browser.findViewById(R.id.iv_right).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        clickText(menu.getContentView(), browser.getString(R.string.add_shortcut));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // The shortcut is read back from ShortcutManager's pinned list: its id and its target
        // activity.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        assertEquals("safe_browser", shortcuts.getPinnedShortcuts().get(0).getId());
        assertEquals(SafeBrowserActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());

        // Back leaves the page for the grid, the next back clears and exits.
        browser.onBackPressed();
        // The first back shows the grid again and loads about:blank into the WebView.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        browser.onBackPressed();
        // The second back adds the exit view instead of finishing at once.
        View exit = browser.findViewById(R.id.browser_exit_view);
        assertNotNull(exit);
        // The exit animation runs on drawn frames, which Robolectric does not draw by itself.
        for (int i = 0; i < 60 && !browser.isFinishing(); i++) {
            // Each round advances the clock 100 ms and draws the decor view into a bitmap so the
            // animation's frames run; 60 rounds allow about six seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = browser.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(browser.isFinishing());
        // Tearing down runs the activity's destroy path; with clearing on, both clearCache and
        // destroy reach the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void gridIsSeededOnceAndItsTilesOpenSitesAddUrlsAndBookmarks() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        RecyclerView grid = browser.findViewById(R.id.recycler_view);
        WebView webView;

        // A site tile loads its address; back returns to the grid.
        tapTile(grid, 1);
        // Position 1 holds the first seeded site.
        webView = browser.findViewById(R.id.webView);
        assertEquals("https://www.facebook.com/", shadowOf(webView).getLastLoadedUrl());
        browser.onBackPressed();

        // The add tile asks for a name and an address, checks them and stores the new site.
        tapTile(grid, 7);
        // Position 7 is the add tile while six sites are stored.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        EditText url = dialog.findViewById(R.id.et_url);
        TextView error = dialog.findViewById(R.id.tv_error);
        name.setText("Local");
        url.setText("https://www.youtube.com");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // An address already in the grid is refused with an error in the dialog, which stays open.
        assertEquals(browser.getString(R.string.aleready_add_url), error.getText().toString());
        url.setText(server.baseUrl() + "/page.html");
        // A new address closes the dialog and stores a seventh site; the grid grows to 9 items:
        // bookmarks, seven sites and add.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(7, GreenDaoManager.getInstance().getSafeBrowserUrlDao().count());
        waitFor(() -> grid.getAdapter().getItemCount() == 9);
        tapTile(grid, 7);
        // The new site now takes position 7, pushing the add tile to 8.
        assertEquals(server.baseUrl() + "/page.html", shadowOf(webView).getLastLoadedUrl());
        browser.onBackPressed();

        // The bookmarks tile goes to the lock gate of the private bookmarks.
        tapTile(grid, 0);
        // The bookmarks tile carries the from value 3, as the settings test's pattern setup does.
        Intent gate = shadowOf(browser).getNextStartedActivity();
        assertEquals(BookmarkFirstActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(3, gate.getIntExtra("from", 0));

        // Opened again, the grid shows the stored sites and seeds nothing more.
        SafeBrowserActivity again = openBrowser();
        RecyclerView grid2 = again.findViewById(R.id.recycler_view);
        waitFor(() -> grid2.getAdapter() != null && grid2.getAdapter().getItemCount() == 9);
        // The count stays 7 and the grid shows 9 items, so the second open seeds nothing.
        assertEquals(7, GreenDaoManager.getInstance().getSafeBrowserUrlDao().count());
        assertEquals("Local", ((SafeBrowserAdapter) grid2.getAdapter()).getItem(7).getName());
    }

    @Test
    public void deletingATileFromAFullGridRemovesThatTile() throws Exception {
        // 23 stored sites and the bookmarks tile fill the grid: no add tile.
        KeyValueCache.getInstance().putBoolean("key_has_insert_default_url", true);
        // Marks the defaults as seeded so the table holds only the 23 rows inserted here.
        for (int i = 1; i <= 23; i++) {
            GreenDaoManager.getInstance().getSafeBrowserUrlDao()
                    .insert(new SafeBrowserItemUrlBean(-1, "Site " + i, server.baseUrl() + "/" + i + ".html"));
        }
        SafeBrowserActivity browser = openBrowser();
        RecyclerView grid = browser.findViewById(R.id.recycler_view);
        SafeBrowserAdapter tiles = (SafeBrowserAdapter) grid.getAdapter();
        // 24 items: the bookmarks tile plus 23 sites, with no add tile.
        assertEquals(24, tiles.getItemCount());

        // A long press on "Site 1" enters delete mode; its delete badge removes it.
        View tile = grid.getLayoutManager().findViewByPosition(1);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down event is held for one second of looper time before the up, long enough to count
        // as a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < tiles.getItemCount(); i++) {
            names.add(tiles.getItem(i).getName());
        }
        // Checking names, not just the count, shows that the pressed tile went and not another.
        assertFalse(names.toString(), names.contains("Site 1"));
        assertTrue(names.toString(), names.contains("Site 23"));
        // Site 2 moves up into position 1, and 22 of the 23 rows remain.
        assertEquals("Site 2", ((TextView) grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(22, GreenDaoManager.getInstance().getSafeBrowserUrlDao().count());
    }

    @Test
    public void addressBarLoadsAddressesAndSearchesForOtherText() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        EditText address = browser.findViewById(R.id.et_url);
        // The action id from the field's IME options, reused for every submission below.
        int action = address.getImeOptions() & EditorInfo.IME_MASK_ACTION;

        address.setText(" 127.0.0.1:8/a.html ");
        address.onEditorAction(action);
        assertEquals("http://127.0.0.1:8/a.html", shadowOf(webView).getLastLoadedUrl());
        address.setText("https://127.0.0.1:8/b?x=1");
        address.onEditorAction(action);
        // An address that has a scheme loads unchanged, query string included.
        assertEquals("https://127.0.0.1:8/b?x=1", shadowOf(webView).getLastLoadedUrl());
        address.setText("safe browsing tips");
        address.onEditorAction(action);
        // Text that is not an address becomes a search URL, with spaces encoded as +.
        assertEquals("https://www.google.com/search?q=safe+browsing+tips", shadowOf(webView).getLastLoadedUrl());
        address.setText("  ");
        address.onEditorAction(action);
        // Blank input loads nothing, so the last loaded URL is still the search.
        assertEquals("https://www.google.com/search?q=safe+browsing+tips", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksStayOnTheWebOpenNamedSchemesOutsideAndBlockTheRest() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // Checks that the installed clients are the activity's webHelper and dataHelper fields
        // before calling them directly.
        assertTrue(client == browser.webHelper && shadowOf(webView).getWebChromeClient() == browser.dataHelper);

        String link = server.baseUrl() + "/next.html";
        // An http link returns false, so the WebView loads it itself; the address bar shows it and
        // no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, ((EditText) browser.findViewById(R.id.et_url)).getText().toString());
        assertNull(shadowOf(browser).getNextStartedActivity());

        // Each listed scheme is handled by starting ACTION_VIEW on the unchanged URI and returning
        // true.
        for (String outside : new String[]{"tel:5550100", "mailto:a@example.org", "geo:0,0?q=park",
                "smsto:5550100", "weixin://dl/chat", "alipay://platformapi", "sinaweibo://compose"}) {
            assertTrue(outside, client.shouldOverrideUrlLoading(webView, outside));
            Intent opened = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(outside, opened.getDataString());
        }
        // These also return true but start nothing; TEL in upper case is blocked while tel is
        // opened, so the scheme match is case-sensitive.
        for (String blocked : new String[]{"javascript:alert(1)", "intent://scan/#Intent;end",
                "file:///sdcard/secret.txt", "market://details?id=x", "TEL:5550100"}) {
            assertTrue(blocked, client.shouldOverrideUrlLoading(webView, blocked));
            assertNull(blocked, shadowOf(browser).getNextStartedActivity());
        }
    }

    @Test
    public void sslErrorAsksTheUserAndAnswersThatPagesHandler() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        android.net.http.SslError sslError = null;  // the client shows the same dialog for any error

        Answer first = new Answer();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, first, sslError);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(browser.getString(R.string.ssl_error_desc),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog's open button calls proceed on this error's handler and closes the dialog.
        dialog.findViewById(R.id.tv_open).performClick();
        assertEquals("proceed", first.answer);
        assertFalse(dialog.isShowing());

        Answer second = new Answer();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, second, sslError);
        // The same dialog object shows again, and its cancel answers only the second handler; the
        // first keeps proceed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("cancel", second.answer);
        assertEquals("proceed", first.answer);
    }

    /** The WebView's side of an SSL error: it waits for proceed or cancel. */
    static class Answer extends android.webkit.SslErrorHandler {
        /**
         * Records which of the two calls the client made; null until one arrives.
         */
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    /** The browser as the launcher shortcut starts it, after the first-run page was passed. */
    static SafeBrowserActivity openBrowser() throws Exception {
        // Writing false skips the first-run page; the wait ends once the grid has an adapter and
        // at least one laid-out tile.
        KeyValueCache.getInstance().putBoolean("key_firstin_browser", false);
        SafeBrowserActivity browser = Robolectric.buildActivity(SafeBrowserActivity.class).setup().get();
        RecyclerView grid = browser.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return browser;
    }

    /** Saves the screen, then lays the window out at its own size again. */
    static void shot(Activity activity, String name) throws Exception {
        AppStartTest.save(activity, name);
        // The layout request and idle pass give the following assertions the window's normal
        // layout after the screenshot.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the WebView does while it loads a page: start, progress to 100, finish. */
    static void loadPage(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        // Progress 50 and then 100 reach the chrome client before the finish; the final idle runs
        // what the callbacks queued.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickText(View root, String text) {
        List<View> found = new java.util.ArrayList<>();
        // The cast is needed because findViewsWithText takes an ArrayList; asserting exactly one
        // match keeps a repeated label from clicking the wrong item.
        root.findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /** A finger tap on the grid tile at this adapter position. */
    static void tapTile(RecyclerView grid, int position) {
        // Apart from the last tap by more than the double-tap time, after the grid laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The touches go to the grid at the tile's centre in the grid's coordinates, with the up
        // 50 ms after the down.
        View tile = grid.getLayoutManager().findViewByPosition(position);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart with a looper idle each time, about 10 s, then
        // asserts the condition once more and fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
