/*
 * Checks BrowserSettingActivity as opened from the browser's title-bar menu. The clear-mode radios
 * write key_clear_mode. The lock-mode radios start the pattern setup while no pattern is stored,
 * and switch key_lock_mode once one is. The password and question rows each start their own
 * screen. setUp puts into the shared cache a number password, an empty pattern and no security
 * question; the second test also sets key_first_use_bookmark and expects the lock rows hidden. The
 * first test ends by exiting the browser and checking that, with clearing set to later, the
 * WebView is destroyed but its cache is not cleared.
 */
package com.zennolix.privacy.free.module.browser;

import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.clickText;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.shot;
import static com.zennolix.privacy.free.module.browser.SafeBrowserJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The browser settings, reached from the browser's menu: how browsing data is cleared, and
 * (once the bookmarks or downloads lock was met) lock mode, password and security question.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserSettingJobsTest {

    @Before
    public void numberPasswordFromTheBookmarksLock() {
        // true is shown as the promptly choice, which the first test checks before switching it.
        KeyValueCache.getInstance().putBoolean("key_clear_mode", true);
        KeyValueCache.getInstance().putBoolean("key_first_use_download_ma", true);
        // An empty pattern password, so picking the pattern lock first opens the setup screen.
        KeyValueCache.getInstance().putString("key_lock_pattern_pwd", "");
        KeyValueCache.getInstance().putBoolean("key_has_set_secret_ques", false);
        AppLockHelper.savePassword("1357", 3, false);
        KeyValueCache.getInstance().putBoolean("key_lock_mode", false);
    }

    @Test
    public void settingsChangeClearModeLockModePasswordAndQuestion() throws Exception {
        // The flag is written after buildActivity but before setup() creates the activity, so the
        // browser starts past the first-run page.
        ActivityController<SafeBrowserActivity> browserController = Robolectric.buildActivity(SafeBrowserActivity.class);
        KeyValueCache.getInstance().putBoolean("key_firstin_browser", false);
        SafeBrowserActivity browser = browserController.setup().get();
        browser.findViewById(R.id.iv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // clickText finds the menu item by its visible label and asserts it is unique.
        clickText(menu.getContentView(), browser.getString(R.string.setting));
        Intent open = shadowOf(browser).getNextStartedActivity();
        // The settings screen is built from the intent the browser started, as the system would
        // start it.
        BrowserSettingActivity settings = Robolectric.buildActivity(BrowserSettingActivity.class, open).setup().get();
        shot(settings, "browser_settings");

        // Clear mode: promptly by default; "later" keeps the browsing data when the browser closes.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_clear_promptly)).isChecked());
        settings.findViewById(R.id.rb_clear_delay).performClick();
        // The default passed to getBoolean is true, so reading false shows that the click stored
        // false.
        assertFalse(KeyValueCache.getInstance().getBoolean("key_clear_mode", true));

        // Lock mode: the number password is in use; the pattern has none yet, so its setup opens.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_number_lock)).isChecked());
        // No pattern is stored, so this click starts the setup screen instead of switching mode.
        settings.findViewById(R.id.rb_graphic_lock).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent setup = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), setup.getComponent().getClassName());
        assertFalse(setup.getBooleanExtra("isModify", true));
        // The same from value 3 as the bookmark gate, and isModify false for a first setup.
        assertEquals(3, setup.getIntExtra("from", 0));
        AppLockHelper.savePassword("1236", 3, true);  // the user draws a pattern there
        // With a pattern now stored, going back to number and then to pattern sets key_lock_mode
        // to true and starts no screen.
        settings.findViewById(R.id.rb_number_lock).performClick();
        settings.findViewById(R.id.rb_graphic_lock).performClick();
        waitFor(() -> KeyValueCache.getInstance().getBoolean("key_lock_mode", false));
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        // Change password, and the security question.
        settings.findViewById(R.id.tv_modify_password).performClick();
        Intent modify = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), modify.getComponent().getClassName());
        // isModify true tells the setup screen that this is a change, unlike the false sent
        // before.
        assertTrue(modify.getBooleanExtra("isModify", false));
        TextView question = settings.findViewById(R.id.tv_email_state);
        // key_has_set_secret_ques is false, so the row offers to set a question; tapping it starts
        // SecretQuestionActivity with from 10.
        assertEquals(settings.getString(R.string.set_secret_question), question.getText().toString());
        question.performClick();
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecretQuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(10, ask.getIntExtra("from", 0));

        // Back in the browser, leaving keeps the page data: no animation, nothing cleared.
        settings.finish();
        // The first back leaves the address bar and the second exits; with clearing set to later
        // the browser finishes at once.
        browser.findViewById(R.id.ll_input_url).performClick();
        WebView webView = browser.findViewById(R.id.webView);
        browser.onBackPressed();
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        // Tearing down the controller destroys the WebView; clearCache is not called because
        // clearing was switched to later.
        browserController.pause().stop().destroy();
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void lockChoicesStayHiddenUntilTheBookmarksOrDownloadsLockWasMet() throws Exception {
        KeyValueCache.getInstance().putBoolean("key_first_use_bookmark", true);
        // Built without an intent. With only key_first_use_bookmark set here, the lock groups stay
        // hidden while the clear group shows.
        BrowserSettingActivity settings = Robolectric.buildActivity(BrowserSettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rg_modify_mode).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_secure).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rg_clear).getVisibility());
    }
}
