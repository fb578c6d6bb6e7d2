/*
 * Manages notification message settings: a master switch plus five category switches for memory,
 * cpu, storage, cache and battery, each stored in KeyValueCache. onCreate binds the views, loads
 * the stored states, then attaches click listeners. Turning the master on checks every category
 * and writes all keys true with state 1. Turning it off goes through a confirmation dialog that
 * unchecks everything and writes state 2. Turning a category on also turns the master back on
 * through syncMasterSwitch; turning one off leaves the master alone.
 */
package com.zennolix.privacy.free.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.setting.navigation.TemperatureFormat;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class MessageSettingActivity extends BaseTitleActivity {
    @BindView(R.id.switch_msg_setting)
    CommonSwitchButton switchMsgSetting;
    @BindView(R.id.switch_memory)
    CommonSwitchButton switchMemory;
    @BindView(R.id.tv_cpu_tip)
    TextView tvCpuTip;
    @BindView(R.id.switch_cpu)
    CommonSwitchButton switchCpu;
    @BindView(R.id.switch_storage)
    CommonSwitchButton switchStorage;
    @BindView(R.id.switch_cache)
    CommonSwitchButton switchCache;
    @BindView(R.id.switch_battery)
    CommonSwitchButton switchBattery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses setContentView, where LevelActivity uses addRootView, and binding
        // follows so the views exist.
        setContentView(R.layout.activity_message_setting);
        ButterKnife.bind(this);
        setTitle(R.string.notice_msg);
        loadSwitchStates();
        initListeners();
    }

    private void initListeners() {
        switchMsgSetting.setOnClickListener(this);
        switchMemory.setOnClickListener(this);
        switchCpu.setOnClickListener(this);
        switchStorage.setOnClickListener(this);
        switchCache.setOnClickListener(this);
        switchBattery.setOnClickListener(this);
    }

    private void loadSwitchStates() {
        // Fills the cpu tip with 50 passed through TemperatureFormat.formatTemperature.
        tvCpuTip.setText(getString(R.string.msg_cpu_tip, TemperatureFormat.formatTemperature(50)));

        // state 2 means the master switch was turned off
        switchMsgSetting.setChecked(KeyValueCache.getInstance().getLong("key_msg_setting_state") != 2L);
        // Each category reads as on when its key has never been stored.
        switchMemory.setChecked(KeyValueCache.getInstance().getBoolean("key_msg_setting_memory", true));
        switchCpu.setChecked(KeyValueCache.getInstance().getBoolean("key_msg_setting_cpu", true));
        switchStorage.setChecked(KeyValueCache.getInstance().getBoolean("key_msg_setting_storage", true));
        switchCache.setChecked(KeyValueCache.getInstance().getBoolean("key_msg_setting_cache", true));
        switchBattery.setChecked(KeyValueCache.getInstance().getBoolean("key_msg_setting_battery", true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_msg_setting:
                // The handler flips switches itself with toggle(), so isChecked here is the state
                // before the tap: off means turn everything on, and on means ask for confirmation
                // first.
                if (!switchMsgSetting.isChecked()) {
                    switchMsgSetting.toggle();
                    switchMemory.setChecked(true);
                    switchCpu.setChecked(true);
                    switchStorage.setChecked(true);
                    switchCache.setChecked(true);
                    switchBattery.setChecked(true);
                    // The switches update first and the stored values are written afterwards on
                    // the main thread.
                    new Runnable() {
                        @Override
                        public void run() {
                            // State 1 marks the master as on, the counterpart of the 2 written on
                            // close.
                            KeyValueCache.getInstance().putLong("key_msg_setting_state", 1L);
                            KeyValueCache.getInstance().putBoolean("key_msg_setting_memory", true);
                            KeyValueCache.getInstance().putBoolean("key_msg_setting_cpu", true);
                            KeyValueCache.getInstance().putBoolean("key_msg_setting_storage", true);
                            KeyValueCache.getInstance().putBoolean("key_msg_setting_cache", true);
                            KeyValueCache.getInstance().putBoolean("key_msg_setting_battery", true);
                        }
                    }.run();
                } else {
                    showCloseDialog();
                }
                break;
            case R.id.switch_memory:
                // Toggle first, then read the new state for both the master sync and storage. For
                // example, memory off with master off: the toggle turns memory on,
                // syncMasterSwitch(true) checks the master and writes state 1, and the memory key
                // is stored true.
                switchMemory.toggle();
                syncMasterSwitch(switchMemory.isChecked());
                KeyValueCache.getInstance().putBoolean("key_msg_setting_memory", switchMemory.isChecked());
                break;
            case R.id.switch_cpu:
                switchCpu.toggle();
                syncMasterSwitch(switchCpu.isChecked());
                KeyValueCache.getInstance().putBoolean("key_msg_setting_cpu", switchCpu.isChecked());
                break;
            case R.id.switch_storage:
                switchStorage.toggle();
                syncMasterSwitch(switchStorage.isChecked());
                KeyValueCache.getInstance().putBoolean("key_msg_setting_storage", switchStorage.isChecked());
                break;
            case R.id.switch_cache:
                switchCache.toggle();
                syncMasterSwitch(switchCache.isChecked());
                KeyValueCache.getInstance().putBoolean("key_msg_setting_cache", switchCache.isChecked());
                break;
            case R.id.switch_battery:
                switchBattery.toggle();
                syncMasterSwitch(switchBattery.isChecked());
                KeyValueCache.getInstance().putBoolean("key_msg_setting_battery", switchBattery.isChecked());
                break;
            default:
                // Ids other than the six switches fall through to the base class handler.
                super.onClick(view);
                break;
        }
    }

    /**
     * 子开关变化时同步总开关
     */
    private void syncMasterSwitch(boolean checked) {
        // Acts only when a category turns on while the master is off. Turning off a category, even
        // the last checked one, leaves the master checked and the stored state unchanged.
        if (checked && !switchMsgSetting.isChecked()) {
            switchMsgSetting.setChecked(true);
            KeyValueCache.getInstance().putLong("key_msg_setting_state", 1L);
        }
    }

    private void showCloseDialog() {
        // The dialog is shown only while the master is checked. The first listener runs on the off
        // button and the second on cancel.
        DialogFactory.createCommonDialog(this, getString(R.string.friendly_reminder), 0,
                getString(R.string.msg_setting_close_tip), getString(R.string.off), getString(R.string.cancel_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The master is known to be checked here, so toggle turns it off.
                        switchMsgSetting.toggle();
                        switchMemory.setChecked(false);
                        switchCpu.setChecked(false);
                        switchStorage.setChecked(false);
                        switchCache.setChecked(false);
                        switchBattery.setChecked(false);
                        new Runnable() {
                            @Override
                            public void run() {
                                // 2 is the value that loadSwitchStates reads as the master being
                                // off.
                                KeyValueCache.getInstance().putLong("key_msg_setting_state", 2L);
                                KeyValueCache.getInstance().putBoolean("key_msg_setting_memory", false);
                                KeyValueCache.getInstance().putBoolean("key_msg_setting_cpu", false);
                                KeyValueCache.getInstance().putBoolean("key_msg_setting_storage", false);
                                KeyValueCache.getInstance().putBoolean("key_msg_setting_cache", false);
                                KeyValueCache.getInstance().putBoolean("key_msg_setting_battery", false);
                            }
                        }.run();
                    }
                },
                new View.OnClickListener() {
                    // Cancel does nothing, leaving the master and every category as they were.
                    @Override
                    public void onClick(View v) {
                    }
                });
    }
}
