/*
 * Runs the call-blocking settings screen, which shows either the settings panel or a closed panel
 * with an open button, depending on the persisted "key_intercept_call" flag. onCreate registers
 * with EventBus, binds views, applies the stored state and wires clicks, in that order. The open
 * button enables blocking once contacts (and, on API 26+, answer-calls) permissions are held, then
 * advances the ViewFlipper, stores the flag and registers the contact observer. The blocked-count
 * text is recomputed on resume, on each RecordChangedEvent, and after the contacts switch changes.
 * All state is shared with other screens through KeyValueCache keys, so the key strings here must
 * match theirs exactly.
 */
package com.zennolix.privacy.free.module.intercept;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.intercept.event.RecordChangedEvent;
import com.zennolix.privacy.free.module.intercept.helper.InterceptListManager;
import com.zennolix.privacy.free.module.intercept.utils.InterceptHandler;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneInterceptSettingActivity extends BaseTitleActivity {
    @BindView(R.id.switch_button_contacts)
    CommonSwitchButton switchButtonContacts;
    @BindView(R.id.rl_intercept_list)
    View rlInterceptList;
    @BindView(R.id.rl_intercept_record)
    View rlInterceptRecord;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.ll_close)
    LinearLayout llClose;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.sv_setting)
    View svSetting;
    @BindView(R.id.tv_block_num)
    TextView tvBlockNum;
    /**
     * Loaded only when blocking is off, so they stay null while the settings panel is showing from
     * the start.
     */
    private Animation outAnimation,
            inAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_intercept_setting);
        setLightTheme();

        setTitle(R.string.intercept_disturb);
        // EventBus throws if the same subscriber is registered twice, so the check lets onCreate
        // run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binding must follow setContentView so the ids resolve, and must come before
        // applyInterceptState, which reads the bound fields.
        ButterKnife.bind(this);
        applyInterceptState();
        setClickListeners();
    }

    private void setClickListeners() {
        rlInterceptList.setOnClickListener(this);
        rlInterceptRecord.setOnClickListener(this);
        switchButtonContacts.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
    }

    private void applyInterceptState() {
        // Defaults to true, so blocking counts as on until something stores false.
        boolean callIntercept = KeyValueCache.getInstance().getBoolean("key_intercept_call", true);
        if (callIntercept) {
            llClose.setVisibility(View.GONE);
            svSetting.setVisibility(View.VISIBLE);
            // The observer is registered only on the enabled path; the closed path leaves it to
            // the open-button flow in showPermissionDialog.
            InterceptHandler.registerContactObserver(this);
        } else {
            llClose.setVisibility(View.VISIBLE);
            svSetting.setVisibility(View.GONE);
            inAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in);
            outAnimation = AnimationUtils.loadAnimation(this, R.anim.viewflipper_out);
            // Set here so the later showNext from the open button animates from the closed panel.
            viewFlipper.setInAnimation(inAnimation);
            viewFlipper.setOutAnimation(outAnimation);
        }
        // The same key is written by the switch click and read by refreshBlockNumText; all three
        // spellings must stay identical.
        boolean interceptContacts = KeyValueCache.getInstance().getBoolean("key_intercept_cantacts_on", false);
        switchButtonContacts.setChecked(interceptContacts);
    }

    /**
     * Picks one of three texts. For example, a stored count of 5 gives block_num filled with "5".
     * A count of 0 with the contacts switch off and no saved numbers gives please_add_block_phone.
     * Any other case gives intercept_permission_tip1.
     */
    private void refreshBlockNumText() {
        long blockNum = KeyValueCache.getInstance().getLong("key_block_phone_num");
        if (blockNum > 0) {
            tvBlockNum.setText(getString(R.string.block_num, "" + blockNum));
        } else if (!KeyValueCache.getInstance().getBoolean("key_intercept_cantacts_on", false) && InterceptListManager.getInstance().getAllInterceptPhones().size() == 0) {
            tvBlockNum.setText(R.string.please_add_block_phone);
        } else {
            tvBlockNum.setText(R.string.intercept_permission_tip1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_intercept_list:
                startActivity(new Intent(this, PhoneInterceptListActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_SETTING_LIST);
                break;
            case R.id.rl_intercept_record:
                startActivity(new Intent(this, PhoneInterceptRecordActivity.class));
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_SETTING_RECORD);
                break;
            case R.id.switch_button_contacts:
                // The state is flipped first and then read back, so the stored value and the
                // branch below both see the state after the click.
                switchButtonContacts.toggle();
                KeyValueCache.getInstance().putBoolean("key_intercept_cantacts_on", switchButtonContacts.isChecked());
                if (switchButtonContacts.isChecked()) {
                    // Only on API 21 and 22, and only when the contacts table is empty, a hint
                    // toast appears; the switch stays on either way.
                    if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                            && GreenDaoManager.getInstance().getContactsDao().queryBuilder().list().size() == 0) {
                        ToastUtils.show(getString(R.string.intercept_record_phone_add_no_permisson_1) + " " + getString(R.string.intercept_record_phone_add_no_permisson_3));
                    }
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_SETTING_CONTACTS);
                }
                // The contacts flag is one input to the text choice, so the text must be redrawn
                // after it changes.
                refreshBlockNumText();
                break;
            case R.id.tv_open:
                showPermissionDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showPermissionDialog() {
        // When nothing is missing, blocking is enabled at once with no dialog; otherwise the
        // dialog asks before requesting.
        final String[] missingPermissions = InterceptHandler.getMissingPermissions(this);
        if (missingPermissions.length == 0) {
            KeyValueCache.getInstance().putBoolean("key_intercept_call", true);
            InterceptHandler.registerContactObserver(PhoneInterceptSettingActivity.this);
            viewFlipper.showNext();
            return;
        }
        // An array so the anonymous callback can change it. The flag keeps showNext, the analytics
        // event and the observer registration to a single run.
        final boolean[] isOpenFlag = {false};
        DialogFactory.createOpenDialog(this, getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneInterceptSettingActivity.this.requestPermissions(missingPermissions, new PermissionCallback() {
                    @Override
                    public void onGranted(String permission, int requestCode) {
                        boolean permissionSuccess;
                        // ANSWER_PHONE_CALLS exists only from API 26, so older versions check
                        // contacts alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            permissionSuccess = hasPermission(Manifest.permission.READ_CONTACTS) && hasPermission(Manifest.permission.ANSWER_PHONE_CALLS);
                        } else {
                            permissionSuccess = hasPermission(Manifest.permission.READ_CONTACTS);
                        }
                        // onGranted may run once per granted permission, so the full set is
                        // checked again each time. With two permissions, the first callback finds
                        // the second still missing and does nothing, and the next callback passes.
                        if (!isOpenFlag[0] && permissionSuccess) {
                            isOpenFlag[0] = true;
                            viewFlipper.showNext();
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_PERMISSION_OPEN);
                            KeyValueCache.getInstance().putBoolean("key_intercept_call", true);
                            InterceptHandler.registerContactObserver(PhoneInterceptSettingActivity.this);
                        }
                    }

                    @Override
                    public void onDenied(String permission, int requestCode) {

                    }
                }, true);
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the count when returning from the list or record screens, which may have changed
        // it.
        refreshBlockNumText();
    }

    /**
     * Runs on the main thread because it updates a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RecordChangedEvent event) {
        refreshBlockNumText();
    }
}
