/*
 * Shows a centered input dialog whose behavior depends on an integer type: 0 adds a number to the
 * intercept list with a chosen flag, 1 adds a number to the custom-sound list, and 2 and 3 attach
 * a flag to a given number shown read-only in the input. showWithText builds fresh views and wires
 * listeners each time it is called. The confirm button calls onSureClick, which runs canAddPhone
 * first and then writes through greenDAO and the two managers, posts an EventBus event, logs an
 * analytics position and passes marks to PhoneMarkReporter. The view fields hold the views of the
 * most recently built dialog.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.AddPhoneEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.intercept.AddPhoneInterceptActivity;
import com.zennolix.privacy.free.module.intercept.event.CustomSoundChangedEvent;
import com.zennolix.privacy.free.module.intercept.event.InterceptListChangedEvent;
import com.zennolix.privacy.free.module.intercept.event.RecordChangedEvent;
import com.zennolix.privacy.free.module.intercept.report.PhoneMarkReporter;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CustomSoundNumBean;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.dao.CustomSoundNumBeanDao;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddPhoneDialog {

    /**
     * Host activity; it is checked before showing or dismissing, so no window is touched after it
     * finishes or is destroyed.
     */
    private final Activity activity;

    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;
    private TextView addContactView;
    private EditText phoneInput;

    private RadioGroup flagGroup;

    private AlertDialog dialog;

    private View dividerView;

    public AddPhoneDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Same as showWithText with an empty params, which suits types 0 and 1, since neither stores
     * params.
     */
    public void show(int type) {
        showWithText(type , "");
    }

    /**
     * params is the number that types 2 and 3 flag; it is formatted into the read-only input and
     * passed unchanged to the flag updates on confirm.
     */
    public void showWithText(int type, String params) {

        // An AlertDialog shown over a finishing or destroyed activity cannot attach its window, so
        // the call is dropped.
        if (!isActivityAlive()) {
            return;
        }

        // Every call creates a new dialog and rebinds all view fields, replacing the references to
        // any earlier one.
        dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View contentView = View.inflate(activity, R.layout.dialog_add_phone, null);
        phoneInput = contentView.findViewById(R.id.edit_text);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        sureView = contentView.findViewById(R.id.tv_sure);
        flagGroup = contentView.findViewById(R.id.rg_flag);
        titleView = contentView.findViewById(R.id.tv_title);
        addContactView = contentView.findViewById(R.id.tv_add_contact);
        dividerView = contentView.findViewById(R.id.view_divider);

        // Type 0 keeps every view visible; a type outside 0 to 3 leaves the inflated layout
        // unchanged.
        if (type == 0) {
            titleView.setText(R.string.intercept_list_dilog_title);
        } else if (type == 1) {
            // Custom-sound numbers carry no flag, so the flag choices are hidden.
            flagGroup.setVisibility(View.GONE);
            titleView.setText(R.string.add_num);
        } else if (type == 2 || type == 3) {
            titleView.setText(R.string.take_flag);
            dividerView.setVisibility(View.INVISIBLE);
            addContactView.setVisibility(View.GONE);
            ((RadioButton)flagGroup.getChildAt(0)).setChecked(true);
            phoneInput.setText(activity.getString(R.string.take_phone_flag, params));
            phoneInput.setEnabled(false);
        }

        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Clears the input on any dismissal, including the back press and outside taps allowed
        // above.
        dialog.setOnDismissListener(this::onDialogDismissed);

        cancelView.setOnClickListener(this::onCancelClick);
        addContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before starting AddPhoneInterceptActivity so the dialog does not stay
                // over the new screen.
                dismissDialog();
                AddPhoneInterceptActivity.start(activity, 1);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_LIST_ADD_CONTACTS);
            }
        });
        // type and params are captured here, so confirm acts on the values this dialog was opened
        // with.
        sureView.setOnClickListener(v -> onSureClick(type, params, v));
        if (!dialog.isShowing()) {
            dialog.show();
            Window window = dialog.getWindow();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText inside
            // the dialog.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 81% of the screen width, truncated: a 1080 px wide screen gives 874 px.
            lp.width = (int) (ScreenUtils.getScreenWidth((Context) activity) * 0.81f);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        phoneInput.setText("");
    }

    private void onCancelClick(View view) {
        phoneInput.setText("");
        dismissDialog();
    }

    /**
     * Reads the trimmed input, stops if canAddPhone rejects it, then branches on the type the
     * dialog was opened with.
     */
    private void onSureClick(int type, String params, View view) {

        String phoneNumber = phoneInput.getText().toString().trim();

        if (!canAddPhone(phoneNumber,  type)) {
            return;
        }

        int flag = 3;
        if (type == 0) {

            InterceptPhoneListBean bean = new InterceptPhoneListBean();
            bean.createTime = System.currentTimeMillis() / 1000L;
            bean.phoneNum = phoneInput.getText().toString().trim();
            // Maps rb_flag_1..3 to flags 1..3; with nothing checked, the bean's flagType keeps its
            // initial value.
            switch (flagGroup.getCheckedRadioButtonId()) {
                case R.id.rb_flag_1:
                    bean.flagType = 1;
                    break;
                case R.id.rb_flag_2:
                    bean.flagType = 2;
                    break;
                case R.id.rb_flag_3:
                    bean.flagType = 3;
                    break;
            }
            // insertOrReplace returns the row id; only a value above -1 leads to the toast,
            // AddPhoneEvent, clearing and dismissal.
            if (GreenDaoManager.getInstance().getInterceptPhoneListDao().insertOrReplace(bean) > -1) {
                ToastUtils.show(R.string.intercept_record_phone_add_success);
                EventBus.getDefault().post(new AddPhoneEvent());
                phoneInput.setText("");
                dismissDialog();
            }

            // The analytics call, the mark report and the record update below run whether or not
            // the insert succeeded.
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BN_ADD);

            // A flag of 0 means no mark, so nothing is reported; otherwise the flag is sent as a
            // string, e.g. 2 becomes "2".
            if (bean.flagType != 0) {
                new PhoneMarkReporter().uploadMark(bean.phoneNum, bean.flagType + "");
            }

            // Existing intercept records for this number get the same flag as the new list entry.
            InterceptRecordManager.getInstance().updateFlag(bean.phoneNum, bean.flagType);


        } else if (type == 1) {
            // Custom-sound entries store only the number and the creation time in seconds; the
            // insert result is not checked.
            CustomSoundNumBean bean = new CustomSoundNumBean();
            bean.createTime = System.currentTimeMillis() / 1000L;
            bean.phoneNum = phoneInput.getText().toString().trim();
            GreenDaoManager.getInstance().getCustomSoundNumDao().insertOrReplace(bean);
            EventBus.getDefault().post(new CustomSoundChangedEvent());
            phoneInput.setText("");
            dismissDialog();

        } else if (type == 2) {

            // Same radio mapping as type 0, except that no selection gives flag 0, which is still
            // reported.
            switch (flagGroup.getCheckedRadioButtonId()) {
                case R.id.rb_flag_1:
                    flag = 1;
                    break;
                case R.id.rb_flag_2:
                    flag = 2;
                    break;
                case R.id.rb_flag_3:
                    flag = 3;
                    break;
                default: flag = 0;
            }
            // Type 2 updates both the record rows and the intercept-list rows for the number, then
            // posts RecordChangedEvent.
            InterceptRecordManager.getInstance().updateFlag(params, flag);
            InterceptListManager.getInstance().updateFlag(params, flag);
            dismissDialog();
            EventBus.getDefault().post(new RecordChangedEvent());
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BN_RECORD_ADD);
            new PhoneMarkReporter().uploadMark(params, flag + "");
        } else if (type == 3) {

            switch (flagGroup.getCheckedRadioButtonId()) {
                case R.id.rb_flag_1:
                    flag = 1;
                    break;
                case R.id.rb_flag_2:
                    flag = 2;
                    break;
                case R.id.rb_flag_3:
                    flag = 3;
                    break;
                default: flag = 0;
            }
            // Type 3 updates the same two tables as type 2 but posts InterceptListChangedEvent,
            // and its record update runs last, after the event and the report.
            InterceptListManager.getInstance().updateFlag(params, flag);
            dismissDialog();
            EventBus.getDefault().post(new InterceptListChangedEvent());
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BN_ADD);
            new PhoneMarkReporter().uploadMark(params, flag + "");
            InterceptRecordManager.getInstance().updateFlag(params, flag);
        }
    }

    /**
     * Rejects empty input without a message. Type 1 checks the custom-sound table and every other
     * type checks the intercept list; an exact match with the trimmed number shows the exists
     * toast and rejects. The whole table is scanned, so the creation-time order does not change
     * the result, and "555 1234" and "5551234" count as different numbers.
     */
    private boolean canAddPhone(String phoneNumber, int type) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if (type == 1) {
            List<CustomSoundNumBean> customSoundNumBeans = GreenDaoManager.getInstance().getCustomSoundNumDao().queryBuilder()
                    .orderDesc(CustomSoundNumBeanDao.Properties.CreateTime)
                    .list();
            for (CustomSoundNumBean bean : customSoundNumBeans) {
                if (TextUtils.equals(phoneNumber.trim(), bean.phoneNum)) {
                    ToastUtils.show(R.string.intercept_record_phone_input_exist);
                    return false;
                }
            }
        } else {
            List<InterceptPhoneListBean> interceptPhoneListBeans = GreenDaoManager.getInstance().getInterceptPhoneListDao().queryBuilder()
                    .orderDesc(InterceptPhoneListBeanDao.Properties.CreateTime)
                    .list();
            for (InterceptPhoneListBean bean : interceptPhoneListBeans) {
                if (TextUtils.equals(phoneNumber.trim(), bean.phoneNum)) {
                    ToastUtils.show(R.string.intercept_record_phone_input_exist);
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Does nothing when no dialog was built, the activity is gone, or the dialog is already
     * hidden.
     */
    private void dismissDialog() {
        if (dialog != null && isActivityAlive()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
