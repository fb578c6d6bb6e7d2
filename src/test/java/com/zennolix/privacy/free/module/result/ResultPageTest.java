/*
 * Tests the success page shown after a task. showCards builds HandleSuccessActivity from a given
 * intent. It steps the main looper in 100 ms slices until the card adapter is set, then saves a
 * screenshot. tapCard presses a card's open button and returns the activity that the press
 * started, or null if none. One test reaches the page from the home screen's CPU button. The other
 * builds a junk-clean page with HandleSuccessBuilder and taps the system-cache card twice: once
 * with accessibility off, once with the service and overlay enabled.
 */
package com.zennolix.privacy.free.module.result;

import static com.zennolix.privacy.free.module.home.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.permissionlib.guide.activity.PermissionHelperActivity;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.service.CleanCacheWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The result page: the success animation, then (the ad stand-in has no interstitial) the
 * suggestion cards, one of them tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPageTest {

    /** Opens the page and lets the animation play to its end, after which the cards come in. */
    static HandleSuccessActivity showCards(Intent intent, String screen) throws Exception {
        HandleSuccessActivity result = Robolectric.buildActivity(HandleSuccessActivity.class, intent).setup().get();
        RecyclerView cards = result.findViewById(R.id.recycler_view);
        // At most 100 steps of 100 ms, which is 10 s of looper time, before waitFor takes over.
        for (int i = 0; i < 100 && cards.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitFor(() -> cards.getAdapter() != null);
        // Two more seconds of looper time let posted work settle before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppStartTest.save(result, screen);
        return result;
    }

    static Intent tapCard(HandleSuccessActivity result, int position) {
        RecyclerView cards = result.findViewById(R.id.recycler_view);
        cards.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_open).performClick();
        // Drains the work posted by the click so any startActivity has happened.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next started intent off the shadow's queue, so a second call gives a later
        // one.
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void cpuResultShowsSuggestionCards() throws Exception {
        // Seeds the cached values the page reads: last CPU cooling one minute ago, last clean time
        // 0, and both feature-used flags false.
        KeyValueCache.getInstance().putLong("key_cool_cpu_time", System.currentTimeMillis() - 60_000L);
        KeyValueCache.getInstance().putLong("lastCleanTime", 0L);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_clean", false);
        KeyValueCache.getInstance().putBoolean("key_flag_used_fun_memory", false);
        VirusScanManager.dbReady = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_cpu).performClick();
        // The CPU button's started intent is the result page intent that showCards builds from.
        HandleSuccessActivity result = showCards(shadowOf(home).getNextStartedActivity(), "result_cpu");
        assertEquals(home.getString(R.string.commonfun_item_cpu), ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(home.getString(R.string.cool_cpu_method), ((TextView) result.findViewById(R.id.tv_top_title_desc)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_card_list).getVisibility());
        // Clean, virus scan, memory: three cards, never the CPU card on the CPU result.
        assertEquals(3, ((RecyclerView) result.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Card 1 is the virus scan card, second in the clean, virus, memory order.
        assertEquals(KillVirusActivity.class.getName(), tapCard(result, 1).getComponent().getClassName());
    }

    /** The junk clean's result with 300 MB of system cache left: its card cleans it through Settings. */
    @Test
    public void systemCacheCardCleansThroughSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.bindOwnServices(CleanCacheWindowService.class.getName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HandleSuccessBuilder.from(home).setType(2).setTitle(home.getString(R.string.clean_garbage))
                .setDescription("1.2GB").setButtonText("1.2").setScore(3.57f).setTime(300L << 20).start();
        // The same page intent is reused for both taps, so each showCards builds a fresh page.
        Intent page = shadowOf(home).getNextStartedActivity();
        // Accessibility is off: the permission guide comes first.
        assertEquals(PermissionHelperActivity.class.getName(), tapCard(showCards(page, "result_clean"), 0).getComponent().getClassName());

        // With the cleaner's accessibility service and the overlay on, the card binds the progress
        // window service and opens the Settings helper.
        ContentResolver settings = app.getContentResolver();
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Enables the app's own cleaner service by its component name, in the package/class form
        // that Settings expects.
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.zennolix.privacy.free.module.phoneclean.service.AppCleanService");
        ShadowSettings.setCanDrawOverlays(true);
        // The second tap comes after the settings change, on a newly built page, so the card reads
        // the new state.
        Intent helper = tapCard(showCards(page, "result_clean"), 0);
        assertEquals(SettingHelperActivity.class.getName(), helper.getComponent().getClassName());
        // The helper is told which clean to run through the "cleanType" extra.
        assertEquals("nox_app_cache_clean", helper.getStringExtra("cleanType"));
    }
}
