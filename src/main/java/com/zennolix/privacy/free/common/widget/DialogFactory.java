/*
 * Builds and immediately shows styled AlertDialogs for an Activity, each from its own layout. Text
 * views are filled only when a non-empty string is given, so otherwise the layout's default text
 * stays. Most button handlers dismiss the dialog first and then call the caller's listener, so the
 * listener runs with the dialog already closed. Every builder calls show() only while
 * isActivityAlive holds, then centers the window and sets its width to a fraction of the screen
 * width. The dialog is returned even if it was never shown, except that createLoadingDialog
 * returns null for a null activity.
 */
package com.zennolix.privacy.free.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

public class DialogFactory {
    /**
     * Passes a null sub-content, so the sub-content line is hidden, and the dialog is not
     * cancelable.
     */
    public static Dialog createCommonDialog(Activity activity, String title, int iconResId, String content, String confirm, String cancel, final View.OnClickListener confirmListener,
                                            final View.OnClickListener cancelListener) {
        return createCommonDialogWithSub(activity, title, iconResId, content, null, confirm, cancel, confirmListener,
                cancelListener);
    }

    /**
     * Same as createFullDialog with cancelable false: the back key and outside touches do not
     * close it, so only the two buttons do.
     */
    public static Dialog createCommonDialogWithSub(Activity activity, String title, int iconResId, String content, String sub_content, String confirm, String cancel, final View.OnClickListener confirmListener,
                                                   final View.OnClickListener cancelListener) {
        return createFullDialog(activity, title, iconResId, content, sub_content, confirm, cancel, confirmListener,
                cancelListener, false);
    }

