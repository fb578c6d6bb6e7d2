/*
 * Collects a feedback message and a contact email and posts them, with device and app details, to
 * a feedback endpoint. start() passes whether the user is a VIP as an extra, and onCreate reads it
 * into vipUser for the userType field. Tapping send validates the message and the email in
 * onNoDoubleClick. submitFeedback then disables the send button, builds the parameter map and
 * sends it. The callback turns the button back on after a failure, or finishes the screen after a
 * success.
 */
package com.zennolix.privacy.free.module.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.BaseResponseBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.http.HttpRequestUtils;
import com.zennolix.privacy.free.common.utils.AppVersion;
import com.ralrilor.app.commonlib.http.callback.ResponseCallback;
import com.ralrilor.app.commonlib.utils.LocaleUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

public class FeedBackActivity extends BaseTitleActivity {

    @BindView(R.id.edt_message)
    EditText edtMessage;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.txt_send)
    TextView txtSend;

    /**
     * Defaults to false when the activity is started without the key_vip extra or without an
     * intent.
     */
    private boolean vipUser = false;

    public static void start(Context context, boolean isVip) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        starter.putExtra("key_vip", isVip);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must come before the listener is set on txtSend, since the annotated fields are
        // null until bind runs.
        ButterKnife.bind(this);

        setTitle(R.string.problem_feedback);
        txtSend.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            vipUser = intent.getBooleanExtra("key_vip", false);
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.txt_send:
                // Checks run in this order: message, empty email, then email format; the first
                // failure shows its toast and stops. The message is tested untrimmed, so text of
                // only spaces counts as content.
                if (TextUtils.isEmpty(edtMessage.getText().toString())) {
                    ToastUtils.show(R.string.input_feedback);
                    return;
                }
                // The email is trimmed before the empty and format checks and is sent trimmed.
                String email = edtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(R.string.please_input_email);
                    return;
                } else if (!TextFormatUtils.isValidEmail(email)) {
                    ToastUtils.show(R.string.email_error_tip);
                    return;
                }
                // The message is read again from its field, so it is sent untrimmed.
                submitFeedback(edtMessage.getText().toString(), email);
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    public void submitFeedback(String message, String email) {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;

        // Disabling the button before the request keeps further taps from sending the same
        // feedback while it is in flight; both failure paths below turn it back on.
        txtSend.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        LocaleUtils.LocaleInfo info = LocaleUtils.getSystemLocale();

        params.put("vcode", String.valueOf(AppVersion.getVersionCode()));
        params.put("vname", String.valueOf(AppVersion.getVersionName()));//版本
        params.put("model", Build.MODEL);                  //手机型号
        // Joins language and country with an underscore, for example en and US give en_US.
        params.put("language", info.getLanguage() + "_" + info.getCountry()); //语言-国家
        params.put("email", email);
        params.put("content", message);
        // Four fields joined by underscores as manufacturer_brand_model_release; for example Acme,
        // acme, X1 and 13 give Acme_acme_X1_13.
        params.put("deviceinfo", manufacturer + "_" + brand + "_" + model + "_" + version);
        params.put("userType", vipUser ? "1" : "0");
        HttpRequestUtils.request("https://api.example/v1/feedback/iapplock", params, new ResponseCallback<BaseResponseBean>(

        ) {
            @Override
            public void onError(Call call, Exception e, long id) {
                txtSend.setEnabled(true);
                ToastUtils.show(R.string.submit_fail);
            }

            @Override
            public void onResponse(BaseResponseBean response, long id) {
                // Success needs a non-null body with error_code 0. A null body or any other code
                // is treated as a failure, but it goes through this branch rather than onError.
                if (response != null && response.getError_code() == 0) {
                    finish();
                    ToastUtils.show(R.string.submit_success);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_FEEDBACK_SUC);
                } else {
                    ToastUtils.show(R.string.submit_fail);
                    txtSend.setEnabled(true);
                }
            }
        });
    }
}
