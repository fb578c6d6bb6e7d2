/*
 * Exercises call blocking with Build.VERSION.SDK_INT forced to 27 and the "phone" binder service
 * swapped for a stub that counts endCall, both restored after each test. ring sends the
 * phone-state broadcast. Tests check the results in the greenDAO block-list and record tables and
 * in the "key_block_phone_num" counter. The settings test walks from home through the drawer to
 * the block list, contact picker and call log, and marks are posted to a local server. Blocking
 * runs off the main thread, so tests poll with waitFor. settle waits until no InterceptHandler
 * frame remains on any thread before asserting that nothing happened.
 */
package com.zennolix.privacy.free.module.intercept;

import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.follow;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.rowWithText;
import static com.zennolix.privacy.free.module.notification.NotificationJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.telephony.ITelephony;
import com.phone.internal.telephony.TelephonyInterface;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.intercept.helper.InterceptRecordManager;
import com.zennolix.privacy.free.module.setting.FunSettingActivity;
import com.ralrilor.app.commonlib.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app blocks calls only below API 28 (the receiver returns on 28+ and the settings row is
 * hidden there), so it runs here as on Android 8.1: SDK_INT reads 27 and the "phone" service counts
 * endCall.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterceptJobsTest {
    /**
     * Static because every PhoneService instance increments it, including the anonymous one in the
     * failing-endCall test. setUp resets it to 0, so counts are per test.
     */
    static final AtomicInteger endedCalls = new AtomicInteger();
    Application app;
    int realSdk;
    /**
     * Holds the map entry found before the stub is added. Map.get gives null if none was
     * registered, and tearDown puts back exactly what was found.
     */
    Object realPhone;

    /** The phone service end of TelephonyInterface. */
    static class PhoneService extends TelephonyInterface.Stub {
        /**
         * Returning true tells the caller the call was ended. The failing-endCall test overrides
         * this to return false.
         */
        @Override
        public boolean endCall() {
            endedCalls.incrementAndGet();
            return true;
        }
    }

    /** Contacts: one contact, Bob, 555 0100. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Each query returns one row whose width must match the projection, which
         * MatrixCursor.addRow checks. The phone-data URI gets the number "555 0100". Any other
         * query with two columns gets id 1 and "Bob". Every other query gets a single null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            cursor.addRow(phones ? new Object[]{"555 0100"} : projection.length == 2 ? new Object[]{1L, "Bob"} : new Object[]{null});
            return cursor;
        }

        /**
         * Only query is used by the code under test; the other provider operations return empty
         * results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        realSdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers writes the static final field. The value 27 makes the app take its
        // below-28 blocking path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // addBinderService replaces the entry in this same static map, so the real one is kept for
        // tearDown.
        realPhone = phoneServices().get("phone");
        ShadowServiceManager.addBinderService("phone", ITelephony.class, new PhoneService());
        endedCalls.set(0);
        // Each test starts with empty list, record and contact tables. Blocking is on, strangers
        // blocking and the record-deleted flag are off, and the block counter is 0.
        GreenDaoManager.getInstance().getInterceptPhoneListDao().deleteAll();
        GreenDaoManager.getInstance().getInterceptPhoneRecordDao().deleteAll();
        GreenDaoManager.getInstance().getContactsDao().deleteAll();
        KeyValueCache.getInstance().putBoolean("key_intercept_call", true);
        KeyValueCache.getInstance().putBoolean("key_intercept_cantacts_on", false);
        KeyValueCache.getInstance().putBoolean("key_intercept_record_delete", false);
        KeyValueCache.getInstance().putLong("key_block_phone_num", 0L);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
        phoneServices().put("phone", realPhone);
        // Clearing the property here also covers the tests that set server.base.url without a
        // finally block.
        System.clearProperty("server.base.url");
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, Object> phoneServices() {
        // Reads ShadowServiceManager's static map by its field name. The unchecked cast of the raw
        // Object is why the warning is suppressed.
        return (java.util.Map<String, Object>) ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
    }

    /**
     * Inserts straight into the block-list table, bypassing the UI. createTime is stored in
     * seconds (milliseconds / 1000), and flag becomes flagType.
     */
    static void block(String number, int flag) {
        InterceptPhoneListBean bean = new InterceptPhoneListBean();
        bean.phoneNum = number;
        bean.flagType = flag;
        bean.createTime = System.currentTimeMillis() / 1000;
        GreenDaoManager.getInstance().getInterceptPhoneListDao().insert(bean);
    }

    /**
     * Sends ACTION_PHONE_STATE_CHANGED in the RINGING state, then idles the main looper so
     * registered receivers run. A null number leaves out EXTRA_INCOMING_NUMBER. Blocking may still
     * be running on another thread when this returns.
     */
    static void ring(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no blockCall thread is running. */
    static void settle() throws Exception {
        // The first sleep gives a thread started by the broadcast time to appear. Without it, the
        // stack scan could pass before that thread exists. A thread counts as busy if any frame's
        // class name ends in "InterceptHandler".
        Thread.sleep(150);
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("InterceptHandler"))));
    }

    static List<InterceptPhoneRecordBean> records() {
        return GreenDaoManager.getInstance().getInterceptPhoneRecordDao().loadAll();
    }

    @Test
    public void ringingBlockedNumberIsEndedAndRecorded() throws Exception {
        // The number is listed with punctuation but rings as plain digits. The record keeps the
        // number as it rang.
        block("(555) 123.45-67", 0);
        ring("5551234567");
        waitFor(() -> records().size() == 1);
        assertEquals(1, endedCalls.get());
        assertEquals("5551234567", records().get(0).phoneNum);
        // The record's date text must be its createTime formatted with
        // DateUtils.formatDateDotSeconds.
        assertEquals(DateUtils.formatDateDotSeconds(records().get(0).createTime), records().get(0).date);
        assertEquals(1L, KeyValueCache.getInstance().getLongOrDefault("key_block_phone_num", 0L));

        // No number in the broadcast: the call-state listener gets it.
        ring(null);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        // Setting the call state on the shadow passes "1234567" to the registered listeners, which
        // block it as the second call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "1234567");
        waitFor(() -> records().size() == 2);
        assertEquals(2, endedCalls.get());

        // A number listed as it rings gives the record its mark; other numbers ring through.
        block("5550123", 3);
        ring("5550123");
        waitFor(() -> records().size() == 3);
        // The record takes flagType 3 from the list entry added just before the ring.
        assertEquals(3, InterceptRecordManager.getInstance().queryByPhone("5550123").get(0).flagType);
        ring("5550000");
        settle();
        // The unlisted 5550000 was not ended: strangers blocking is off, so the count stays at 3.
        assertEquals(3, endedCalls.get());
        // Interception off: listed numbers ring through too.
        KeyValueCache.getInstance().putBoolean("key_intercept_call", false);
        ring("5550123");
        settle();
        // The record count stays at 3 after interception is turned off.
        assertEquals(3, records().size());
    }

    @Test
    public void settingsBlockListContactPickerAndLog() throws Exception {
        // These grants let contact reading and call handling go ahead without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS);
        // Registers ContactsProvider under the contacts authority, so ContactsContract queries
        // reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The server answers the report path with error_code 0 and is closed at the end of the
        // test.
        LocalServer server = new LocalServer().reply("/v1/phone/intercept/report", "{\"error_code\":0}");
        System.setProperty("server.base.url", server.baseUrl());

        // Home -> drawer "settings" -> call blocking row.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tv_setting).performClick();
        ActivityController<FunSettingActivity> settings = follow(home, FunSettingActivity.class);
        settings.get().findViewById(R.id.rl_intercept_call).performClick();
        ActivityController<PhoneInterceptSettingActivity> intercept = follow(settings.get(), PhoneInterceptSettingActivity.class);
        // Blocking is on: the contacts cache is filled from the phone's contacts.
        waitFor(() -> GreenDaoManager.getInstance().getContactsDao().count() == 1);
        // The provider returns "555 0100". The cache holds "5550100", with the space removed.
        assertEquals("5550100", GreenDaoManager.getInstance().getContactsDao().loadAll().get(0).phoneNum);
        TextView blockNum = intercept.get().findViewById(R.id.tv_block_num);
        // Nothing is blocked yet, so the count field shows the "please add" prompt.
        assertEquals(app.getString(R.string.please_add_block_phone), blockNum.getText().toString());
        AppStartTest.save(intercept.get(), "intercept_setting");

        // Block list: add a number by hand, flagged "2".
        intercept.get().findViewById(R.id.rl_intercept_list).performClick();
        ActivityController<PhoneInterceptListActivity> list = follow(intercept.get(), PhoneInterceptListActivity.class);
        list.get().findViewById(R.id.tv_add).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("555-123-4567");
        // Flag 2 is stored as flagType 2 and reported as pMark "2".
        dialog.findViewById(R.id.rb_flag_2).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView numbers = list.get().findViewById(R.id.recycler_view);
        // rowWithText finds the row showing the number exactly as typed, dashes included.
        rowWithText(numbers, R.id.tv_num, "555-123-4567");
        assertEquals(2, GreenDaoManager.getInstance().getInterceptPhoneListDao().loadAll().get(0).flagType);
        waitFor(() -> server.requests.size() == 1);
        // The body carries the list as a JSON string, so its inner quotes arrive escaped. The Java
        // literal doubles each backslash to match them.
        assertTrue(server.requests.get(0).contains("{\\\"pNum\\\":\\\"555-123-4567\\\",\\\"pMark\\\":\\\"2\\\""));

        // ... and a contact through the picker.
        list.get().findViewById(R.id.tv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_contact).performClick();
        ActivityController<AddPhoneInterceptActivity> picker = follow(list.get(), AddPhoneInterceptActivity.class);
        RecyclerView contacts = picker.get().findViewById(R.id.recycler_view);
        // Ticks Bob's checkbox. Then tv_add adds his number and finishes the picker.
        rowWithText(contacts, R.id.tv_name, "Bob").findViewById(R.id.checkbox).performClick();
        AppStartTest.save(picker.get(), "intercept_contacts");
        picker.get().findViewById(R.id.tv_add).performClick();
        assertTrue(picker.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries now: the typed number and Bob's.
        assertEquals(2, numbers.getAdapter().getItemCount());
        AppStartTest.save(list.get(), "intercept_list");

        // Edit mode: tick the typed number and delete it.
        list.get().onClickRightTxt(null);
        shadowOf(Looper.getMainLooper()).idle();
        rowWithText(numbers, R.id.tv_num, "555-123-4567").findViewById(R.id.checkbox).performClick();
        list.get().onClickRightTxt(null);
        List<InterceptPhoneListBean> left = GreenDaoManager.getInstance().getInterceptPhoneListDao().loadAll();
        assertEquals(1, left.size());
        // Only Bob's entry remains, in its cache form "5550100".
        assertEquals("5550100", left.get(0).phoneNum);

        // Calls: "block strangers" on; two from a stranger today, one yesterday.
        intercept.get().findViewById(R.id.switch_button_contacts).performClick();
        assertTrue(KeyValueCache.getInstance().getBoolean("key_intercept_cantacts_on", false));
        ring("5550999");
        waitFor(() -> records().size() == 1);
        ring("5550999");
        waitFor(() -> records().size() == 2);
        InterceptPhoneRecordBean old = new InterceptPhoneRecordBean();
        old.phoneNum = "5550777";
        // One day earlier, in seconds: 24 * 3600 = 86 400.
        old.createTime = System.currentTimeMillis() / 1000 - 24 * 3600;
        old.date = DateUtils.formatDateDotSeconds(old.createTime);
        InterceptRecordManager.getInstance().saveRecord(old);
        shadowOf(Looper.getMainLooper()).idle();
        // The count shows "2": only today's two blocks. The record from a day earlier is left out.
        assertEquals(app.getString(R.string.block_num, "2"), blockNum.getText().toString());

        intercept.get().findViewById(R.id.rl_intercept_record).performClick();
        ActivityController<PhoneInterceptRecordActivity> log = follow(intercept.get(), PhoneInterceptRecordActivity.class);
        RecyclerView rows = log.get().findViewById(R.id.recycler_view);
        // date, number x2, date, number x1
        assertEquals(4, rows.getAdapter().getItemCount());
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            // View type 1 is a date header and 0 is a number row. The two 5550999 calls share one
            // row.
            types[i] = rows.getAdapter().getItemViewType(i);
        }
        // Arrays.toString renders the types as "[1, 0, 1, 0]", with today's group first.
        assertEquals("[1, 0, 1, 0]", java.util.Arrays.toString(types));
        TextView count = rowWithText(rows, R.id.tv_phone_num, "5550999").findViewById(R.id.tv_count);
        assertEquals(app.getString(R.string.noti_clean_counts, "2"), count.getText().toString());
        AppStartTest.save(log.get(), "intercept_log");

        log.get().findViewById(R.id.tv_remove).performClick();
        // The one-second idle lets posted and delayed UI work finish before the table and the
        // empty text are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(records().isEmpty());
        TextView empty = log.get().findViewById(R.id.tv_empty);
        assertEquals(app.getString(R.string.intercept_record_phone_empty_deleted), empty.getText().toString());
        server.close();
    }

    @Test
    public void failedEndCallIsNotRecordedAsBlocked() throws Exception {
        // The phone service answers endCall with false: the call was not ended.
        ShadowServiceManager.addBinderService("phone", ITelephony.class, new PhoneService() {
            @Override
            public boolean endCall() {
                // Counts the attempt but reports that the call was not ended.
                endedCalls.incrementAndGet();
                return false;
            }
        });
        block("5551234567", 0);
        ring("5551234567");
        // First wait for the end attempt, then settle so any recording has finished before
        // checking that none was made.
        waitFor(() -> endedCalls.get() > 0);
        settle();
        assertEquals(0, records().size());
        assertEquals(0L, KeyValueCache.getInstance().getLongOrDefault("key_block_phone_num", 0L));
    }

    @Test
    public void markFromTheLogIsReportedToTheServer() throws Exception {
        LocalServer server = new LocalServer().reply("/v1/phone/intercept/report", "{\"error_code\":0}");
        System.setProperty("server.base.url", server.baseUrl());
        // The stored gaid is sent as the "md5" field of the report, as the assertion below shows.
        KeyValueCache.getInstance().putString("key_gaid", "gaid-1");
        block("5550999", 0);
        ring("5550999");
        waitFor(() -> records().size() == 1);

        ActivityController<PhoneInterceptRecordActivity> log = Robolectric.buildActivity(PhoneInterceptRecordActivity.class).setup();
        RecyclerView rows = log.get().findViewById(R.id.recycler_view);
        // tv_flag on the log row opens the mark dialog.
        rowWithText(rows, R.id.tv_phone_num, "5550999").findViewById(R.id.tv_flag).performClick();
        android.app.Dialog mark = ShadowDialog.getLatestDialog();
        // The dialog's text field is prefilled from take_phone_flag with the number.
        assertEquals(app.getString(R.string.take_phone_flag, "5550999"),
                ((EditText) mark.findViewById(R.id.edit_text)).getText().toString());
        mark.findViewById(R.id.rb_flag_3).performClick();
        mark.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> server.requests.size() == 1);
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("POST /v1/phone/intercept/report?timestamp="));
        // The exact body: "type" is "pmark", and "list" is a JSON string with one entry giving
        // pNum, pMark "3" and md5 "gaid-1".
        assertTrue(request, request.endsWith("{\"list\":\"[{\\\"pNum\\\":\\\"5550999\\\",\\\"pMark\\\":\\\"3\\\",\\\"md5\\\":\\\"gaid-1\\\"}]\",\"type\":\"pmark\"}"));
        // Both the log and the block list carry the mark; the row shows it.
        assertEquals(3, InterceptRecordManager.getInstance().queryByPhone("5550999").get(0).flagType);
        assertEquals(3, GreenDaoManager.getInstance().getInterceptPhoneListDao().loadAll().get(0).flagType);
        // Idling lets the row refresh posted after marking run before the flag text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView flag = rowWithText(rows, R.id.tv_phone_num, "5550999").findViewById(R.id.tv_flag);
        assertEquals(app.getString(R.string.block_num_flag_3), flag.getText().toString());
        server.close();
    }

    @Test
    public void strangersAreBlockedOnlyWhenSwitchedOnAndNotInContacts() throws Exception {
        ring("5550999");
        settle();
        // With strangers blocking off and an empty list, nothing is recorded.
        assertTrue(records().isEmpty());

        KeyValueCache.getInstance().putBoolean("key_intercept_cantacts_on", true);
        // Contacts cache empty: every number counts as a stranger.
        ring("5550100");
        waitFor(() -> records().size() == 1);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Runs ContactsLoader directly on the test thread, so the contacts cache is filled from
        // ContactsProvider before the next rings.
        new com.zennolix.privacy.free.module.intercept.helper.ContactsLoader().run();
        ring("5550100");
        ring("5550999");
        // 5550100 is now a contact and rings through. Only 5550999 adds a record, bringing the
        // total to 2.
        waitFor(() -> records().size() == 2);
        settle();
        assertEquals(1, InterceptRecordManager.getInstance().queryByPhone("5550999").size());
        // Two end calls in all: 5550100 before it was a contact, and 5550999.
        assertEquals(2, endedCalls.get());
    }

    @Test
    public void fromApi28NothingCountsAsEndedWithoutTelecom() throws Exception {
        // Puts back the SDK level saved in setUp, undoing the 27 override for this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
        block("5550123", 0);
        // The receiver does nothing on 28+.
        ring("5550123");
        settle();
        assertTrue(records().isEmpty());
        // The call-state listener still reaches CallEndUtils: without ANSWER_PHONE_CALLS no call is
        // ended and none is recorded; with it, TelecomManager.endCall decides (false here).
        new com.zennolix.privacy.free.module.intercept.listener.PhoneCallListener()
                .onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5550123");
        settle();
        assertTrue(records().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        new com.zennolix.privacy.free.module.intercept.listener.PhoneCallListener()
                .onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5550123");
        settle();
        assertTrue(records().isEmpty());
        assertEquals(0L, KeyValueCache.getInstance().getLongOrDefault("key_block_phone_num", 0L));
        // The stub phone service is never reached on this path.
        assertEquals(0, endedCalls.get());
    }
}
