/*
 * Runs the app's settings screen. loadSettings sets each switch from stored values and hides rows
 * according to the Android version, a cached flag and remote config; initListeners then routes
 * every click to onClick. onClick dispatches on the view id and either saves the new switch state
 * to KeyValueCache with an analytics event, or opens another screen or the temperature dialog. The
 * temperature label is re-read from the cache whenever the dialog calls back, and every finish()
 * call also runs VirusUpdater.startUpdate.
 */
package com.zennolix.privacy.free.module.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.config.RemoteConfigUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.intercept.PhoneInterceptSettingActivity;
import com.zennolix.privacy.free.module.killvirus.engine.VirusUpdater;
import com.zennolix.privacy.free.module.notice.NotificationHelper;
import com.zennolix.privacy.free.module.webview.WebViewActivity;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

import org.greenrobot.eventbus.EventBus;

public class FunSettingActivity extends BaseTitleActivity {
    @BindView(R.id.switch_notice)
    CommonSwitchButton switchNotice;
    @BindView(R.id.rl_msg_notice)
    RelativeLayout rlMsgNotice;
    @BindView(R.id.switch_delete_apk)
    CommonSwitchButton switchDeleteApk;
    @BindView(R.id.switch_uninstall_apk)
    CommonSwitchButton switchUninstallApk;
    @BindView(R.id.switch_virus_update)
    CommonSwitchButton switchVirusUpdate;
    @BindView(R.id.switch_realtime_project)
    CommonSwitchButton switchRealtimeProject;
    @BindView(R.id.switch_intercept_call)
    CommonSwitchButton switchInterceptCall;
    @BindView(R.id.rl_temperature)
    RelativeLayout rlTemperature;
    @BindView(R.id.rl_privacy)
    RelativeLayout rlPrivacy;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.rl_intercept_call)
    RelativeLayout rlInterceptCall;
    @BindView(R.id.temperature_unit)
    TextView temperatureUnit;
    @BindView(R.id.tv_msg_setting)
    TextView tvMsgSetting;


    /**
     * Together with tvMsgSetting and dividerNotice, these form the notification section, whose
     * title is hidden only when both of its rows are hidden.
     */
    @BindView(R.id.rl_notice)
    RelativeLayout rlNotice;
    @BindView(R.id.divider_notice)
    View dividerNotice;
    @BindView(R.id.rl_delete_apk)
    View rlDeleteApk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_setting);
        // Fields are null until bind runs, so loadSettings and initListeners must follow it.
        ButterKnife.bind(this);

        setTitle(R.string.setting);
        loadSettings();
        initListeners();
    }

    /**
     * The intercept-call row opens the call-blocking settings; its switch turns blocking on or off.
     */
    private void initListeners() {
        // Each view's listener is this activity. A view added here therefore also needs a case in
        // onClick, or its taps fall through to the base class handler.
        switchNotice.setOnClickListener(this);
        rlMsgNotice.setOnClickListener(this);
        switchDeleteApk.setOnClickListener(this);
        switchUninstallApk.setOnClickListener(this);
        switchVirusUpdate.setOnClickListener(this);
        switchRealtimeProject.setOnClickListener(this);
        switchInterceptCall.setOnClickListener(this);
        rlTemperature.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlInterceptCall.setOnClickListener(this);
    }

    private void loadSettings() {
        // The notice switch reflects NotificationHelper rather than a cache key. The other
        // switches read their keys and default to on when a key was never written.
        switchNotice.setChecked(NotificationHelper.isNoticeEnabled());
        switchDeleteApk.setChecked(KeyValueCache.getInstance().getBoolean("key_delete_apk", true));
        switchUninstallApk.setChecked(KeyValueCache.getInstance().getBoolean("key_uninstall_apk", true));
        switchVirusUpdate.setChecked(KeyValueCache.getInstance().getBoolean("key_virus_update", true));
        switchRealtimeProject.setChecked(KeyValueCache.getInstance().getBoolean("key_realtime_protect", true));
        switchInterceptCall.setChecked(KeyValueCache.getInstance().getBoolean("key_intercept_call", true));
        // From API level 28 upward the intercept-call row is hidden.
        if (Build.VERSION.SDK_INT >= 28) {
            rlInterceptCall.setVisibility(View.GONE);
        }
        // Both flags are read once per onCreate, so a change to either while the screen is open
        // shows only after the activity is recreated.
        boolean isShowNoticeView = KeyValueCache.getInstance().getBoolean("key_show_setting_notice_view", false);
        boolean switchMessageNoti = RemoteConfigUtils.getShowMessageNoti();
        // The notice row needs the cached flag, which defaults to false, and the message row needs
        // the remote flag. For example, flag false with remote true hides only the notice row,
        // while both false also hide the section title and divider.
        if(!isShowNoticeView){
            rlNotice.setVisibility(View.GONE);
        }
        if(!switchMessageNoti){
            rlMsgNotice.setVisibility(View.GONE);
        }
        if (!switchMessageNoti && !isShowNoticeView){
            tvMsgSetting.setVisibility(View.GONE);
            dividerNotice.setVisibility(View.GONE);
        }
        if (!RemoteConfigUtils.getShowInstallApk()){
            rlDeleteApk.setVisibility(View.GONE);
        }
        updateTemperatureUnit();
    }

    private void updateTemperatureUnit() {
        // True, the default, means Celsius and shows ℃; false shows ℉.
        boolean isSelCelsius = KeyValueCache.getInstance().getBoolean("key_temperature_type", true);
        temperatureUnit.setText(isSelCelsius ? "℃" : "℉");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_notice:
                //通知栏
                if (!switchNotice.isChecked()) {
                    KeyValueCache.getInstance().putLong("key_notice_state", 1L);
                    //开启
                    NotificationHelper.refreshNotification();
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_OPEN);
                } else {
                    KeyValueCache.getInstance().putLong("key_notice_state", 2L);
                    //关闭
                    NotificationHelper.cancelNotification();
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_CLOSE);
                }
                switchNotice.toggle();
                break;
            case R.id.rl_msg_notice:
                startActivity(new Intent(this, MessageSettingActivity.class));
                break;
            case R.id.switch_delete_apk:
                //删除安装包
                switchDeleteApk.toggle();
                KeyValueCache.getInstance().putBoolean("key_delete_apk", switchDeleteApk.isChecked());
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_INSTALL_SWITCH_CLICK);
                break;
            case R.id.switch_uninstall_apk:
                //卸载安装包
                switchUninstallApk.toggle();
                KeyValueCache.getInstance().putBoolean("key_uninstall_apk", switchUninstallApk.isChecked());
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_UNINSTALL_SWITCH_CLICK);
                break;
            case R.id.switch_virus_update:
                //病毒库自动更新
                switchVirusUpdate.toggle();
                KeyValueCache.getInstance().putBoolean("key_virus_update", switchVirusUpdate.isChecked());
                break;
            case R.id.switch_realtime_project:
                //实时防护
                if (switchRealtimeProject.isChecked()) {
                    //关闭
                    KeyValueCache.getInstance().putBoolean("key_realtime_protect", false);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_REALTIME_PROJECT_CLOSE);
                } else {
                    //打开
                    KeyValueCache.getInstance().putBoolean("key_realtime_protect", true);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_REALTIME_PROJECT_OPEN);
                }
                switchRealtimeProject.toggle();
                // Posted on every realtime toggle, on or off, so subscribers to
                // RefreshSecurityLevelEvent can react to the change.
                EventBus.getDefault().post(new RefreshSecurityLevelEvent(true));
                break;
            case R.id.switch_intercept_call:
                //拦截电话
                if (!switchInterceptCall.isChecked()) {
                    //打开
                    KeyValueCache.getInstance().putBoolean("key_intercept_call", true);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_INTERCEPT_OPEN);
                } else {
                    //关闭
                    KeyValueCache.getInstance().putBoolean("key_intercept_call", false);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NOTICE_INTERCEPT_CLOSE);
                }
                switchInterceptCall.toggle();
                break;
            case R.id.rl_intercept_call:
                startActivity(new Intent(this, PhoneInterceptSettingActivity.class));
                break;
            case R.id.rl_temperature:
                //温度
                showTemperatureDialog();
                break;
            case R.id.rl_privacy:
                WebViewActivity.start(this, "https://privacy.example/privacy-policy", getString(R.string.privacy_policy));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 温度切换对话框
     */
    private void showTemperatureDialog() {
        // The dialog receives the stored choice so it opens on it; the callback re-reads the cache
        // rather than taking a value from the dialog.
        boolean isSelCelsius = KeyValueCache.getInstance().getBoolean("key_temperature_type", true);
        DialogFactory.createTemperatureDialog(FunSettingActivity.this, isSelCelsius, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //刷新温度标识
                updateTemperatureUnit();
            }
        }, false);
    }

    @Override
    public void finish() {
        // Runs after the base finish on every finish() call, whatever was changed on this screen;
        // nothing here checks key_virus_update first.
        super.finish();
        VirusUpdater.startUpdate();
    }

}
