/*
 * First screen of the secure-message feature: it lists IM apps, counts how many are marked
 * protected, and turns the feature on once the needed permissions are granted. onCreate measures
 * the bottom layer and starts a background query; refreshAppListAndCount marks IM apps as
 * protected, counts them, then builds the adapter on the UI thread. Tapping tv_protect re-reads
 * the permission flags and, when both are held, showMessages saves the adapter's list, sets the
 * switch key, opens SecurityMsgActivity and finishes. Otherwise the user is sent to a permission
 * dialog below API 26, or to a guide helper from API 26. onReturnToForeground re-checks the
 * permissions and can finish the flow on its own.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.LoadAppListEvent;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.WeakHandler;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.securitymsg.adapter.AppListAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityMsgFirstActivity extends BaseTitleActivity implements WeakHandler.MessageListener, AppListAdapter.OnItemCheckListener {
  @BindView(R.id.animation_view)
  LottieAnimationView animationView;
  
  @BindView(R.id.ll_bottom_layer)
  LinearLayout llBottomLayer;
  
  private AppListAdapter adapter;
  
  private NotificationAppManager appInfoManager;
  
  private List<NotificationAppInfoBean> appInfoList;
  
  /**
   * Height of llBottomLayer in pixels once laid out; 0 means not yet measured, and the adapter is
   * built only after it is positive.
   */
  private int bottomLayerHeight = 0;
  
  private ImageView check1View;
  
  private ImageView check2View;
  
  private ImageView closeView;
  
  private LinearLayout descLayout;
  
  /**
   * Below API 26 this holds the overlay check result; from API 26 updatePermissionStatus always
   * sets it true.
   */
  private boolean hasNotificationAccess = true;
  
  /**
   * True when the notification listener is enabled for this app.
   */
  private boolean hasSystemPermission = false;
  
  private TextView openView;
  
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  
  private AlertDialog permissionDialog;
  
  private boolean permissionChecked = false;
  
  /**
   * Shared by requestPermissionGuide and onNoDoubleClick, which create it with different
   * arguments; whichever path runs first decides the helper that is later reused.
   */
  private PermissionGuideHelper permissionGuideHelper;
  
  /**
   * Number of listed apps marked protected; it drives the button label and whether the button is
   * enabled.
   */
  private int protectedAppCount = 0;
  
  /**
   * Set false when overlay is restricted below API 26; it then hides the dialog's first
   * description and stops later overlay re-checks.
   */
  private boolean shouldShowSwitchDesc = true;
  
  private TextView titleText;
  
  @BindView(R.id.tv_protect)
  TextView tvProtect;
  
  public static void start(Context paramContext) {
    Intent intent = new Intent(paramContext, SecurityMsgFirstActivity.class);
    // Callers launching through here always pass this extra as false.
    intent.putExtra("key_has_permission", false);
    paramContext.startActivity(intent);
  }
  
  private void dismissPermissionDialog() {
    // Guarded so it can be called from onDestroy or after permissions change without touching a
    // dialog that was never built or is already hidden.
    if (this.permissionDialog != null && this.permissionDialog.isShowing())
      this.permissionDialog.dismiss(); 
  }
  
  private void loadAppInfo() {
    // The app query in refreshAppListAndCount runs off the UI thread; that method posts its own UI
    // work back.
    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
          public void run() {
            SecurityMsgFirstActivity.this.refreshAppListAndCount();
          }
        });
  }
  
  /**
   * Must run off the UI thread; it is called from loadAppInfo's executor and from the BACKGROUND
   * EventBus handler. The count restarts at 0 on each call, so a reload does not add to the old
   * total.
   */
  private void refreshAppListAndCount() {
    this.protectedAppCount = 0;
    this.appInfoList = this.appInfoManager.queryImApps();
    if (this.appInfoList != null) {
      for (int i = 0; i < this.appInfoList.size(); i++) {
        NotificationAppInfoBean notificationAppInfoBean = this.appInfoList.get(i);
        // IM apps are protected by default
        if (notificationAppInfoBean.isImApp())
          notificationAppInfoBean.setOpenSecurityMsgApp(true); 
        if (notificationAppInfoBean.getOpenSecurityMsgApp())
          this.protectedAppCount++; 
      } 
    } else {
      // A null query result becomes an empty list, so the adapter always gets a non-null list.
      this.appInfoList = new ArrayList<>();
    } 
    runOnUiThread(new Runnable() {
          public void run() {
            SecurityMsgFirstActivity.this.tvProtect.setText(SecurityMsgFirstActivity.this.getString(R.string.btn_protect_app_desc, Integer.valueOf(SecurityMsgFirstActivity.this.protectedAppCount)));
            // If the layer is already measured the adapter is set up at once; otherwise the post
            // below waits until after layout so the adapter gets a real height rather than 0.
            if (SecurityMsgFirstActivity.this.bottomLayerHeight > 0) {
              SecurityMsgFirstActivity.this.setupRecyclerAdapter();
              return;
            } 
            SecurityMsgFirstActivity.this.llBottomLayer.post(new Runnable() {
                  public void run() {
                    SecurityMsgFirstActivity.this.bottomLayerHeight = SecurityMsgFirstActivity.this.llBottomLayer.getHeight();
                    SecurityMsgFirstActivity.this.setupRecyclerAdapter();
                  }
                });
          }
        });
  }
  
  private void requestPermissionGuide() {
    if (this.permissionGuideHelper == null)
      this.permissionGuideHelper = PermissionGuideFactory.createHelper(this, 2, 1); 
    this.permissionGuideHelper.start();
  }
  
  private void setupRecyclerAdapter() {
    // The first call creates the adapter with the measured height and attaches it; later calls,
    // such as after a LoadAppListEvent, only swap the list.
    if (this.adapter == null) {
      this.adapter = new AppListAdapter(this, this.appInfoList, this.bottomLayerHeight);
      this.adapter.setOnItemCheckListener(this);
      this.recyclerView.setAdapter(this.adapter);
      return;
    } 
    this.adapter.setApps(this.appInfoList);
  }
  
  private void showMessages() {
    // With no app protected, nothing is saved and the screen stays open.
    if (this.protectedAppCount <= 0)
      return; 
    // Writes each app from the adapter's current list, checkbox state included, in the background;
    // the activity finishes without waiting for these writes.
    AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
          public void run() {
            if (SecurityMsgFirstActivity.this.adapter != null) {
              List<NotificationAppInfoBean> list = SecurityMsgFirstActivity.this.adapter.getApps();
              if (list != null && list.size() > 0) {
                for (NotificationAppInfoBean bean : list)
                  NotificationAppManager.getInstance().insertOrReplaceApp(bean); 
              } 
            } 
          }
        });
    KeyValueCache.getInstance().putBoolean("key_security_msg_switch_on", true);
    startActivity(new Intent(this, SecurityMsgActivity.class));
    finish();
  }
  
  private void showPermissionDialog() {
    if (this.permissionDialog == null) {
      // The dialog and its child views are built once and cached; later calls only refresh text
      // and visibility.
      this.permissionDialog = (new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog)).create();
      View view = View.inflate(this, R.layout.dialog_securitymsg_permission, null);
      this.permissionDialog.setView(view);
      this.permissionDialog.setCancelable(true);
      this.permissionDialog.setCanceledOnTouchOutside(false);
      this.descLayout = (LinearLayout)view.findViewById(R.id.ll_desc1);
      this.titleText = (TextView)view.findViewById(R.id.tv_title);
      this.check1View = (ImageView)view.findViewById(R.id.iv_check1);
      this.check2View = (ImageView)view.findViewById(R.id.iv_check2);
      this.closeView = (ImageView)view.findViewById(R.id.iv_close);
      this.openView = (TextView)view.findViewById(R.id.tv_open);
    } 
    // Listeners are set again on every call; each set replaces the previous one.
    this.closeView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param1View) {
            SecurityMsgFirstActivity.this.dismissPermissionDialog();
          }
        });
    this.openView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View param1View) {
            // Flags are refreshed before the guide starts; onReturnToForeground re-reads them when
            // the user comes back.
            SecurityMsgFirstActivity.this.updatePermissionStatus();
            SecurityMsgFirstActivity.this.requestPermissionGuide();
          }
        });
    this.descLayout.setVisibility(this.shouldShowSwitchDesc ? View.VISIBLE : View.GONE);
    // The title gets 1 when at least one flag is set and 2 when neither is.
    if (this.hasNotificationAccess || this.hasSystemPermission) {
      this.titleText.setText(getString(R.string.securitymsg_permission_title, Integer.valueOf(1)));
    } else {
      this.titleText.setText(getString(R.string.securitymsg_permission_title, Integer.valueOf(2)));
    } 
    this.check1View.setVisibility(this.hasNotificationAccess ? View.VISIBLE : View.GONE);
    this.check2View.setVisibility(this.hasSystemPermission ? View.VISIBLE : View.GONE);
    // The dialog is shown only if it is not already visible and the activity is alive, which
    // avoids showing a window for a finishing activity.
    if (this.permissionDialog != null && !this.permissionDialog.isShowing() && isActivityAlive()) {
      this.permissionDialog.setCancelable(true);
      this.permissionDialog.show();
      Window window = this.permissionDialog.getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      window.setBackgroundDrawable(new ColorDrawable(0));
      // Width is set after show() so it applies to the shown window; on a 1080 px wide screen,
      // 1080 × 0.81 = 874.8, cast down to 874.
      layoutParams.width = (int)(ScreenUtils.getScreenWidth((Context)this) * 0.81F);
      window.setAttributes(layoutParams);
    } 
  }
  
  private void updatePermissionStatus() {
    // Below API 26, a restricted overlay counts as granted and hides the switch description;
    // otherwise overlay capability is checked directly. From API 26 only the notification listener
    // decides the outcome.
    if (Build.VERSION.SDK_INT < 26) {
      if (OverlayPermission.getInstance().isOverlayRestricted()) {
        this.hasNotificationAccess = true;
        this.shouldShowSwitchDesc = false;
      } else {
        this.hasNotificationAccess = OverlayPermission.getInstance().checkOverlayCapability();
      } 
    } else {
      this.hasNotificationAccess = true;
    } 
    this.hasSystemPermission = PermissionUtils2.isNotificationListenerEnabled(this);
  }
  
  @Override
  public void onItemChecked(boolean paramBoolean) {
    // Adapter callback for each checkbox change. Example: count 1, uncheck gives 0 and the button
    // is disabled; an extra uncheck would give -1, which is clamped to 0.
    if (paramBoolean) {
      this.protectedAppCount++;
    } else {
      this.protectedAppCount--;
      if (this.protectedAppCount < 0)
        this.protectedAppCount = 0; 
    } 
    this.tvProtect.setText(getString(R.string.btn_protect_app_desc, Integer.valueOf(this.protectedAppCount)));
    if (this.protectedAppCount <= 0) {
      this.tvProtect.setEnabled(false);
    } else {
      this.tvProtect.setEnabled(true);
    } 
  }
  
  /**
   * BACKGROUND mode keeps refreshAppListAndCount off the main thread; only events of type 2
   * trigger a reload.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onLoadAppListFinished(LoadAppListEvent paramLoadAppListEvent) {
    if (paramLoadAppListEvent != null && paramLoadAppListEvent.getType() == 2)
      refreshAppListAndCount(); 
  }
  
  @Override
  public void onMessage(Message paramMessage) {}
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_securitymsg_layout);
    ButterKnife.bind(this);
    // The check prevents registering twice, which EventBus rejects.
    if (!EventBus.getDefault().isRegistered(this))
      EventBus.getDefault().register(this); 
    setTitle(R.string.security_msg);
    // First height measurement after layout; refreshAppListAndCount posts its own if this has not
    // run yet.
    this.llBottomLayer.post(new Runnable() {
          public void run() {
            SecurityMsgFirstActivity.this.bottomLayerHeight = SecurityMsgFirstActivity.this.llBottomLayer.getHeight();
          }
        });
    this.appInfoManager = NotificationAppManager.getInstance();
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Shows a count of 0 until the background query finishes.
    this.tvProtect.setText(getString(R.string.btn_protect_app_desc, Integer.valueOf(this.protectedAppCount)));
    loadAppInfo();
    this.tvProtect.setOnClickListener(this);
    // The Lottie animation starts looping after a 200 ms delay.
    this.animationView.postDelayed(new Runnable() {
          public void run() {
            SecurityMsgFirstActivity.this.animationView.loop(true);
            SecurityMsgFirstActivity.this.animationView.playAnimation();
          }
        },200L);
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps a visible dialog from outliving the activity's window; the animation
    // is cancelled for the same reason.
    dismissPermissionDialog();
    if (this.animationView != null)
      this.animationView.cancelAnimation(); 
  }
  
  @Override
  protected void onNoDoubleClick(View paramView) {
    // Other ids fall through to the base class; only tv_protect runs the permission flow.
    if (paramView.getId() != R.id.tv_protect) {
      super.onNoDoubleClick(paramView);
      return;
    } 
    updatePermissionStatus();
    if (this.hasSystemPermission && this.hasNotificationAccess) {
      showMessages();
    } else if (Build.VERSION.SDK_INT < 26) {
      showPermissionDialog();
    } else {
      // On API 26 and above no dialog is used; the guide helper is started straight away.
      if (this.permissionGuideHelper == null)
        this.permissionGuideHelper = PermissionGuideFactory.createHelper(this, 1); 
      this.permissionGuideHelper.start();
    } 
  }
  
  @Override
  protected void onReturnToForeground() {
    super.onReturnToForeground();
    // Below API 26 the checks run only while the dialog is open, so leaving and returning without
    // it changes nothing.
    if (Build.VERSION.SDK_INT < 26) {
      if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
        if (this.check1View != null) {
          // Overlay is re-checked only when the restricted path did not already force access to
          // true.
          if (this.shouldShowSwitchDesc)
            this.hasNotificationAccess = OverlayPermission.getInstance().checkOverlayCapability(); 
          this.check1View.setVisibility(!this.hasNotificationAccess ? View.GONE : View.VISIBLE);
        } 
        if (this.titleText != null) {
          this.hasSystemPermission = PermissionUtils2.isNotificationListenerEnabled(this);
          if (this.hasNotificationAccess || this.hasSystemPermission) {
            this.titleText.setText(getString(R.string.securitymsg_permission_title, Integer.valueOf(1)));
          } else {
            this.titleText.setText(getString(R.string.securitymsg_permission_title, Integer.valueOf(2)));
          } 
          this.check2View.setVisibility(this.hasSystemPermission ? View.VISIBLE : View.GONE);
        } 
        // When both are now granted, the dialog closes and the feature turns on without another
        // tap.
        if (this.hasNotificationAccess && this.hasSystemPermission) {
          dismissPermissionDialog();
          showMessages();
        } 
      } 
    } else {
      updatePermissionStatus();
      // From API 26, having the listener enabled is enough; showMessages still does nothing if no
      // app is protected.
      if (this.hasSystemPermission) {
        dismissPermissionDialog();
        showMessages();
      } 
    } 
  }
}
