/*
 * Drives the safe browser's bookmark flow under Robolectric. Two pages are typed, reported as
 * loaded and starred. The tool menu's bookmarks entry then leads through the unlock screen into
 * the bookmark list, where one entry is shared and deleted and the other reopens in the browser.
 * The setup empties the bookmark and grid tables and writes the lock flags and a number password
 * into the shared singletons, so each run starts from the same stored state. The static helpers
 * type and unlock are reused by the download test; unlock must be given the intent the gate
 * started, and it returns the intent of whatever the unlock screen opens next.
 */
package com.zennolix.privacy.free.module.browser;

import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.loadPage;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.openBrowser;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.AppUnLockActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The star of the browser stores the page; the bookmark list, behind the app-lock password,
 * deletes, shares and opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkJobsTest {

    @Before
    public void passwordSetEarlier() {
        // The DAOs and KeyValueCache are process-wide singletons, so rows left by an earlier test
        // would otherwise change the counts asserted below.
        GreenDaoManager.getInstance().getBookmarkDao().deleteAll();
        GreenDaoManager.getInstance().getSafeBrowserUrlDao().deleteAll();
        // Cleared together with the grid table, as SafeBrowserJobsTest does, so the grid's seeding
        // starts from the same state in every test.
        KeyValueCache.getInstance().putBoolean("key_has_insert_default_url", false);
        // A number password chosen on the bookmarks' first visit.
        KeyValueCache.getInstance().putBoolean("key_first_use_download_ma", true);
        // The false third argument stores a number password: the settings test passes true for a
        // drawn pattern, and unlock later types these digits on a number keypad.
        AppLockHelper.savePassword("1357", 3, false);
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
    }

    @Test
    public void starredPagesAreListedBehindThePasswordAndOpenAgain() throws Exception {
        SafeBrowserActivity browser = openBrowser();
        // Switches from the grid to the address bar before any page is typed.
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        String first = "http://127.0.0.1:8/first.html";
        String second = "http://127.0.0.1:8/second.html";
        // Each page goes through the same steps: submit the address, report the load through the
        // WebView callbacks, then star the page shown.
        for (String page : new String[]{first, second}) {
            type(browser, page);
            loadPage(webView, page);
            Thread.sleep(900);  // taps on one view closer than 800 ms count once
            browser.findViewById(R.id.iv_book_mark).performClick();
            assertEquals(browser.getString(R.string.add_suc), ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(900);
        browser.findViewById(R.id.iv_book_mark).performClick();  // a page is starred once
        assertEquals(browser.getString(R.string.bookmark_exit), ShadowToast.getTextOfLatestToast());
        List<BookmarkBean> stored = GreenDaoManager.getInstance().getBookmarkDao().loadAll();
        assertEquals(2, stored.size());
        // The assertion expects loadAll to return the first starred page first.
        assertEquals(first, stored.get(0).getUrl());

        // The tool menu's bookmarks entry asks for the password first.
        browser.findViewById(R.id.iv_tool).performClick();
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tools.getContentView().findViewById(R.id.tv_bookmark).performClick();
        // The browser starts the unlock screen rather than the list. unlock types the password,
        // checks the from value 3 and hands back the intent that the list is built from.
        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class,
                unlock(shadowOf(browser).getNextStartedActivity(), "1357", 3)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Runs the queued main-thread work so the adapter holds its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getItemCount());  // date title, second, first
        shot(list, "bookmarks");

        // Edit: check the newest one, share it, then delete it.
        list.findViewById(R.id.tv_right).performClick();
        // tv_right switches the list into edit mode; position 1 is the newest bookmark because
        // position 0 holds the date title.
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        // The started intent is a chooser wrapping the real send intent, so the URL is read from
        // its EXTRA_INTENT extra.
        assertEquals(second, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        list.findViewById(R.id.tv_delete).performClick();
        // Delete removes the checked row from the table and from the adapter; 2 items remain, the
        // date title and the first page.
        assertEquals(1, GreenDaoManager.getInstance().getBookmarkDao().count());
        assertEquals(2, rows.getAdapter().getItemCount());

        // Out of edit mode a tap opens the page in the browser underneath and closes the list.
        list.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, position 1 holds the first page.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertEquals(first, shadowOf(webView).getLastLoadedUrl());
        // Back from a page opened this way returns to the list.
        browser.onBackPressed();
        // Pressing back on the page opened from the list starts BookmarkActivity again.
        assertEquals(BookmarkActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Submits text the way the keyboard's action key does. Masking the IME options with
     * IME_MASK_ACTION leaves only the action id, which onEditorAction passes to the field's
     * listener, so the browser treats the text as entered.
     */
    static void type(SafeBrowserActivity browser, String text) {
        EditText address = browser.findViewById(R.id.et_url);
        address.setText(text);
        address.onEditorAction(address.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** Follows the gate to the unlock screen, types the password on its keypad, returns what it opens. */
    static Intent unlock(Intent gate, String password, int from) {
        // Checks that the gate really is the unlock screen and carries the expected from value
        // before typing on it.
        assertEquals(AppUnLockActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(from, gate.getIntExtra("from", 0));
        AppUnLockActivity lock = Robolectric.buildActivity(AppUnLockActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView keypad = lock.findViewById(R.id.keyboard_view);
        for (char digit : password.toCharArray()) {
            // A key is pressed and let go (the keys answer touches, not clicks).
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // findViewsWithText finds the view whose text is the digit, and findContainingItemView
            // climbs to the keypad item that receives the touches. The first match is used, so
            // each digit is expected on only one key.
            keypad.findViewsWithText(found, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            View key = keypad.findContainingItemView(found.get(0));
            long now = android.os.SystemClock.uptimeMillis();
            key.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            // The up event shares the down event's gesture start and comes 50 ms after it, a short
            // press.
            key.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // After the last digit the screen is expected to finish and to have started the guarded
        // screen, whose intent is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        return shadowOf(lock).getNextStartedActivity();
    }
}
