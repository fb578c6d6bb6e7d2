/*
 * Shows one risky app in a centred window and lets the user close it or ask to uninstall it.
 * launch packs package name, app name, threat type and description into the intent. onCreate sizes
 * the window, finds the views, wires both buttons and calls bindTip, which builds a VirusTipBean
 * from those extras and fills icon, title and description. Both buttons pass this as listener and
 * are handled in the overridden onNoDoubleClick.
 */
package com.zennolix.privacy.free.module.killvirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseAppCompatActivity;
import com.zennolix.privacy.free.bean.VirusTipBean;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

/**
 * Real-time protection tip: a newly installed app was found risky. Shows the app and its risk and
 * offers to uninstall it.
 */
public class VirusTipActivity extends BaseAppCompatActivity {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDesc;
    private VirusTipBean tipBean;

    /**
     * Started from the scan service callbacks, which have no activity, hence NEW_TASK.
     */
    public static void launch(Context context, String packageName, String appName, int virusType, String virusDesc) {
        Intent intent = new Intent(context, VirusTipActivity.class);
        // These keys are read back in bindTip; renaming one here needs the same change there.
        intent.putExtra("packageName", packageName);
        intent.putExtra("appName", appName);
        intent.putExtra("virusType", virusType);
        intent.putExtra("virusDesc", virusDesc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virustip_layout);
        // Same window size as the other tip dialogs: 81% of the screen width, centred.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth(this) * 0.81f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        } catch (Exception e) {
        }
        ivIcon = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_uninstall).setOnClickListener(this);
        bindTip(getIntent());
    }

    private void bindTip(Intent intent) {
        tipBean = new VirusTipBean(intent.getStringExtra("packageName"), intent.getStringExtra("appName"),
                intent.getIntExtra("virusType", 0), intent.getStringExtra("virusDesc"));
        // Without a package name there is nothing to show or uninstall, so the tip closes before
        // any view is filled.
        if (TextUtils.isEmpty(tipBean.getPackageName())) {
            finish();
            return;
        }
        try {
            // getApplicationIcon throws when the package is not installed, for example already
            // removed; the app's own launcher icon is shown then.
            ivIcon.setImageDrawable(getPackageManager().getApplicationIcon(tipBean.getPackageName()));
        } catch (Exception e) {
            ivIcon.setImageResource(R.mipmap.ic_launcher);
        }
        // Falls back to the package name when no app name was passed.
        tvTitle.setText(TextUtils.isEmpty(tipBean.getAppName()) ? tipBean.getPackageName() : tipBean.getAppName());
        String typeText;
        // 病毒类型。0:安全威胁，1漏洞威胁，2隐私威胁。
        switch (tipBean.getVirusType()) {
            case 1:
                typeText = getString(R.string.flaw_threat);
                break;
            case 2:
                typeText = getString(R.string.secrecy_threat);
                break;
            // Type 0 and any unknown value get the security-threat label.
            default:
                typeText = getString(R.string.virus_threat);
                break;
        }
        if (!TextUtils.isEmpty(tipBean.getVirusDesc())) {
            // The description is added on a second line through a format string that takes it as
            // its argument.
            typeText = typeText + "\n" + getString(R.string.virus_hight_risk_desc, tipBean.getVirusDesc());
        }
        tvDesc.setText(typeText);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_uninstall:
                // The uninstall is requested, the analytics position is tracked and the tip closes
                // right after.
                AppUtils.uninstallApp(this, tipBean.getPackageName());
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_VIRUS_REALTIME_KILL);
                finish();
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
