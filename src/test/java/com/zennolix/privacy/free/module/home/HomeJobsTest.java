/*
 * Drives the home screen under Robolectric through taps on its buttons and drawer entries, through
 * intents carrying a "fromPage"/"type" pair, and through the drawer's update check against a local
 * HTTP server. Each test asserts on the activity a tap starts, the toast it shows or the dialog it
 * opens. The @Before method sets usage access and two cache keys, so each test starts on the same
 * branches. The click, tapAgain, waitFor and assertStarted helpers are shared by the tests, and
 * waitFor is public. All work runs on the main looper, so every tap is followed by idling it
 * before results are read.
 */
package com.zennolix.privacy.free.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.common.utils.AppVersion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.browser.BrowserFirstInActivity;
import com.zennolix.privacy.free.module.cpucool.CoolingCPUActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.memory.MemoryOPlusPermisstionActivity;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.zennolix.privacy.free.module.setting.FunSettingActivity;
import com.zennolix.privacy.free.module.setting.LevelActivity;
import com.zennolix.privacy.free.module.whitelist.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Home buttons, drawer, notification-tap routing, and the update check from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // The user has not granted usage access (Robolectric allows every app op by default).
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // These two values decide which page btn_safe and bt_cpu open first. A CPU cool time of 0
        // keeps the "cooled recently" result branch from being taken until the first test sets a
        // recent time itself.
        KeyValueCache.getInstance().putBoolean("key_firstin_browser", true);
        KeyValueCache.getInstance().putLong("key_cool_cpu_time", 0L);
    }

    /**
     * Clicks the view, then drains the main looper so that posted work and any startActivity call
     * run. It returns the next intent the shadow recorded, or null if nothing was started.
     * getNextStartedActivity removes the intent it returns, so each tap's result can be read only
     * once.
     */
    static Intent click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps a view again once the screen's 800 ms repeat guard has passed. */
    static void tapAgain(MainActivity home, int id) throws InterruptedException {
        Thread.sleep(850);
        click(home, id);
    }

    /**
     * Compares only the class name of the intent's explicit component against the expected page.
     */
    static void assertStarted(Class<?> page, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    /**
     * Polls up to 200 times at 50 ms each, about 10 s in all. After each sleep it idles the main
     * looper, so callbacks posted from background work get delivered. If the condition is already
     * true, it returns without sleeping. Otherwise the final assert fails with "timed out".
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because BooleanSupplier callers do not
                // declare InterruptedException.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeButtonsAndDrawerOpenTheirPages() throws Exception {
        // setup() runs create, start, resume and visible, so the views exist before the first
        // findViewById.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarted(KillVirusActivity.class, click(home, R.id.btn_virus));
        assertStarted(BrowserFirstInActivity.class, click(home, R.id.btn_safe));
        assertStarted(CoolingCPUActivity.class, click(home, R.id.bt_cpu));
        // No usage access: memory and battery go to the permission page, battery marked type 1.
        Intent memory = click(home, R.id.bt_memory);
        // The assertion before the battery line checks that the memory intent has no type extra at
        // all.
        assertStarted(MemoryOPlusPermisstionActivity.class, memory);
        assertFalse(memory.hasExtra("content_o_type"));
        // The 0 default in getIntExtra means a missing extra fails here instead of passing.
        assertEquals(1, click(home, R.id.bt_battery).getIntExtra("content_o_type", 0));
        assertStarted(LevelActivity.class, click(home, R.id.cl_security_level));

        DrawerLayout drawer = home.findViewById(R.id.drawerlayout);
        click(home, R.id.iv_title_left);
        // idleFor advances the looper clock by one second so the drawer's timed open steps can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drawer slides while it is drawn (Robolectric draws only when asked).
        AppStartTest.save(home, "home_drawer");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertStarted(FunSettingActivity.class, click(home, R.id.tv_setting));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStartTest.save(home, "home");
        // Tapping settings also closes the drawer. isDrawerVisible turns false only once the
        // drawer has fully slid away, which the one-second idle and the drawn frame allow.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertStarted(WhiteListActivity.class, click(home, R.id.tv_ignore_list));

        // A CPU cool done a minute ago shows the result page (type 6) instead of a new cool.
        KeyValueCache.getInstance().putLong("key_cool_cpu_time", System.currentTimeMillis() - 60_000L);
        Intent result = click(home, R.id.bt_cpu);
        assertStarted(HandleSuccessActivity.class, result);
        // The cool time was set 60 000 ms in the past. The result intent carries a HandleSucBean
        // under "key_intent_data", and its page-from value must be 6.
        assertEquals(6, ((HandleSucBean) result.getParcelableExtra("key_intent_data")).getPageFrom());
    }

    /**
     * Builds the intent a notification tap delivers: "fromPage" set to "notice" and an int "type"
     * that selects the feature.
     */
    static Intent tap(int type) {
        return new Intent().putExtra("fromPage", "notice").putExtra("type", type);
    }

    @Test
    public void notificationTapsOpenTheirFeature() {
        // The first tap is the launch intent, so routing already happens during setup().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap(1221686)).setup();
        MainActivity home = controller.get();
        assertStarted(KillVirusActivity.class, shadowOf(home).getNextStartedActivity());
        // The single-task home gets later taps as new intents.
        controller.newIntent(tap(1221679));
        assertStarted(CoolingCPUActivity.class, shadowOf(home).getNextStartedActivity());
        controller.newIntent(tap(1221677));
        assertStarted(MemoryOPlusPermisstionActivity.class, shadowOf(home).getNextStartedActivity());
        // The home item only shows home.
        controller.newIntent(tap(1221676));
        // getNextStartedActivity returns null when nothing was started since the last read. So
        // this type starts no page.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Back through the launcher after a tap: the home screen, not the tapped feature again.
        controller.newIntent(tap(1221686));
        assertStarted(KillVirusActivity.class, shadowOf(home).getNextStartedActivity());
        // A bare intent carries no extras, as from the launcher. The test requires that the
        // previous tap's type is not acted on a second time.
        controller.newIntent(new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    void expectToast(int text) {
        // Only the newest toast is compared. Each expected text in the update test differs from
        // the one before it, so a stale toast cannot satisfy the wait.
        waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckFromTheDrawer() throws Exception {
        String path = "/v1/version/app/latest";
        // The replies below send this exact code for the "up to date" case, and this code + 1 for
        // the update-dialog case.
        int installed = AppVersion.getVersionCode();
        try (LocalServer server = new LocalServer()) {
            // The local server's URL reaches the app through this system property. The finally
            // block clears it even when an assertion fails.
            System.setProperty("server.base.url", server.baseUrl());
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The server does not answer the path: a network failure.
            click(home, R.id.tv_check_update);
            expectToast(R.string.request_fail_net);
            // Each logged request begins with its method and path. The assertion message prints
            // the whole request if the prefix differs.
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST " + path + "?timestamp="));

            server.reply(path, "{\"error_code\":-1}");
            tapAgain(home, R.id.tv_check_update);
            expectToast(R.string.request_fail_server);

            // vcode equal to the installed code, so no update is offered.
            server.reply(path, "{\"error_code\":0,\"data\":{\"vcode\":" + installed + ",\"vname\":\"1.0\"}}");
            tapAgain(home, R.id.tv_check_update);
            expectToast(R.string.is_up_to_date);

            // vcode one above the installed code, so the update dialog opens with vname "2.0" in
            // its text.
            server.reply(path, "{\"error_code\":0,\"data\":{\"vcode\":" + (installed + 1) + ",\"vname\":\"2.0\"}}");
            tapAgain(home, R.id.tv_check_update);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.updateinfo, "2.0"), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            dialog.findViewById(R.id.tv_open).performClick();
            // The open button starts a market: URI naming the app's own package. The intent is
            // read from the application's shadow.
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            System.clearProperty("server.base.url");
        }
    }
}
