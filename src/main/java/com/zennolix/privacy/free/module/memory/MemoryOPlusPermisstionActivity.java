/*
 * Explains a permission step before a memory-speed or power-saving scan and, on the next button,
 * runs a permission guide with this activity as its listener. contentType from the
 * "content_o_type" extra picks the wording: 1 switches the text and title to power saving, and any
 * other value keeps memory speed. When the guide reports every permission granted, it opens the
 * matching battery or memory scan screen and finishes; otherwise the activity stays open.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.module.battery.ScanBatteryActivity;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

public class MemoryOPlusPermisstionActivity extends BaseTitleActivity implements IPSChangedListener {

    private int contentType = 0;//0,手机加速，1，省电模式


    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_next)
    TextView tvNext;
    private volatile boolean isFinished = false;


    private PermissionGuideHelper permissionGuideHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_o_plus_permission);
        ButterKnife.bind(this);
        setTitle(R.string.acce_memory);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0, the memory-speed wording, when the extra is absent.
            contentType = intent.getIntExtra("content_o_type", 0);
        }

        if (contentType == 1) {
            //省电
            tvContent.setText(getString(R.string.permission_o_battery_content));
            setTitle(R.string.save_power);
        }

        tvNext.setOnClickListener(this);

    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_next) {
            // The helper is created on the first tap and reused on later taps.
            if (permissionGuideHelper == null) {
                permissionGuideHelper = PermissionGuideFactory.createHelper(this, 0);
            }
            permissionGuideHelper.start(this);

        } else {
            super.onNoDoubleClick(v);
        }
    }

    @Override
    public void finish() {
        super.finish();
        isFinished = true;

    }

    @Override
    public void onStateChanged(int permissionType, boolean isSuc) {

    }

    /**
     * Only an all-success result moves on; a partial grant leaves the user on this screen to try
     * again.
     */
    @Override
    public void onRequestFinished(boolean isAllSuc) {
        if (isAllSuc) {
            if (contentType == 1) {
                //跳转手机省电界面
                startActivity(new Intent(this, ScanBatteryActivity.class));

            } else {
                //跳转手机加速界面
                startActivity(new Intent(this, ScanningMemoryActivity.class));
            }
            finish();
        }
    }
}
