/*
 * Gives the ad layer a throwaway Activity, shown as a transparent one-pixel window, to initialize
 * against. onCreate styles and shrinks the window, calls AdManager.init2 on the main thread,
 * queues fetchAds on a background executor, sends the task to the back and finishes. The queued
 * Runnable holds a reference to this activity, so background ad loading can still be running after
 * finish() has returned.
 */
package com.zennolix.privacy.free.common.ads.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.ads.AdsProcessHelper;
import com.zennolix.privacy.free.common.ads.AdManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

public class NoxAdsInitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
Log.d("hj", "NoxAdsInitActivity.onCreate: ");
        // requestWindowFeature must run before the window's decor is created, so it stays ahead of
        // any other window work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above the status bar gets a transparent colour and content is laid out
        // behind the system bars, so the bars add no colour of their own.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(0);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ScreenUtils.setActivityNavigationBarColor(this,getResources().getColor(R.color.transparent));
        }
        // Shrink the window to a single pixel in the top-left corner
        Window window = this.getWindow();
        // The x and y offsets count from the gravity corner, so 0 and 0 pin the window exactly to
        // the top-left corner.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        Log.d("hj", "NoxAdsInitActivity.onCreate: 1111111111111111");
        // fetchAds is queued only after init2 returns, so the background loads start after this
        // main-thread initialization call.
        AdManager.getInstance().init2(this);
        Log.d("hj", "NoxAdsInitActivity.onCreate: 2222222222222222222");
        fetchAds();
        Log.d("hj", "NoxAdsInitActivity.onCreate: 3333333333333333333");
        // Any Throwable from moving the task back is swallowed, so finish() below still runs.
        try {
            moveTaskToBack(true);
        }catch (Throwable t){

        }
        Log.d("hj", "NoxAdsInitActivity.onCreate: 4444444444444444444");

        finish();

    }



    @Override
    protected void onPause() {
        // Zero animation resources turn off the transition animation when the activity pauses.
        overridePendingTransition(0,0);
        super.onPause();
    }

    /**
     * On a background thread this initializes AdsProcessHelper and then checks three flags
     * independently, so any combination of interstitial, banner and default banner may load,
     * including none.
     */
    private void fetchAds() {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Log.d("hj", "NoxAdsInitActivity.run: fetchAds");
                AdsProcessHelper.getInstance().init(NoxAdsInitActivity.this);
                Log.d("hj", "NoxAdsInitActivity.run:2222222222222222 ");
                if(AdManager.getInstance().isAppLockAdEnabled()){
                    AdManager.getInstance().loadInterstitial();
                }
                if(AdManager.getInstance().isNotificationAdEnabled()){
                    AdManager.getInstance().loadBanner();
                }
                if(AdManager.getInstance().isCleanAdEnabled()){
                    AdManager.getInstance().loadDefaultBanner();
                }
            }
        });
    }
}
