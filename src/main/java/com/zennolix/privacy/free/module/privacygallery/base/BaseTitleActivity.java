/*
 * Base activity that wraps a subclass layout in a shared title-bar layout. It then binds views,
 * optionally registers with EventBus, wires the title-bar clicks and calls initData. In onCreate,
 * window styling comes first and the subclass layout is placed in the base container before
 * setContentView. initData runs last, so subclasses see bound views. Clicks pass through an 800 ms
 * debounce to onViewClick, permission results go to a helper, and onDestroy releases the bindings,
 * the EventBus registration and the presenter.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.permission.PermissionRequester;
import com.google.android.material.appbar.AppBarLayout;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.ViewUtils;
import com.ralrilor.app.commonlib.widget.FitSystemWindowsLinearLayout;

import java.util.Calendar;
import java.util.List;

public abstract class BaseTitleActivity<P extends Presenter> extends AppCompatActivity implements View.OnClickListener, ActivityContract {

    @BindView(R.id.base_root)
    FitSystemWindowsLinearLayout baseRootView;
    @BindView(R.id.baseTileBar)
    AppBarLayout baseTileBar;
    @BindView(R.id.iv_pre)
    ImageView mRightImg;
    @BindView(R.id.top_pre)
    TextView mRightText;
    @BindView(R.id.top_back)
    ImageView mTopBack;
    @BindView(R.id.top_title)
    TextView mTopTitle;
    protected P presenter;
    /**
     * Receives forwarded permission results while set, and is cleared in onDestroy.
     */
    private PermissionRequester permissionHelper;
    private int lastClickedId = 0;
    private long lastClickTime = 0;
    private Unbinder unbinder;
    /**
     * Ids listed here get no pass for being a different view than the last click; they fire only
     * after an 800 ms gap since any click.
     */
    protected List<Integer> ignoreClickIds = null;

    /**
     * Returning true gives a titleless fullscreen window instead of the transparent status-bar
     * styling.
     */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why window styling comes
        // before the layout is inflated and set.
        if (isFullScreen()) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ScreenUtils.setActivityNavigationBarColor(this, getResources().getColor(R.color.black));
        }
        // The subclass layout from getLayoutId is inflated without a parent and added into
        // base_container inside the shared title layout.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_base_title_layout,
                null);
        ((FrameLayout) rootView.findViewById(R.id.base_container)).addView(View.inflate(this,
                getLayoutId(savedInstanceState), null));
        if (rootView != null) {
            try {
                setContentView(rootView);
                // ButterKnife.bind(this) finds views in the content view, so it must follow
                // setContentView. A failure is only logged, which leaves the title-bar fields null
                // and makes the listener calls below throw NullPointerException.
                unbinder = ButterKnife.bind(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.usesEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // The back icon's touch area is extended by 10 dp, converted to pixels for the current
        // density.
        int dp10 = DensityUtils.dpToPx(10.0F);
        ViewUtils.extendTouchArea(mTopBack, dp10);
        mTopBack.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        ScreenUtils.setImmersiveStatusBarMode(this, true);
        // initData runs after views are bound and listeners set, so subclasses can use the title
        // bar inside it.
        initData(savedInstanceState);
    }

    public boolean usesEventBus() {
        return false;
    }

    /**
     * Also forces the back icon visible before setting its image.
     */
    protected void setBackIcon(int resId) {
        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(resId);
    }

    /**
     * Writes the string resource into the custom title view rather than the window title.
     */
    @Override
    public void setTitle(int resId) {
        mTopTitle.setText(this.getResources().getString(resId));
    }

    public void setTitleText(String str) {
        mTopTitle.setText(str);
    }

    @Override
    public void onClick(View view) {
        long curTime = Calendar.getInstance().getTimeInMillis();
        // Same rule as the fragment base: a different non-ignored view, or a gap over 800 ms,
        // fires; otherwise the click is swallowed but still resets the timer.
        if (((lastClickedId != view.getId()) && (ignoreClickIds == null || !ignoreClickIds.contains(view.getId()))) || ((curTime - lastClickTime) > 800)) {
            lastClickedId = view.getId();
            lastClickTime = curTime;
            onViewClick(view);
        } else {
            lastClickedId = view.getId();
            lastClickTime = curTime;
        }
    }

    /**
     * Only the back icon is handled here, so an override that skips super loses back handling.
     */
    protected void onViewClick(View view) {
        if (view.getId() == R.id.top_back) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Bindings are released before the presenter is destroyed; the unbinder is nulled so
        // unbind is never called twice.
        super.onDestroy();
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
        if (this.usesEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        permissionHelper = null;
    }

    /**
     * Results are forwarded only while permissionHelper is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
