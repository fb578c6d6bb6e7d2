/*
 * Shows a centred, dialog-sized popup about leftover junk, built from the first entry of the list
 * that JunkApkNotifier holds in a static field. onCreate resizes the window, binds the views and
 * fills them in bindJunkItem, which closes the screen at once when the list is null or empty. The
 * close icon just finishes, while the clean button opens MainActivity with notice extras and then
 * finishes.
 */
package com.zennolix.privacy.free.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseAppCompatActivity;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.setting.navigation.JunkApkNotifier;
import com.ralrilor.app.commonlib.greendao.bean.CleanItem;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

import java.util.ArrayList;

/**
 * 描述：残留tips弹窗
 */
public class InstallJunkTipActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_clean)
    TextView tvClean;

    private ArrayList<CleanItem> junkItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstalljunktip_layout);
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 81 percent of the screen width, truncated to an int; a 1080 px wide screen
            // gives (int) 874.8 = 874 px. Any exception while changing the window is ignored, and
            // the default size stays.
            params.width = (int) (ScreenUtils.getScreenWidth(this) * 0.81f);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        } catch (Exception e) {
        }
        ButterKnife.bind(this);
        ivClose.setOnClickListener(this);
        tvClean.setOnClickListener(this);
        bindJunkItem();


    }

    private void bindJunkItem() {
        // The list is read from the shared static field, not from the intent, so it must be set
        // before this activity starts or the popup closes straight away.
        junkItems = JunkApkNotifier.junkItems;
        if (junkItems != null && junkItems.size() > 0) {
            CleanItem item = junkItems.get(0);
            // A null icon falls back to the launcher icon.
            if (item.icon != null) {
                ivIcon.setImageDrawable(item.icon);
            } else {
                ivIcon.setImageResource(R.mipmap.ic_launcher);
            }
            // Only the first item is shown: its name and its totalSize, formatted as a file size,
            // fill the tip text.
            tvDesc.setText(getString(R.string.noti_install_junk_tip2, item.name, TextFormatUtils.formatFileSize(item.totalSize)));
        } else {
            finish();
        }

    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_clean:
                // open the main page from the notice with the junk-clean type
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromPage", "notice");
                intent.putExtra("type", 1221683);
                startActivity(intent);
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
