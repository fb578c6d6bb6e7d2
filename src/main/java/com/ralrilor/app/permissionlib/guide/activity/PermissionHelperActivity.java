package com.ralrilor.app.permissionlib.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent, single-instance activity that PermissionGuideHelper starts the settings screens
 * from; the helper follows it through ActivityLifecycleWatcher. Relaunching it brings this same
 * instance back to the front, which is how the helper learns the user returned. The extra
 * KEY_FINISH_SELF closes it.
 */
public class PermissionHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finishIfAsked(intent);
    }

    private void finishIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra("KEY_FINISH_SELF", false)) {
            finish();
        }
    }
}
