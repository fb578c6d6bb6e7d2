/*
 * Builds the about screen: once the layout is set, initViews looks up the text views, fills the
 * version line from AppVersion and a contact line with the address highlighted, and sets an italic
 * face on the app name. Tapping the privacy row opens the privacy policy in WebViewActivity, and
 * any other tapped id goes to the base class.
 */
package com.zennolix.privacy.free.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.utils.AppVersion;
import com.zennolix.privacy.free.module.webview.WebViewActivity;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

public class AboutUsActivity extends BaseTitleActivity {

    private TextView txt_version;//版本信息
    private TextView tv_contact_info;
    private TextView tv_privacy;
    private TextView tv_app_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because findViewById finds nothing until
        // then.
        setContentView(R.layout.activity_about_us);
        setTitle(getString(R.string.about_us));

        initViews();

    }

    private void initViews() {
        txt_version = (TextView) findViewById(R.id.txt_version);
        tv_contact_info = (TextView) findViewById(R.id.txt_contact_info);

        //版本
        txt_version.setText(String.format(getString(R.string.current_version), AppVersion.getVersionName()));
        // The address is inserted into the contact_way text and then the same address is coloured,
        // so both arguments must match for the highlight to find it.
        tv_contact_info.setText(TextFormatUtils.highlightTextWithColor(
                getString(R.string.contact_way, "support@contact.example"), "support@contact.example", "#333333"
        ));

        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_name.setTypeface(TextFormatUtils.loadItalicTypeface(this));

        tv_privacy.setOnClickListener(this);
        tv_app_name.setTypeface(TextFormatUtils.loadItalicTypeface(this));

    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_privacy:
                WebViewActivity.start(this, "https://privacy.example/privacy-policy", getString(R.string.privacy_policy));
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }
}
