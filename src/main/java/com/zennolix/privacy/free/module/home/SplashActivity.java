/*
 * Shows the launch screen and decides how the user moves on to MainActivity. On the first launch,
 * tracked by the "key_first_in_app" flag in KeyValueCache that defaults to true, it shows the
 * first-run panel with an agreement text whose two bracketed parts open the privacy policy and
 * user agreement pages; a tap on the enter text starts MainActivity and stores the flag as false.
 * On later launches it shows the other panel and opens MainActivity by itself after 500 ms.
 * Separately, once the main thread first goes idle, it starts the virus update and runs several
 * module refresh jobs on a background executor.
 */
package com.zennolix.privacy.free.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.applist.AppListLoader;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.killvirus.engine.VirusUpdater;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.phoneclean.whitelist.WhiteListManager;
import com.zennolix.privacy.free.module.result.FunCardHelper;
import com.zennolix.privacy.free.module.webview.WebViewActivity;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

import java.util.Calendar;

/**
 * Splash页面
 */
public class SplashActivity extends Activity implements View.OnClickListener {

    private static final String PRIVACY_POLICY_URL = "https://legal.example/privacy-policy";
    private static final String USER_AGREEMENT_URL = "https://legal.example/user-agreement";

    /**
     * Time and view id of the previous tap, ignored or not, which onClick uses to drop repeated
     * taps on the same view within clickTime.
     */
    private long lastClickTime = 0;
    private int lastClickedId = 0;
    /**
     * Debounce window in milliseconds, shared by the enter button and both agreement links.
     */
    private final int clickTime = 800;
    /**
     * Separate timestamp for the two agreement links; they share it, so a tap on one link also
     * blocks the other for clickTime.
     */
    private long lastPolicyClickTime = 0;
    /**
     * Set once the enter tap has started MainActivity, so a second tap arriving before finish
     * takes effect does not start it again.
     */
    private boolean entering = false;

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_enter)
    TextView tvEnter;

    @BindView(R.id.ll_first)
    LinearLayout llFirst;
    @BindView(R.id.ll_not_first)
    LinearLayout llNotFirst;

    @BindView(R.id.tv_app_name)
    TextView tvAppName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        // Must follow setContentView: it fills the @BindView fields from the inflated layout, and
        // every line below reads them.
        ButterKnife.bind(this);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPLASH_CREATE);
        if (KeyValueCache.getInstance().getBoolean("key_first_in_app", true)) {
            llFirst.setVisibility(View.VISIBLE);
            llNotFirst.setVisibility(View.GONE);
            tvAgreement.setText(buildAgreementText());
            // LinkMovementMethod is what makes the ClickableSpans react to taps; the transparent
            // highlight hides the selection color shown while a link is pressed.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvAgreement.setHighlightColor(Color.TRANSPARENT);
        } else {
            llNotFirst.setVisibility(View.VISIBLE);
            llFirst.setVisibility(View.GONE);
            // Returning users skip the tap: after 500 ms openMainActivity starts MainActivity and
            // finishes this screen.
            tvEnter.postDelayed(this::openMainActivity, 500);
        }
        tvAppName.setTypeface(TextFormatUtils.loadItalicTypeface(this));
        tvEnter.setOnClickListener(this);

        try {
        // 主线程空闲时初始化模块
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initModulesInBackground();
                // Returning false removes the handler after its first run, so module setup happens
                // once per onCreate rather than at every idle moment.
                return false;
            }
        });
        } catch (Exception e) { }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    protected void initModulesInBackground() {
        // The update is started on the calling main thread; only the jobs below go to the shared
        // executor, where they run one after another in this order inside a single task.
        VirusUpdater.startUpdate();
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WhiteListManager.refreshWhiteList();
                // Marks the scan database as not ready; the flag is a plain static field written
                // here from the background thread.
                VirusScanManager.dbReady = false;
                FunCardHelper.clearUsedFlags();
                NotificationHelper.refresh();
                AppListLoader.getInstance().loadAppList();
                NotificationStore.cleanupExpired();
            }
        });
    }

    /**
     * Builds the styled agreement text from a string resource that must hold two [..] pairs. The
     * loop records the index of the first two '[' and the first two ']' and stops once both counts
     * reach 2. Each pair gets an underline, a click handler and a color spanning the text strictly
     * between the brackets, which stay visible. Example: "See [A] and [B]" gives '[' at 4 and 12
     * and ']' at 6 and 14, so the spans cover 5..6 and 13..14, the letters A and B.
     */
    private SpannableString buildAgreementText() {
        String agtStr = getString(R.string.splash_agreement_desc);
        SpannableString builder = new SpannableString(agtStr);
        int[] firstPosition = new int[2];
        int[] secPosition = new int[2];
        int firstSymbol = 0, secSymbol = 0;
        char[] charAAtStringBuffer = agtStr.toCharArray();
        for (int i = 0;
             i < charAAtStringBuffer.length && (firstSymbol < 2 || secSymbol < 2); i++) {
            if (agtStr.charAt(i) == '[') {
                if (firstSymbol <= 1) {
                    firstPosition[firstSymbol] = i;
                    firstSymbol++;
                }
            } else if (agtStr.charAt(i) == ']') {
                if (secSymbol <= 1) {
                    secPosition[secSymbol] = i;
                    secSymbol++;
                }
            }
        }
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, firstPosition[0] + 1, secPosition[0],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        builder.setSpan(underlineSpan2, firstPosition[1] + 1, secPosition[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Opens the privacy policy page unless either agreement link was tapped within clickTime;
        // an ignored tap still resets the timestamp, so steady tapping keeps being ignored.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentClickTime = Calendar.getInstance().getTimeInMillis();
                if (currentClickTime - lastPolicyClickTime <= clickTime) {
                    lastPolicyClickTime = currentClickTime;
                    return;
                }
                lastPolicyClickTime = currentClickTime;
                WebViewActivity.start(SplashActivity.this, PRIVACY_POLICY_URL
                        , getString(R.string.privacy_policy));
            }
        };
        builder.setSpan(clickSpan, firstPosition[0] + 1, secPosition[0],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same guard as the first link, then opens the user agreement page.
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long currentClickTime = Calendar.getInstance().getTimeInMillis();
                if (currentClickTime - lastPolicyClickTime <= clickTime) {
                    lastPolicyClickTime = currentClickTime;
                    return;
                }
                lastPolicyClickTime = currentClickTime;
                WebViewActivity.start(SplashActivity.this, USER_AGREEMENT_URL
                        , getString(R.string.user_agreement));
            }
        };
        builder.setSpan(clickSpan2, firstPosition[1] + 1, secPosition[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own span object, because setting one span instance again would move
        // it from the first range to the second.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_2ED0C3));
        builder.setSpan(foregroundColorSpan, firstPosition[0] + 1, secPosition[0],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_2ED0C3));
        builder.setSpan(foregroundColorSpan2, firstPosition[1] + 1, secPosition[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * A tap is dropped only when it hits the same view id as the previous tap within clickTime; a
     * tap on another view goes through at once. Example: taps on tv_enter at 0 ms and 500 ms drop
     * the second, and one at 1000 ms is dropped too, since the 500 ms tap reset the time.
     */
    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        if (lastClickedId == v.getId() && (currentClickTime - lastClickTime <= clickTime)) {
            lastClickedId = v.getId();
            lastClickTime = currentClickTime;
            return;
        }
        lastClickedId = v.getId();
        lastClickTime = currentClickTime;
        handleEnterClick(v);
    }

    protected void handleEnterClick(View v) {
        if (v.getId() == R.id.tv_enter) {
            if (entering) return;
            entering = true;
            // MainActivity is started before the first-run flag is written and this screen
            // finished, so the next launch takes the returning-user path.
            startActivity(new Intent(this, MainActivity.class));
            KeyValueCache.getInstance().putBoolean("key_first_in_app", false);
            finish();
        }
    }
}