    /**
     * Has a single confirm button (tv_open) from dialog_common_phone. Its click dismisses the
     * dialog and then calls confirmListener, and cancelable controls both the back key and outside
     * touches.
     */
    public static Dialog createOpenDialog(final Activity activity, String content, final View.OnClickListener confirmListener, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();

        View messageView = View.inflate(activity, R.layout.dialog_common_phone, null);
        dialog.setView(messageView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView confirmView = messageView.findViewById(R.id.tv_open);
        confirmView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        if (dialog != null) {
            // Exceptions from show() or the window setup are swallowed, so the caller still gets
            // the dialog back whether or not it is shown or sized.
            try {
                // On a finishing or destroyed activity show() is skipped and the unshown dialog is
                // still returned.
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // A transparent window background leaves only the inflated layout's own
                    // drawing visible.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    layoutParams.gravity = Gravity.CENTER;
                    // 81% of the screen width, truncated toward zero: a 1080 px wide screen gives
                    // 874.8, stored as 874.
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.81f);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    /**
     * Two-button dialog from dialog_common with an optional title icon and an optional sub-content
     * line. The cancelable flag governs the back key and outside touches alike.
     */
    public static Dialog createFullDialog(Activity activity, String title, int iconResId, String content, String sub_content, String confirm, String cancel, final View.OnClickListener confirmListener,
                                          final View.OnClickListener cancelListener, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();

        View messageView = View.inflate(activity, R.layout.dialog_common, null);
        dialog.setView(messageView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView cancelView = messageView.findViewById(R.id.tv_cancel);
        TextView confirmView = messageView.findViewById(R.id.tv_open);
        TextView titleView = messageView.findViewById(R.id.tv_title);
        TextView subContentView = messageView.findViewById(R.id.tv_sub_content);
        TextView contentView = messageView.findViewById(R.id.tv_content);
        // A null or empty sub-content makes the view GONE, so it takes no space; otherwise it is
        // made visible and given the text.
        if (!TextUtils.isEmpty(sub_content)) {
            subContentView.setVisibility(View.VISIBLE);
            subContentView.setText(sub_content);
        } else {
            subContentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Only positive resource ids load an icon, so 0 or a negative id leaves the title without
        // one. A missing resource is caught, and the title keeps its text with no icon.
        if (iconResId > 0) {
            try {
                Resources res = activity.getResources();
                Drawable drawable = res.getDrawable(iconResId);
                // The icon goes on the start side, left in left-to-right layouts and right in
                // right-to-left ones, with 9 dp between it and the text.
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(9));
            } catch (Resources.NotFoundException e) {
            }
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // Null or empty button labels keep the labels defined in the layout.
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmView.setText(confirm);
        }

        // The dialog is dismissed before confirmListener runs; a null listener just closes the
        // dialog.
        confirmView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        // Same order for the cancel button: dismiss first, then cancelListener if one was given.
        cancelView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        });

        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    layoutParams.gravity = Gravity.CENTER;
                    // 90% of the screen width, e.g. 1080 px gives 972 px.
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    /**
     * Same steps as createFullDialog but inflates dialog_common_small. That layout must contain
     * every id looked up below, since findViewById returns null for a missing view and the
     * following calls on it would throw.
     */
    public static Dialog createSmallDialog(Activity activity, String title, int iconResId, String content, String subContent, String confirm, String cancel, final View.OnClickListener confirmListener,
                                           final View.OnClickListener cancelListener, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();

        View messageView = View.inflate(activity, R.layout.dialog_common_small, null);
        dialog.setView(messageView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView cancelView = messageView.findViewById(R.id.tv_cancel);
        TextView confirmView = messageView.findViewById(R.id.tv_open);
        TextView titleView = messageView.findViewById(R.id.tv_title);
        TextView subContentView = messageView.findViewById(R.id.tv_sub_content);
        TextView contentView = messageView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(subContent)) {
            subContentView.setVisibility(View.VISIBLE);
            subContentView.setText(subContent);
        } else {
            subContentView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (iconResId > 0) {
            try {
                Resources res = activity.getResources();
                Drawable drawable = res.getDrawable(iconResId);
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(9));
            } catch (Resources.NotFoundException e) {
            }
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmView.setText(confirm);
        }

        confirmView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        cancelView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
        });

        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    /**
     * One-button dialog from dialog_common_tip. Its button id is tv_sure rather than tv_open, and
     * the title, tip and label replace the layout text only when non-empty.
     */
    public static Dialog createTipDialog(Activity activity, String title, String tip, String confirm, final View.OnClickListener confirmListener, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();

        View messageView = View.inflate(activity, R.layout.dialog_common_tip, null);
        dialog.setView(messageView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView confirmView = messageView.findViewById(R.id.tv_sure);
        TextView contentView = messageView.findViewById(R.id.tv_content);
        TextView titleView = messageView.findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }


        if (!TextUtils.isEmpty(tip)) {
            contentView.setText(tip);
        }

        if (!TextUtils.isEmpty(confirm)) {
            confirmView.setText(confirm);
        }

        // Dismisses first, then calls confirmListener if present.
        confirmView.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }

    /**
     * Null-safe check that the activity can still host a window: not null, not finishing and not
     * destroyed. Every builder here checks it before show().
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Offers a two-option radio choice from dialog_tempreture_unit, with rb_1 checked exactly when
     * isTempreture1 is true.
     */
    public static Dialog createTemperatureDialog(Activity activity, boolean isTempreture1, final View.OnClickListener onClickListener, boolean cancel) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View messageView = View.inflate(activity, R.layout.dialog_tempreture_unit, null);
        TextView cancelBtn = messageView.findViewById(R.id.tv_cancel);
        TextView openBtn = messageView.findViewById(R.id.tv_open);
        RadioButton rb_1 = messageView.findViewById(R.id.rb_temp_1);
        RadioButton rb_2 = messageView.findViewById(R.id.rb_temp_2);
        // Exactly one of the two radios starts checked.
        rb_1.setChecked(isTempreture1);
        rb_2.setChecked(!isTempreture1);
        dialog.setView(messageView);

        // Cancel only dismisses and reports nothing to the caller.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        openBtn.setOnClickListener(view -> {
            if (onClickListener != null) {
                // The choice is saved and the listener called only when the selection differs from
                // the one passed in. For example, opened with isTempreture1 true and rb_2 picked,
                // false is stored under key_temperature_type and the listener runs. An unchanged
                // choice, or a null listener, just closes the dialog.
                if (isTempreture1 != rb_1.isChecked()) {
                    // The cache is written before onClick, so the listener runs after the new
                    // value has been put.
                    KeyValueCache.getInstance().putBoolean("key_temperature_type", rb_1.isChecked());
                    onClickListener.onClick(view);
                }
            }

            // Unlike most builders here, dismissal comes after the listener.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // The back key and outside touches always close this dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    // No transparent background is set here, so the window keeps its themed
                    // background.
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = (int) ((float) ScreenUtils.getScreenWidth(activity) * 0.9F);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }


    /**
     * Shows two check marks, each VISIBLE when its flag is true and INVISIBLE otherwise, so the
     * rows keep their size. The flags are independent, so both or neither mark can show.
     */
    public static Dialog createGameSpeedDialog(Activity activity, boolean is_one_selected, boolean is_two_selected, final View.OnClickListener onClickListener, boolean cancel) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View messageView = View.inflate(activity, R.layout.dialog_game_speed, null);
        ImageView iv_check1 = messageView.findViewById(R.id.iv_check1);
        ImageView iv_check2 = messageView.findViewById(R.id.iv_check2);

        TextView confirm = messageView.findViewById(R.id.tv_confim);
        dialog.setView(messageView);

        iv_check1.setVisibility(is_one_selected ? View.VISIBLE : View.INVISIBLE);
        iv_check2.setVisibility(is_two_selected ? View.VISIBLE : View.INVISIBLE);
        // Confirm does not dismiss. Closing is left to the listener or to cancel, back or an
        // outside touch.
        confirm.setOnClickListener((view) -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });

