/*
 * Shows a guide view in its own activity, pinned to the bottom of a window whose layout extends
 * under a transparent status bar. The static start method puts a GuideConfig into the launch
 * intent under "key_view_info", and onCreate reads it back to build and animate a GuideView. If
 * that extra is missing, onCreate finishes at once. Closing can come from the GuideView through
 * the CloseListener callback, which runs dismiss; dismiss stops the animation before finishing.
 */
package com.ralrilor.app.permissionlib.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrilor.app.permissionlib.R;

import permission.guide.DialogCloseListener;
import permission.guide.GuideConfig;
import permission.guide.GuideView;

public class DialogActivity extends Activity implements GuideView.CloseListener {
    public GuideConfig viewInfo;
    public GuideView guideView;
    public FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the window draws its own system bar background with a transparent status
        // bar, and the layout flags let content sit beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Portrait is requested only below API 26; on newer versions the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent!=null && intent.hasExtra("key_view_info")) {
            rootLayout = new FrameLayout(this);
            viewInfo  = (GuideConfig) intent.getSerializableExtra("key_view_info");
            guideView = new GuideView(this, viewInfo, this);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the guide is full width and as tall
            // as its content, held at the bottom by the gravity below.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-2);
            lp.gravity = Gravity.BOTTOM;
            rootLayout.addView(guideView, lp);
            setContentView(rootLayout);
            guideView.startAnimation();
            // Making the guide view clickable lets it consume taps on itself, so only taps outside
            // it reach the root layout's listener.
            rootLayout.setOnClickListener(new DialogCloseListener(DialogActivity.this));
            guideView.setClickable(true);
        }else{
            finish();
        }
    }

    /**
     * Returns silently if either argument is null, and any exception from starting the activity is
     * swallowed, so a failed launch shows nothing and reports nothing.
     */
    public static void start(Activity activity, GuideConfig viewInfo) {
        try {
            if (activity == null || viewInfo == null)return;
            Intent intent = new Intent(activity, DialogActivity.class);
            intent.putExtra("key_view_info", viewInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
        }catch (Exception e){
        }
    }

    @Override
    public void onClose() {
        dismiss();
    }

    /**
     * guideView is null when onCreate finished early for a missing extra, so the animation stop is
     * guarded.
     */
    public void dismiss(){
        if (guideView!=null)guideView.stopAnimation();
        finish();
    }
}
