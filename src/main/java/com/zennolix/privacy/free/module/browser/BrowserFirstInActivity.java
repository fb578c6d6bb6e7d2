/*
 * First-run screen for the safe browser. Tapping start sets "key_firstin_browser" to false, opens
 * SafeBrowserActivity and finishes this screen, so back does not return here. The agreement text
 * becomes a privacy-policy link based on where its bracket characters sit.
 */
package com.zennolix.privacy.free.module.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.webview.WebViewActivity;

import java.util.Calendar;

public class BrowserFirstInActivity extends BaseTitleActivity {
    /**
     * Time of the last tap on the policy link, used to drop taps that come within 800 ms of each
     * other.
     */
    private long lastClickTime2 = 0;

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_start)
    TextView tvStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstin_browser_layout);
        ButterKnife.bind(this);
        setBrowserTheme();
        setTitle(R.string.safe_browing);

        tvStart.setOnClickListener(this);
        tvAgreement.setText(buildAgreementText());
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is transparent, so tapping the link shows no highlight box.
        tvAgreement.setHighlightColor(0);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                KeyValueCache.getInstance().putBoolean("key_firstin_browser", false);
                startActivity(new Intent(this, SafeBrowserActivity.class));
                finish();
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    // Styles the part between '[' and ']' as a privacy policy link
    private SpannableString buildAgreementText() {
        String login = this.getString(R.string.firstin_browser_agreement);
        SpannableString spanStr = new SpannableString(login);
        int start = 0;
        int end = 0;
        char[] chars = login.toCharArray();
        // The loop keeps the last '[' and the last ']'. For "Read [Policy]", start is 5 and end is
        // 12.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch == '[') {
                start = i;
            } else if (ch == ']') {
                end = i;
            }
        }
        // The underline and color cover start..end+1, including both brackets. The clickable span
        // covers only start+1..end, the text between them (6..12 in the example).
        spanStr.setSpan(new UnderlineSpan(), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                long curTime2 = Calendar.getInstance().getTimeInMillis();
                // A dropped tap still updates the timestamp, so a burst of quick taps keeps being
                // ignored until 800 ms pass without a tap.
                if (curTime2 - lastClickTime2 <= 800) {
                    lastClickTime2 = curTime2;
                    return;
                }
                lastClickTime2 = curTime2;
                WebViewActivity.start(BrowserFirstInActivity.this, "https://policy.example/privacy", getString(R.string.privacy_policy));
            }
        }, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2ED0C3)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }
}
