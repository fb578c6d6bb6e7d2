/*
 * Checks the safe browser's "add to home screen" action from start to finish. The home screen
 * opens the browser, addShortcut clicks the menu entry, and the test waits for the success toast
 * before reading the pinned shortcuts from ShortcutManager. Repeating the action checks that a
 * shortcut already pinned is not requested again.
 */
package com.zennolix.privacy.free.common.utils;

import static com.zennolix.privacy.free.module.home.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.PopupWindow;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.browser.SafeBrowserActivity;
import com.zennolix.privacy.free.module.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Launcher shortcuts. The browser's "add to home screen" asks the launcher to pin one; the
 * launcher's confirmation comes back through ShortcutReceiver and is shown to the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutJobsTest {

    static void addShortcut(SafeBrowserActivity browser) throws InterruptedException {
        // Real wall-clock time passes here, not looper time, before the menu button is clicked.
        Thread.sleep(850);
        browser.findViewById(R.id.iv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        // The menu entry is found by its visible text; get(0) throws if the popup has no such
        // entry.
        menu.getContentView().findViewsWithText(found, browser.getString(R.string.add_shortcut), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void browserShortcutIsPinnedAndConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the browser as already opened once, so it opens normally.
        KeyValueCache.getInstance().putBoolean("key_firstin_browser", false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_safe).performClick();
        // The browser is built from the intent the home screen started, so it receives the same
        // extras a real launch would.
        SafeBrowserActivity browser = Robolectric.buildActivity(SafeBrowserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        addShortcut(browser);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // The toast arrives only after the pin is confirmed asynchronously, so the shortcut count
        // is read after waiting for it.
        waitFor(() -> app.getString(R.string.create_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        Intent opens = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(SafeBrowserActivity.class.getName(), opens.getComponent().getClassName());

        // Already on the home screen: no second request, the user is told at once.
        ShadowToast.reset();
        addShortcut(browser);
        waitFor(() -> app.getString(R.string.create_success).equals(ShadowToast.getTextOfLatestToast()));
        // Still a single shortcut: the second click must not pin a duplicate.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
