/*
 * A first-use screen that asks the user to turn on password protection before opening either
 * bookmark management or download management. The "from" extra chooses which one: 3 picks the
 * bookmark title, text and BookmarkActivity, and any other value picks the download ones and
 * BrowserDownloadActivity. Pressing open either starts password setup or, if a password already
 * exists, shows a confirm dialog. That dialog may in turn require a secret question, handled
 * through onActivityResult. A FinishPageEvent arriving over EventBus closes the page.
 */
package com.zennolix.privacy.free.module.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.FinishPageEvent;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.module.applock.AppLockSettingActivity;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarkFirstActivity extends BaseTitleActivity {

    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * This default of 3 applies when the intent has no "from" extra, so the bookmark variant is
     * shown.
     */
    private int from = 3;
    private Dialog dialog;

    // 打开书签首次引导流程。
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, BookmarkFirstActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_first);

        // The isRegistered check keeps the page from registering twice; onDestroy unregisters it
        // the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitle(R.string.bookmark_manage);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("from")) {
            // The title set just above is replaced here whenever the extra is present.
            from = intent.getIntExtra("from", 3);
            if (from == 3) {
                setTitle(getString(R.string.bookmark_manage));
            } else {
                setTitle(getString(R.string.download_manager));
            }
        }
        // Binding runs after setContentView and before tvDesc is used just below.
        ButterKnife.bind(this);

        if (from == 3) {
            tvDesc.setText(getString(R.string.enable_password_tip));
        } else {
            tvDesc.setText(getString(R.string.enable_download_pwd_tip));
        }

        initListeners();
    }

    private void initListeners() {
        tvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open:
                enablePasswordLock();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void enablePasswordLock() {
        if (AppLockHelper.hasPassword()) {
            showPasswordDialog();
        } else {
            // Without a password, the user goes to password setup, passing the same "from" value
            // and an empty string.
            AppLockSettingActivity.startPage(this, from, "");
        }
    }

    private void showPasswordDialog() {
        // The dialog is built once and reused. Its message is built from "from" at creation time,
        // and "from" does not change after onCreate.
        if (dialog == null) {
            dialog = DialogFactory.createTipDialog(
                    this,
                    getString(R.string.tip),
                    AppLockHelper.getFirstUseTip(this, from),
                    getString(R.string.sure),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First use is marked done before branching, so it is recorded
                            // whichever path follows.
                            AppLockHelper.markFirstUseDone(from);
                            if (!AppLockHelper.hasSecretQuestion()) {
                                // Request code 20 must match the check in onActivityResult. Only a
                                // RESULT_OK reply there opens the target.
                                SecretQuestionActivity.startForResult(BookmarkFirstActivity.this, from, 20);
                            } else {
                                openTarget();
                            }
                        }
                    },
                    false
            );
        }

        // The dialog is shown only while the activity is alive and not already showing it, which
        // avoids stacking it on repeated taps.
        if (isActivityAlive() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // 进入书签或下载管理页面。
    private void openTarget() {
        if (from == 3) {
            startActivity(new Intent(this, BookmarkActivity.class));
        } else {
            startActivity(new Intent(this, BrowserDownloadActivity.class));
        }
        // The page finishes after starting the target, so back from the target does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandle(FinishPageEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 20) {
            openTarget();
        }
    }
}
