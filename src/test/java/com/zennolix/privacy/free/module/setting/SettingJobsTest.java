/*
 * Walks the security level page, the settings screens with About and its web page, and the
 * feedback form, each opened from the home screen. click() taps a view and drains the main looper.
 * follow() takes the next started intent, checks its class and builds that activity from it.
 * again() waits out the screens' repeat-tap guard. Tests share state through KeyValueCache, which
 * @Before resets for two flags, and through EventBus, which carries level refreshes to the home
 * screen. The feedback test points the server base URL at a LocalServer through a system property
 * and clears it in finally.
 */
package com.zennolix.privacy.free.module.setting;

import static com.zennolix.privacy.free.module.home.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.AppVersion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.intercept.PhoneInterceptSettingActivity;
import com.zennolix.privacy.free.module.notification.CleanNotificationGuideActivity;
import com.zennolix.privacy.free.module.setting.navigation.TemperatureFormat;
import com.zennolix.privacy.free.module.webview.WebViewActivity;

import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Security level, settings (with the web page from About) and feedback: each from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // With real-time protection and do-not-disturb both off, home starts at the low level that
        // the first test asserts.
        KeyValueCache.getInstance().putBoolean("key_realtime_protect", false);
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", false);
    }

    static <T extends Activity> T follow(Activity from, Class<T> page) {
        // Consumes the next started intent. If nothing was started it is null and getComponent()
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, next).setup().get();
        // Drains work posted during creation so the new page's views are filled before callers
        // read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A second tap on the same view, after the 800 ms the screens ignore repeats for. */
    static void again(View view) throws InterruptedException {
        // Thread.sleep passes real time; idling the looper would not move that clock.
        Thread.sleep(850);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView level = home.findViewById(R.id.tv_danger_level);
        // The level text is filled asynchronously, so this waits until it is non-empty.
        waitFor(() -> level.getText().length() > 0);
        return home;
    }

    @Test
    public void securityLevelPageTurnsProtectionOn() throws Exception {
        MainActivity home = home();
        TextView homeLevel = home.findViewById(R.id.tv_danger_level);
        assertEquals(home.getString(R.string.low), homeLevel.getText().toString());

        // Both calls chain: click returns the home activity, and follow then opens the level page
        // from its started intent.
        LevelActivity level = follow(click(home, R.id.cl_security_level), LevelActivity.class);
        TextView shown = level.findViewById(R.id.tv_level);
        assertEquals(level.getString(R.string.low), shown.getText().toString());
        AppStartTest.save(level, "level_low");
        // The first open button turns real-time protection on, raising the level from low to
        // medium.
        click(level, R.id.tv_open1);
        assertTrue(KeyValueCache.getInstance().getBoolean("key_realtime_protect", false));
        assertEquals(level.getString(R.string.medium), shown.getText().toString());
        assertEquals(View.VISIBLE, level.findViewById(R.id.iv_check1).getVisibility());
        // The home screen hears the change at once.
        assertEquals(home.getString(R.string.medium), homeLevel.getText().toString());
        // Do-not-disturb is still off: the one-key button goes on to its guide.
        click(level, R.id.tv_open);
        // With do-not-disturb still off, the one-key button goes to the notification guide instead
        // of turning it on.
        assertEquals(CleanNotificationGuideActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        // The guide turns it on and says so: high.
        KeyValueCache.getInstance().putBoolean("key_notdisturb_switcch_on", true);
        // The event is posted by hand in place of the guide. The home screen rereads both flags
        // and shows high.
        EventBus.getDefault().post(new RefreshSecurityLevelEvent(false));
        assertEquals(home.getString(R.string.high), homeLevel.getText().toString());
    }

    @Test
    public void settingsFromTheDrawer() throws Exception {
        MainActivity home = home();
        // Remote config answered: the notice-bar row shows.
        waitFor(() -> KeyValueCache.getInstance().getBoolean("key_show_setting_notice_view", false));
        // The notice row's visibility depends on the flag awaited just above, so the wait must
        // come first.
        FunSettingActivity settings = follow(click(home, R.id.tv_setting), FunSettingActivity.class);
        AppStartTest.save(settings, "settings");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_notice).getVisibility());

        // Set to true first, so the switch's click flips it to false.
        KeyValueCache.getInstance().putBoolean("key_delete_apk", true);
        click(settings, R.id.switch_delete_apk);
        assertFalse(KeyValueCache.getInstance().getBoolean("key_delete_apk", true));
        // Turning protection on here also refreshes the home screen's level to medium.
        click(settings, R.id.switch_realtime_project);
        assertTrue(KeyValueCache.getInstance().getBoolean("key_realtime_protect", false));
        assertEquals(home.getString(R.string.medium), ((TextView) home.findViewById(R.id.tv_danger_level)).getText().toString());

        // Temperature unit: choose Fahrenheit in the dialog.
        KeyValueCache.getInstance().putBoolean("key_temperature_type", true);
        // The flag is true before the dialog opens. Choosing the second option and confirming
        // switches the shown unit.
        click(settings, R.id.rl_temperature);
        Dialog unit = ShadowDialog.getLatestDialog();
        unit.findViewById(R.id.rb_temp_2).performClick();
        unit.findViewById(R.id.tv_open).performClick();
        assertEquals("℉", ((TextView) settings.findViewById(R.id.temperature_unit)).getText().toString());
        // 50 °C converts as 50 × 9 / 5 + 32 = 122, shown with the Fahrenheit sign.
        assertEquals("122℉", TemperatureFormat.formatTemperature(50));
        KeyValueCache.getInstance().putBoolean("key_temperature_type", true);

        // Call blocking (its row shows below Android 9) opens the blocking settings.
        follow(click(settings, R.id.rl_intercept_call), PhoneInterceptSettingActivity.class);

        // Message notices: turning the master off asks first, then turns all five off.
        MessageSettingActivity messages = follow(click(settings, R.id.rl_msg_notice), MessageSettingActivity.class);
        AppStartTest.save(messages, "message_setting");
        // Turning the master switch off asks first. The dialog's open button confirms.
        click(messages, R.id.switch_msg_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        // State 2 marks the master as off, with the battery sub-switch off too.
        waitFor(() -> KeyValueCache.getInstance().getLong("key_msg_setting_state") == 2L
                && !KeyValueCache.getInstance().getBoolean("key_msg_setting_battery", true));
        // One sub-switch back on turns the master on again.
        click(messages, R.id.switch_cpu);
        // Turning one sub-switch on sets the master state back to 1.
        assertTrue(KeyValueCache.getInstance().getBoolean("key_msg_setting_cpu", false));
        assertEquals(1L, KeyValueCache.getInstance().getLong("key_msg_setting_state"));

        AboutUsActivity about = follow(click(settings, R.id.rl_about_us), AboutUsActivity.class);
        AppStartTest.save(about, "about_us");
        assertEquals(about.getString(R.string.current_version, AppVersion.getVersionName()),
                ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        WebViewActivity web = follow(click(about, R.id.tv_privacy), WebViewActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals("https://privacy.example/privacy-policy", shadowOf(page).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the finished callback is called by hand to set the
        // page title.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://privacy.example/privacy-policy");
        AppStartTest.save(web, "web_page");
        assertEquals(about.getString(R.string.privacy_policy), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // No address: nothing opens.
        WebViewActivity.start(app, "", "none");
        // An empty address makes start() return without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        // try-with-resources closes the server, and finally clears the base URL property even if
        // an assertion fails.
        try (LocalServer server = new LocalServer()) {
            System.setProperty("server.base.url", server.baseUrl());
            // error_code 1 is the refusal reply that the form treats as a failure.
            server.reply("/v1/feedback/iapplock", "{\"error_code\":1}");
            // No mail app on the phone: the drawer's feedback item opens the form.
            FeedBackActivity form = follow(click(home(), R.id.tv_feedback), FeedBackActivity.class);
            AppStartTest.save(form, "feedback");
            EditText message = form.findViewById(R.id.edt_message);
            EditText email = form.findViewById(R.id.edt_email);
            View send = form.findViewById(R.id.txt_send);

            // An empty message is rejected with a toast before any request goes out.
            click(form, R.id.txt_send);
            assertEquals(form.getString(R.string.input_feedback), ShadowToast.getTextOfLatestToast());
            message.setText("The scan stops at 50%");
            email.setText("user@mail");
            again(send);
            // An address without a dotted domain part fails the email check, so still no request
            // is sent.
            assertEquals(form.getString(R.string.email_error_tip), ShadowToast.getTextOfLatestToast());

            // The server refuses: the user is told and may send again.
            email.setText("user@mail.org");
            again(send);
            // One request arrived, and send is enabled again after the failure.
            waitFor(() -> server.requests.size() == 1 && send.isEnabled());
            assertEquals(form.getString(R.string.submit_fail), ShadowToast.getTextOfLatestToast());
            String request = server.requests.get(0);
            // The path carries a timestamp query parameter, and the body holds both the message
            // and the address.
            assertTrue(request, request.startsWith("POST /v1/feedback/iapplock?timestamp="));
            assertTrue(request, request.contains("The scan stops at 50%") && request.contains("user@mail.org"));

            // Switching the reply to error_code 0 makes the next send succeed and close the form.
            server.reply("/v1/feedback/iapplock", "{\"error_code\":0}");
            again(send);
            waitFor(form::isFinishing);
            assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

            // With a mail app on the phone, the drawer's feedback item writes an email instead.
            ResolveInfo mail = new ResolveInfo();
            mail.activityInfo = new ActivityInfo();
            mail.activityInfo.packageName = "com.example.mail";
            mail.activityInfo.name = "Compose";
            // A resolver for the mailto intent makes the drawer choose email over the form.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@contact.example")), mail);
            // A new home screen, so the drawer's feedback item sees the mail resolver.
            MainActivity home = home();
            click(home, R.id.tv_feedback);
            Intent composer = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, composer.getAction());
            assertEquals("mailto:support@contact.example", composer.getDataString());
            // Only the composer was started: no form follows it.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            System.clearProperty("server.base.url");
        }
    }
}
