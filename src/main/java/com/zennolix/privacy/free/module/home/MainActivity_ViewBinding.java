/*
 * Connects MainActivity's view fields to the views of an inflated layout and later clears them.
 * The constructor looks up each resource id under the given root view, checks the view's type and
 * assigns it straight into the activity's package-visible field, so the activity can use llTop,
 * recyclerView and the rest only after this constructor has run. unbind reverses that work once:
 * it drops its own reference to the activity and sets every bound field back to null, so a second
 * call fails with IllegalStateException.
 */
package com.zennolix.privacy.free.module.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; once it is null the bindings count as cleared, which is
   * exactly what unbind checks.
   */
  private MainActivity target;

  /**
   * The source view must already contain all twenty-five ids; every lookup is required, so a
   * missing view or one of another class stops construction with an exception whose message names
   * the field, such as field 'btnVirus'.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivLockTop = Utils.findRequiredViewAsType(source, R.id.iv_lock_top, "field 'ivLockTop'", ImageView.class);
    target.btnVirus = Utils.findRequiredViewAsType(source, R.id.btn_virus, "field 'btnVirus'", LinearLayout.class);
    target.mTvIgnoreList = Utils.findRequiredViewAsType(source, R.id.tv_ignore_list, "field 'mTvIgnoreList'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    target.drawerlayout = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'drawerlayout'", DrawerLayout.class);
    target.btnClean = Utils.findRequiredViewAsType(source, R.id.btn_clean, "field 'btnClean'", LinearLayout.class);
    target.btnSecret = Utils.findRequiredViewAsType(source, R.id.btn_secret, "field 'btnSecret'", LinearLayout.class);
    target.btnSafe = Utils.findRequiredViewAsType(source, R.id.btn_safe, "field 'btnSafe'", LinearLayout.class);
    target.tvProtectedApp = Utils.findRequiredViewAsType(source, R.id.tv_protected_app, "field 'tvProtectedApp'", TextView.class);
    // The six tiles from bt_message to bt_battery are expected as FrameLayout, so the layout must
    // use that class or a subclass for them.
    target.btMessage = Utils.findRequiredViewAsType(source, R.id.bt_message, "field 'btMessage'", FrameLayout.class);
    target.btWifi = Utils.findRequiredViewAsType(source, R.id.bt_wifi, "field 'btWifi'", FrameLayout.class);
    target.btNotification = Utils.findRequiredViewAsType(source, R.id.bt_notification, "field 'btNotification'", FrameLayout.class);
    target.btMemory = Utils.findRequiredViewAsType(source, R.id.bt_memory, "field 'btMemory'", FrameLayout.class);
    target.btCpu = Utils.findRequiredViewAsType(source, R.id.bt_cpu, "field 'btCpu'", FrameLayout.class);
    target.btBattery = Utils.findRequiredViewAsType(source, R.id.bt_battery, "field 'btBattery'", FrameLayout.class);
    target.clSecurityLevel = Utils.findRequiredViewAsType(source, R.id.cl_security_level, "field 'clSecurityLevel'", ConstraintLayout.class);
    target.tvDangerLevel = Utils.findRequiredViewAsType(source, R.id.tv_danger_level, "field 'tvDangerLevel'", TextView.class);
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local first, so the fields below can still be nulled after
    // this.target is gone.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a repeated call sees null at once and throws
    // instead of nulling everything twice.
    this.target = null;

    // Nulling every field lets the activity drop its references to the views once the bindings are
    // released.
    target.llTop = null;
    target.ivLockTop = null;
    target.btnVirus = null;
    target.mTvIgnoreList = null;
    target.tvSetting = null;
    target.tvCheckUpdate = null;
    target.tvFeedback = null;
    target.drawerlayout = null;
    target.btnClean = null;
    target.btnSecret = null;
    target.btnSafe = null;
    target.tvProtectedApp = null;
    target.btMessage = null;
    target.btWifi = null;
    target.btNotification = null;
    target.btMemory = null;
    target.btCpu = null;
    target.btBattery = null;
    target.clSecurityLevel = null;
    target.tvDangerLevel = null;
    target.ivTitleLeft = null;
    target.recyclerView = null;
    target.tvAppName = null;
    target.tvTitleText = null;
    target.ivMore = null;
  }
}
