/*
 * Shows a short alert with the icon of a given app: below Android O it adds a floating HeadsUpView
 * to the window, and on O and later it posts a system notification built from a RemoteViews
 * layout. show() stores the icon and queues messages on a main-looper handler, which does the
 * showing and schedules the hiding. The handler, the swipe/tap listener and hideView() all use the
 * shared headsUpView, windowManager and notificationManager fields. All of that work runs on the
 * main thread, so a HIDE queued before a SHOW is always handled first.
 */
package com.zennolix.privacy.free.module.notification.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.notification.widget.HeadsUpView;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class HeadsUpNotifier {
    private WindowManager windowManager;
    private HeadsUpView headsUpView;
    /**
     * Bound to the main looper, so handleMessage and the WindowManager calls it makes run on the
     * UI thread whatever thread calls show().
     */
    Handler handler = new HeadsUpHandler(Looper.getMainLooper());
    private final int MSG_SHOW = 101;
    private final int MSG_HIDE = 102;
    private final int NOTIFICATION_ID = 20736;
    /**
     * Used only by the overlay path (below O): the floating view is removed 5000 ms after it is
     * added.
     */
    private final int showDurationMs = 5 * 1000;
    /**
     * Used only by the notification path (O and later): the posted notification is cancelled 3000
     * ms after notify().
     */
    private final int hideDelayMs = 3 * 1000;
    private Context context;

    /**
     * Icon for the overlay path; set by show() before MSG_SHOW is queued and read when that
     * message is handled.
     */
    private Drawable icon;

    /**
     * Icon for the notification path, as RemoteViews needs a Bitmap rather than a Drawable.
     */
    private Bitmap iconBitmap;

    private NotificationManager notificationManager;

    /**
     * Holder-class singleton: the instance, and so the context and WindowManager lookup, is
     * created on the first call, and class initialisation makes that creation thread-safe.
     */
    public static HeadsUpNotifier getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final HeadsUpNotifier instance = new HeadsUpNotifier();
    }

    private HeadsUpNotifier() {
        context = AppContextHolder.getContext();
        windowManager = (WindowManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Events from the overlay view: a swipe hides it through the handler, and a tap opens the
     * security-message screen and then removes the view directly.
     */
    private HeadsUpView.SwipeListener listener = new HeadsUpView.SwipeListener() {
        @Override
        public void onSwiped() {
            if (handler != null)
                handler.sendEmptyMessage(MSG_HIDE);
        }

        @Override
        public void onTap() {
            if (context != null) {
                try {
                    // A failed activity launch is ignored, so the view is still removed on the
                    // next line.
                    context.startActivity(NotificationHelper.createSecurityMsgIntent(context));
                } catch (Exception e) {
                }
                hideView();
            }
        }
    };

    /**
     * Removing pending messages and then queueing HIDE first means a new call always tears down
     * the current alert before the next one appears, and a hide timer left by an earlier alert
     * cannot remove the new one early.
     */
    public void show(String packageName) {
        handler.removeMessages(MSG_HIDE);
        handler.removeMessages(MSG_SHOW);
        handler.sendEmptyMessage(MSG_HIDE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            icon = NotificationHelper.getAppIcon(packageName);
            // Below O the SHOW is delayed 300 ms after the immediate HIDE.
            handler.sendEmptyMessageDelayed(MSG_SHOW, 300);
        } else {
            // On O and later the bitmap is loaded on the caller's thread before SHOW is queued,
            // and SHOW is not delayed because notify() with the same id replaces the old
            // notification.
            iconBitmap = loadAppIcon(packageName);
            handler.sendEmptyMessage(MSG_SHOW);
        }
    }

    private class HeadsUpHandler extends Handler {

        public HeadsUpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (headsUpView != null) {
                            hideView();
                        }
                        // The WindowManager is fetched again when null; the constructor normally
                        // sets it.
                        if (windowManager == null) {
                            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        }
                        try {
                            headsUpView = new HeadsUpView(context);
                            headsUpView.setIcon(icon);
                            headsUpView.setEventListener(listener);
                            // Any failure while building or adding the view is ignored, but the
                            // hide timer below is still scheduled.
                            windowManager.addView(headsUpView, OverlayPermission.getInstance().createDefaultLayoutParams());
                        } catch (Exception e) {
                        }
                        sendEmptyMessageDelayed(MSG_HIDE, showDurationMs);
                    } else {
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.headsup_view_layout);
                        notificationView.setImageViewBitmap(R.id.iv_icon, iconBitmap);
                        try {
                            Notification notification = SecurityNotificationBuilder.buildSecurityNotification(context, notificationView);
                            // The fixed id means each alert replaces the previous one, and
                            // MSG_HIDE cancels it by that same id.
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        } catch (Exception e) {
                        }
                        sendEmptyMessageDelayed(MSG_HIDE, hideDelayMs);
                    }
                    break;
                case MSG_HIDE:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        hideView();
                    } else {
                        // The catch also covers a HIDE that arrives before any SHOW has created
                        // notificationManager, which happens on the first call to show().
                        try {
                            notificationManager.cancel(NOTIFICATION_ID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Does nothing when no view is shown. headsUpView is cleared only after removal succeeds, so
     * if removal throws, the field keeps pointing at the view.
     */
    private void hideView() {
        if (headsUpView != null) {
            if (windowManager == null) {
                windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            try {
                windowManager.removeViewImmediate(headsUpView);
                headsUpView = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable is drawn onto a new bitmap at
     * its intrinsic size, using ARGB_8888 unless it is opaque, in which case RGB_565 is used.
     */
    private static Bitmap loadAppIcon(String packageName) {
        Context ctx = AppContextHolder.getContext();
        Drawable drawable;
        try {
            PackageManager pm = ctx.getPackageManager();
            drawable = pm.getApplicationIcon(pm.getPackageInfo(packageName, 0).applicationInfo);
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                // A drawable with no intrinsic size reports -1, and createBitmap then throws, so
                // such icons fall back to the launcher icon.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            return bitmap;
        } catch (Throwable e) {
            return BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        }
    }
}
