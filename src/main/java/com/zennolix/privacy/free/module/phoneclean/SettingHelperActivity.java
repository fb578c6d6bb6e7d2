/*
 * Steps through system Settings screens for the clean run named by the cleanType extra, opening an
 * app's details page for force stop or cache clean, or the internal storage page, and calling
 * AppCleanService's static start and stop methods. Each step queues message 0 on cleanHandler as a
 * 3 second timeout. onMessage then relaunches this activity with a fresh intent, and onNewIntent
 * advances to the next queued app or finishes. Progress and completion are posted on EventBus, and
 * RESULT_OK is set before each finish.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.privacy.free.bean.Cache;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.phoneclean.helper.CleanFileHelper;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.crashlytics.android.Crashlytics;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.ActivityLifecycleUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingHelperActivity extends AppCompatActivity implements WeakHandler.MessageListener {

    /**
     * Lets onResume ignore the resume that follows onCreate, so on the storage path only a return
     * from the Settings screen finishes the activity.
     */
    private boolean firstResume = true;
    /**
     * Total size of the cache entry opened in the previous step; it stays 0 until the first entry
     * is opened, which suppresses the first SettingAppCleanEvent.
     */
    private long lastCleanSize = 0;
    WeakHandler cleanHandler;

    /**
     * Read from the launching intent in onCreate and compared by the screen receiver, while
     * onNewIntent, onResume and onMessage read the intent extra directly.
     */
    String cleanType = "";

    /**
     * Set when the screen turns off during a cache clean, so the interrupted step can be restarted
     * once the screen is on again.
     */
    private boolean screenOffPending = false;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                // Resume the app cache cleaning that was interrupted while the screen was off
                if (cleanType.equals("nox_app_cache_clean") && screenOffPending) {
                    cleanNextAppCache();
                    // The flag is cleared after the restart, so a later screen-on with no
                    // screen-off in between does nothing.
                    screenOffPending = false;
                }

            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (cleanType.equals("nox_app_cache_clean")) {
                    screenOffPending = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cleanHandler = new WeakHandler(this);

        boolean isRunning = getIntent().getBooleanExtra("isRunning", false);
        cleanType = getIntent().getStringExtra("cleanType");

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered before the early-exit check so that onDestroy, which unregisters
        // unconditionally, always has a matching registration; unregistering a receiver that was
        // never registered throws.
        registerReceiver(screenReceiver, screenFilter);

        // A missing or false isRunning, or an empty or absent cleanType, ends the activity at once
        // with RESULT_OK.
        if (!isRunning || TextUtils.isEmpty(cleanType)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        switch (cleanType) {
            case "nox_app_force_stop_single":
                openSinglePackageSettings();
                break;
            case "nox_app_force_stop":
                cleanNextMemoryApp();
                break;
            case "nox_app_cache_clean":
                AppCleanService.serviceStartCacheClean();
                cleanNextAppCache();
                break;
            case "nox_app_storage_clean":
                AppCleanService.serviceStartStorageClean();
                try {
                    // The storage path has no per-app queue: it opens one screen and relies on the
                    // 3 second timeout or a later resume to finish.
                    Intent s = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    s.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(s);
                } catch (Exception e) {
                }
                cleanHandler.sendEmptyMessageDelayed(0, 3000);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d("", "SettingHelperActivity.onNewIntent: ");
        boolean isRunning = intent.getBooleanExtra("isRunning", false);
        String cleanType = intent.getStringExtra("cleanType");
        // A relaunch carrying the storage type ends the run whatever isRunning says; this is how
        // the timeout relaunch from onMessage, which sends isRunning false, closes the storage
        // path.
        if (cleanType.equals("nox_app_storage_clean")) {
            cleanHandler.removeMessages(0);
            EventBus.getDefault().post(new DeepCleanFinishEvent(0));
            KeyValueCache.getInstance().putLong("system_cache", 0);
            setResult(RESULT_OK);
            finish();
            Log.d("", "SettingHelperActivity.onNewIntent: 111111111");
            return;
        }

        if (!isRunning) {
            setResult(RESULT_OK);
            finish();
            Log.d("", "SettingHelperActivity.onNewIntent: 222222222222");
            return;
        }


        // getIntent() still returns the intent that created the activity because setIntent is not
        // called, so the step is chosen by the original clean type rather than by the one just
        // received.
        switch (getIntent().getStringExtra("cleanType")) {
            case "nox_app_force_stop_single":
                cleanHandler.removeMessages(0);
                EventBus.getDefault().post(new DeepCleanFinishEvent(0));
                setResult(RESULT_OK);
                finish();
                break;
            case "nox_app_force_stop":
                cleanNextMemoryApp();
                break;
            case "nox_app_cache_clean":
                cleanNextAppCache();
                break;
            case "nox_app_storage_clean":
                cleanHandler.removeMessages(0);
                EventBus.getDefault().post(new DeepCleanFinishEvent(0));
                KeyValueCache.getInstance().putLong("system_cache", 0);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Opens the details page of the package in the singlePackage extra and arms the timeout. The
     * run ends either through a relaunch handled in onNewIntent or, if the timeout fires, with
     * DeepCleanFinishEvent(1) from onMessage.
     */
    private void openSinglePackageSettings() {
        String packageName = getIntent().getStringExtra("singlePackage");
        AppCleanService.serviceStartForceStop();
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
        cleanHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Advances the cache queue held in the shared static list CleanFileHelper.cacheResults,
     * consuming one entry per call. The run ends when the list is empty or AppCleanService.active
     * is false; SystemCacheCleanActivity empties that list in its onCleanStarted callback, so the
     * next call here finishes.
     */
    private void cleanNextAppCache() {
        cleanHandler.removeMessages(0);
        if (CleanFileHelper.cacheResults.isEmpty() || !AppCleanService.active) {
            Log.d("", "SettingHelperActivity.cleanA8AppCache: 清理完成");
            AppCleanService.serviceStopCleaning();
            EventBus.getDefault().post(new DeepCleanFinishEvent(0));
            setResult(RESULT_OK);
            finish();
        } else {
            try {
                Cache cache = CleanFileHelper.cacheResults.remove(0);
                if (lastCleanSize != 0) {
                    // The posted size is the one saved from the previous step, while the name is
                    // that of the entry now opened. For example, with entries A (40 MB) then B,
                    // opening B posts 40 MB with B's name.
                    EventBus.getDefault().post(new SettingAppCleanEvent(lastCleanSize, cache.name));
                }
                Log.e("", "SettingHelperActivity.cleanA8AppCache: 当前清理：" + cache.packageName);
                lastCleanSize = cache.totalSize;
                AppCleanService.serviceStartClearCacheStep();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + cache.packageName);
                intent.setData(uri);
                startActivity(intent);
                // Queued only after startActivity returns, so if opening the page throws, the
                // catch logs it and no timeout is armed for this step.
                cleanHandler.sendEmptyMessageDelayed(0, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same step pattern for force stopping. It takes the head of the list returned by
     * getDeepCleanBeans, posts that MemoryBean on EventBus and opens its details page. An empty
     * list posts DeepCleanFinishEvent(0) and finishes.
     */
    private void cleanNextMemoryApp() {
        List<MemoryBean> memoryBeans = MemoryCleaner.getInstance().getDeepCleanBeans();
        cleanHandler.removeMessages(0);
        if (memoryBeans.isEmpty()) {
            EventBus.getDefault().post(new DeepCleanFinishEvent(0));
            setResult(RESULT_OK);
            finish();
        } else {
            try {
                MemoryBean memoryBean = memoryBeans.remove(0);
                String packageName = memoryBean.packageName;
                EventBus.getDefault().post(memoryBean);
                AppCleanService.serviceStartForceStop();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + packageName);
                intent.setData(uri);
                startActivity(intent);
                cleanHandler.sendEmptyMessageDelayed(0, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {

        try {
            Log.d("", "SettingHelperActivity.onResume: ");
            // super.onResume is wrapped so that an exception from it is logged to Crashlytics and
            // the activity is marked through ActivityLifecycleUtils, instead of the exception
            // propagating.
            super.onResume();
        } catch (Exception e) {
            ActivityLifecycleUtils.markActivityCalled(this);
            Crashlytics.logException(e);
        }


        switch (getIntent().getStringExtra("cleanType")) {
            case "nox_app_storage_clean":
                // The first resume comes right after onCreate opens the storage page; a later one
                // means the user came back, so the activity finishes unless it is already
                // finishing.
                if (!firstResume) {
                    if (isFinishing()){
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    firstResume = false;
                }
                break;
            case "nox_app_force_stop":
            case "nox_app_force_stop_single":
            case "nox_app_cache_clean":
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Handles the 3 second timeout. Queued types relaunch this activity with isRunning true so
        // that onNewIntent runs the next step. Storage sends isRunning false and posts
        // DeepCleanFinishEvent(1), and a single package only posts DeepCleanFinishEvent(1).
        switch (getIntent().getStringExtra("cleanType")) {
            case "nox_app_storage_clean":
                Intent intent = new Intent();
                intent.putExtra("cleanType", "nox_app_storage_clean");
                // NEW_TASK is required because the application context, not an activity, starts
                // the intent; CLEAR_TOP targets an existing helper instance in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isRunning", false);
                startSettingHelper(getApplicationContext(), intent);
                EventBus.getDefault().post(new DeepCleanFinishEvent(1));
                break;
            case "nox_app_force_stop":
                intent = new Intent();
                intent.putExtra("cleanType", "nox_app_force_stop");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isRunning", true);
                startSettingHelper(getApplicationContext(), intent);
                break;
            case "nox_app_cache_clean":
                intent = new Intent();
                intent.putExtra("cleanType", "nox_app_cache_clean");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isRunning", true);
                startSettingHelper(getApplicationContext(), intent);
                break;
            case "nox_app_force_stop_single":
                EventBus.getDefault().post(new DeepCleanFinishEvent(1));
                break;
        }
    }

    /**
     * Points the caller's intent at this activity and starts it; a launch exception is dropped, so
     * callers get no signal of failure.
     */
    public static void startSettingHelper(Context context, Intent intent) {
        try {
            intent.setClass(context, SettingHelperActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void startSettingHelperForResult(Activity context, Intent intent, int requestCode) {
        try {
            intent.setClass(context, SettingHelperActivity.class);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which happens on every path.
        unregisterReceiver(screenReceiver);
    }
}
