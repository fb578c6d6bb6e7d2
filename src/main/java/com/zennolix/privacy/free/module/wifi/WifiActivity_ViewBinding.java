/*
 * Connects each view field of a WifiActivity to its view under the given root, and later drops
 * those references. The constructor binds thirty-one fields in order, casting each view to the
 * class named beside it. unbind nulls the same fields and may run only once per binding, since a
 * second call throws.
 */
package com.zennolix.privacy.free.module.wifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.ProgressWheel;

/**
 * Binds the activity's view fields when constructed and clears them in unbind(). Every lookup is
 * required: a missing id, or a view of another type, throws with the field name in the message.
 */
public class WifiActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what marks the bindings as already
   * cleared.
   */
  private WifiActivity target;

  /**
   * Lookups run in field order, so the first missing or mistyped view stops the constructor there
   * and the fields after it stay unset.
   */
  public WifiActivity_ViewBinding(WifiActivity target, View source) {
    this.target = target;

    target.ivStateCenter = Utils.findRequiredViewAsType(source, R.id.iv_state_center, "field 'ivStateCenter'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvStateDesc = Utils.findRequiredViewAsType(source, R.id.tv_state_desc, "field 'tvStateDesc'", TextView.class);
    target.tvOpenWlan = Utils.findRequiredViewAsType(source, R.id.tv_open_wlan, "field 'tvOpenWlan'", TextView.class);
    // Checked against WifiScanView, so the view with id scan_view must be that class or a
    // subclass.
    target.wifiScanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'wifiScanView'", WifiScanView.class);
    target.ivEntranceState = Utils.findRequiredViewAsType(source, R.id.iv_entrance_state, "field 'ivEntranceState'", ImageView.class);
    target.ivArpState = Utils.findRequiredViewAsType(source, R.id.iv_arp_state, "field 'ivArpState'", ImageView.class);
    target.ivSslState = Utils.findRequiredViewAsType(source, R.id.iv_ssl_state, "field 'ivSslState'", ImageView.class);
    target.ivRouterState = Utils.findRequiredViewAsType(source, R.id.iv_router_state, "field 'ivRouterState'", ImageView.class);
    // The four ProgressWheel fields match the four state icons above by name: entrance, ARP, SSL
    // and router.
    target.pbEntrance = Utils.findRequiredViewAsType(source, R.id.pb_entrance, "field 'pbEntrance'", ProgressWheel.class);
    target.pbArp = Utils.findRequiredViewAsType(source, R.id.pb_arp, "field 'pbArp'", ProgressWheel.class);
    target.pbSsl = Utils.findRequiredViewAsType(source, R.id.pb_ssl, "field 'pbSsl'", ProgressWheel.class);
    target.pbRouter = Utils.findRequiredViewAsType(source, R.id.pb_router, "field 'pbRouter'", ProgressWheel.class);
    // llScan and viewAnch are bound as plain View, so the layout may use any view type for these
    // two ids.
    target.llScan = Utils.findRequiredViewAsType(source, R.id.llScan, "field 'llScan'", View.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", NestedScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_wificonnected, "field 'recyclerView'", RecyclerView.class);
    target.viewAnch = Utils.findRequiredViewAsType(source, R.id.viewAnch, "field 'viewAnch'", View.class);
    // The type check uses the class given here, RelativeLayout, not the field's name, so the view
    // with id ll_content must be a RelativeLayout.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    target.tvCurWifi = Utils.findRequiredViewAsType(source, R.id.tv_cur_wifi, "field 'tvCurWifi'", TextView.class);
    target.llDanger = Utils.findRequiredViewAsType(source, R.id.llDanger, "field 'llDanger'", LinearLayout.class);
    target.tvDangerWifiName = Utils.findRequiredViewAsType(source, R.id.tvDangerWifiName, "field 'tvDangerWifiName'", TextView.class);
    target.tvDangerDesc = Utils.findRequiredViewAsType(source, R.id.tvDangerDesc, "field 'tvDangerDesc'", TextView.class);
    target.tvClearWifi = Utils.findRequiredViewAsType(source, R.id.tv_clear_wifi, "field 'tvClearWifi'", TextView.class);
    // The four scan labels and four dividers are bound one by one, each number matching its id,
    // such as tvScanName2 with R.id.tvScanName2.
    target.tvScanName1 = Utils.findRequiredViewAsType(source, R.id.tvScanName1, "field 'tvScanName1'", TextView.class);
    target.tvScanName2 = Utils.findRequiredViewAsType(source, R.id.tvScanName2, "field 'tvScanName2'", TextView.class);
    target.tvScanName3 = Utils.findRequiredViewAsType(source, R.id.tvScanName3, "field 'tvScanName3'", TextView.class);
    target.tvScanName4 = Utils.findRequiredViewAsType(source, R.id.tvScanName4, "field 'tvScanName4'", TextView.class);
    target.viewDivider1 = Utils.findRequiredViewAsType(source, R.id.viewDivider1, "field 'viewDivider1'", View.class);
    target.viewDivider2 = Utils.findRequiredViewAsType(source, R.id.viewDivider2, "field 'viewDivider2'", View.class);
    target.viewDivider3 = Utils.findRequiredViewAsType(source, R.id.viewDivider3, "field 'viewDivider3'", View.class);
    target.viewDivider4 = Utils.findRequiredViewAsType(source, R.id.viewDivider4, "field 'viewDivider4'", View.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local first, so the views below can still be nulled through the
    // local once this.target is null.
    WifiActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the views, so a repeat call throws instead of running again.
    this.target = null;

    // Nulling every view field lets the activity drop its hold on the layout's views; any use of
    // them after unbind meets null.
    target.ivStateCenter = null;
    target.tvState = null;
    target.tvStateDesc = null;
    target.tvOpenWlan = null;
    target.wifiScanView = null;
    target.ivEntranceState = null;
    target.ivArpState = null;
    target.ivSslState = null;
    target.ivRouterState = null;
    target.pbEntrance = null;
    target.pbArp = null;
    target.pbSsl = null;
    target.pbRouter = null;
    target.llScan = null;
    target.bottomSheet = null;
    target.recyclerView = null;
    target.viewAnch = null;
    target.llContent = null;
    target.tvCurWifi = null;
    target.llDanger = null;
    target.tvDangerWifiName = null;
    target.tvDangerDesc = null;
    target.tvClearWifi = null;
    target.tvScanName1 = null;
    target.tvScanName2 = null;
    target.tvScanName3 = null;
    target.tvScanName4 = null;
    target.viewDivider1 = null;
    target.viewDivider2 = null;
    target.viewDivider3 = null;
    target.viewDivider4 = null;
  }
}
