/*
 * Tests how a home-screen action and a direct batch request handle runtime permissions. Permission
 * state is set on the application's shadow and the rationale flag on the package manager's shadow.
 * The activity's shadow records each request and each started activity. tapClean presses the clean
 * button and returns the newest dialog, and answer feeds a permission result back into the
 * activity the way the framework does. The first test walks one home screen through cancel,
 * denial, grant, the settings page and a last tap with the permission held.
 */
package com.zennolix.privacy.free.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.phoneclean.PhoneCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk clean on the home screen asks for storage: the app's explanation, then the system
 * request; after "don't ask again", the app's settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    static final String[] ASKED = {STORAGE};

    /**
     * Sleeps 850 ms of real time before the click, then idles the main looper so the dialog shows.
     * The returned dialog is the newest one made in the test, so after a click that shows none it
     * is an earlier one.
     */
    static Dialog tapClean(MainActivity home) throws InterruptedException {
        Thread.sleep(850);
        home.findViewById(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The system's answer to the pending request, delivered the way the framework delivers it. */
    static void answer(Activity activity, int result) {
        answer(activity, 100, ASKED, result);
    }

    /**
     * The names and results go into the extras under the keys the framework uses for this result,
     * with the results in the same order as the names. Activity's hidden
     * dispatchRequestPermissionsResult then reads them and calls the activity's own result
     * handling, and idling runs whatever that posted.
     */
    static void answer(Activity activity, int code, String[] asked, int... results) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, code), ReflectionHelpers.ClassParameter.from(Intent.class, data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storageIsExplainedRequestedAndFinallySentToSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(STORAGE);
        // Both entries are written before the home screen is built. The second key carries the
        // same 100 as the request code asserted below.
        KeyValueCache.getInstance().putLong("lastCleanTime", 0L);
        KeyValueCache.getInstance().putLong("key_permission_rationale100", -1L);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity screen = shadowOf(home);

        // The explanation names the cleaner's need; "cancel" leaves things as they are.
        Dialog why = tapClean(home);
        assertTrue(why.isShowing());
        assertEquals(app.getString(R.string.storage_permission_desc), ((TextView) why.findViewById(R.id.tv_content)).getText().toString());
        why.findViewById(R.id.tv_cancel).performClick();
        assertNull(screen.getNextStartedActivity());
        assertNull(screen.getLastRequestedPermission());

        // "Allow" goes on to the system request (code 100); a denial opens nothing.
        tapClean(home).findViewById(R.id.tv_open).performClick();
        assertEquals(100, screen.getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, screen.getLastRequestedPermission().requestedPermissions[0]);
        // The system request is recorded as a started activity. Taking it off the queue here lets
        // the null check after the denial see only what the denial started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", screen.getNextStartedActivity().getAction());
        answer(home, PackageManager.PERMISSION_DENIED);
        assertNull(screen.getNextStartedActivity());

        // Denied once, the system would still ask: the request is made again, and granted.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // With the rationale flag true, the app sends the system request again instead of opening
        // the settings page.
        tapClean(home).findViewById(R.id.tv_open).performClick();
        // The grant comes before the answer, so any permission check the app makes while handling
        // the answer agrees with the granted result.
        shadowOf(app).grantPermissions(STORAGE);
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(PhoneCleanActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // "Don't ask again": "allow" opens the app's settings; back with the permission, the clean.
        shadowOf(app).denyPermissions(STORAGE);
        // Denied with the rationale flag false is the state after "don't ask again"; the tap then
        // opens the settings page for a result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        tapClean(home).findViewById(R.id.tv_open).performClick();
        ShadowActivity.IntentForResult settings = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(100, settings.requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        // The settings page comes back with RESULT_CANCELED and the clean still starts, so the app
        // decides by the permission it now holds, not by the result code.
        screen.receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(PhoneCleanActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // Once granted, no question is asked at all.
        tapClean(home);
        // No dialog is clicked here: with the permission held, the tap alone starts the clean.
        assertEquals(PhoneCleanActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batchRequestAnswersOnceAndOnlyWhenEveryPermissionIsGranted() {
        String[] both = {Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The callback only records what it hears, so the list shows exactly which calls were made
        // and in what order.
        home.requestPermissions(both, new PermissionCallback() {
            @Override
            public void onGranted(String permission, int requestCode) {
                heard.add("granted " + permission);
            }

            @Override
            public void onDenied(String permission, int requestCode) {
                heard.add("denied " + permission);
            }
        }, true);
        // This batch is requested under code 108, which answer below must send back for the result
        // to reach the callback.
        assertEquals(108, shadowOf(home).getLastRequestedPermission().requestCode);

        // Contacts allowed, calls refused: one answer, naming the refused permission.
        answer(home, 108, both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // One refusal among two permissions gives a single onDenied for the refused one and no
        // onGranted for the one allowed.
        assertEquals(List.of("denied " + Manifest.permission.ANSWER_PHONE_CALLS), heard);
    }
}