        // With cancel true, a cancel (back key or outside touch) and the search key both call the
        // listener with a null view, so the listener must accept null.
        if (cancel) {
            dialog.setOnCancelListener((dialogInterface) -> {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
            });

            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                boolean stop = false;
                // The search key is consumed by returning true, and every other key falls through
                // to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    stop = true;
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
                return stop;
            });
        }


        // Cancelable regardless of the cancel flag, which only decides whether cancelling notifies
        // the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = (int) ((float) ScreenUtils.getScreenWidth(activity) * 0.9F);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }

        return dialog;
    }


    /**
     * Returns null for a null activity. Otherwise the dialog is built from pg_loading_view, whose
     * tv_text shows errorMsg when it is non-empty.
     */
    public static Dialog createLoadingDialog(Activity activity, String errorMsg) {
        if (activity == null) return null;
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View messageView = View.inflate(activity, R.layout.pg_loading_view, null);
        dialog.setView(messageView);
        // Only outside touches are disabled. setCancelable is not called, so by Dialog's default
        // the back key can still cancel.
        dialog.setCanceledOnTouchOutside(false);
        TextView errorTextView = messageView.findViewById(R.id.tv_text);
        if (!TextUtils.isEmpty(errorMsg)) {
            errorTextView.setText(errorMsg);
        }

        // This block has no try/catch, unlike the other builders, so an exception from show() or
        // the window setup reaches the caller.
        if (dialog != null && !dialog.isShowing() && isActivityAlive(activity)) {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    /**
     * Non-cancelable two-button dialog whose message comes from sdcard_permission_tip, with
     * FileUtils.getSDCardPath() as its format argument.
     */
    public static Dialog createSdcardPermissionDialog(
            Activity activity,
            final View.OnClickListener okListener,
            final View.OnClickListener cListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Custome_Dialog).create();
        View messageView = View.inflate(activity, R.layout.dialog_sdcard_per, null);
        TextView cancelBtn = messageView.findViewById(R.id.tv_cancel);
        TextView okBtn = messageView.findViewById(R.id.tv_sure);
        TextView content = messageView.findViewById(R.id.tv_content);
        content.setText(activity.getString(R.string.sdcard_permission_tip, FileUtils.getSDCardPath()));
        dialog.setView(messageView);

        // Dismisses first, then calls cListener if present; okBtn below does the same with
        // okListener.
        cancelBtn.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (cListener != null) {
                cListener.onClick(view);
            }
        });

        okBtn.setOnClickListener((view) -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (okListener != null) {
                okListener.onClick(view);
            }
        });

        // Neither the back key nor an outside touch closes it, so the user must pick a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog != null) {
            try {
                if (!dialog.isShowing() && isActivityAlive(activity)) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9F);
                    window.setAttributes(layoutParams);
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }
}
