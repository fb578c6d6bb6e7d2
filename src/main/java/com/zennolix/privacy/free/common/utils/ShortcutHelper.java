/*
 * Requests home-screen shortcuts and checks whether a shortcut id is already pinned. On Android O
 * and later it goes through ShortcutManager pin requests, and on older versions through the
 * launcher INSTALL_SHORTCUT broadcast. For the game shortcut, createGameShortcutIcon composites up
 * to the first four game icons in a 2x2 grid over a background resource. Both
 * requestPinnedGameShortcut and createGameShortcutIntent use that bitmap with the R.string.game
 * label. Resources for labels and icons come from AppContextHolder's context rather than the
 * caller's. getAppIcon separately loads an installed package's launcher icon.
 */
package com.zennolix.privacy.free.common.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.broadcast.ShortcutReceiver;
import com.zennolix.privacy.free.module.gamespeed.AcceGameActivity;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;
import java.util.Objects;

public class ShortcutHelper {

    /**
     * 请求固定快捷方式
     * 仅在通过旧版广播安装快捷方式时返回 true
     */
    public static boolean requestPinnedShortcut(Context context, int iconId, String id, String name, Class<?> clazz) {

        // Any exception on either path is swallowed and reported as false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                // When the launcher cannot pin, nothing is requested and the method still returns
                // false.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    Intent intent = new Intent(context, clazz);
                    intent.setAction(Intent.ACTION_VIEW);
                    // The id is what isShortcutPinned later compares against, so callers should
                    // pass the same id to both.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, id)
                            .setIcon(Icon.createWithResource(context, iconId))
                            .setShortLabel(name)
                            .setLongLabel(name)
                            .setIntent(intent)
                            .build();
                    // The launcher fires this broadcast to ShortcutReceiver only once the user
                    // accepts the pin. Request code 0 with FLAG_UPDATE_CURRENT makes repeated
                    // calls reuse one PendingIntent.
                    PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    shortcutManager.requestPinShortcut(shortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
                }
                // false even after a successful request, because the pin outcome only arrives
                // later through the callback broadcast.
                return false;
            } else {
                Intent targetIntent = new Intent();
                // An explicit component made of this app's package and clazz's name lets the
                // launcher start that class directly.
                targetIntent.setComponent(new ComponentName(context.getApplicationContext().getPackageName(), Objects.requireNonNull(clazz.getName())));
                targetIntent.setPackage(context.getApplicationContext().getPackageName());

                Intent shortcut = new Intent();
                // The "duplicate" extra set to false asks the launcher not to add a second copy of
                // a shortcut with the same name.
                shortcut.putExtra("duplicate", false);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconId));
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // The broadcast gives no result back, so true only means it was sent.
                context.sendBroadcast(shortcut);
                return true;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 请求固定快捷方式
     */
    public static void requestPinnedGameShortcut(Context context, List<SpeedGameBean> gameBeanList, Class<?> clazz) {

        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager.isRequestPinShortcutSupported()) {
            // The pinned shortcut always opens AcceGameActivity; clazz is used only as the
            // receiver of the pin callback broadcast.
            Intent intent = new Intent(context, AcceGameActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The fixed id "iSecurity" means every call refers to the same shortcut, which
            // isShortcutPinned(context, "iSecurity") can detect.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "iSecurity")
                    .setIcon(Icon.createWithBitmap(createGameShortcutIcon(gameBeanList)))
                    .setShortLabel(AppContextHolder.getContext().getResources().getString(R.string.game))
                    .setLongLabel(AppContextHolder.getContext().getResources().getString(R.string.game))
                    .setIntent(intent)
                    .build();
            PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, clazz), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            shortcutManager.requestPinShortcut(shortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
        }
    }

    /**
     * 判断当前引用的快捷方式是否已固定到桌面
     */
    public static boolean isShortcutPinned(Context context, String scId) {

        boolean isPinned = false;
        // Below Android O, with a null context, or with an empty id, the result is false without
        // querying ShortcutManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null && !TextUtils.isEmpty(scId)) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            if (pinnedShortcuts != null && pinnedShortcuts.size() > 0) {
                for (ShortcutInfo info : pinnedShortcuts) {
                    if (info != null && TextUtils.equals(info.getId(), scId)) {
                        isPinned = true;
                        break;
                    }
                }
            }
        }
        return isPinned;
    }

    /**
     * 创建游戏快捷方式 Icon
     */
    public static Bitmap createGameShortcutIcon(List<SpeedGameBean> gameBeanList) {

        Resources resources = AppContextHolder.getContext().getResources();
        // The undecorated background is returned when the list is empty or the first icon yields
        // null.
        Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.icon_short_cut_bg);
        if (gameBeanList.isEmpty()){
            return bg;
        }
        int margin = DensityUtils.dpToPx(4.0F);
        int halfMargin = margin / 2;
        //拿前四个list
        Bitmap topLeftBitmap = drawableToBitmap(gameBeanList.get(0).icon);
        if (topLeftBitmap == null){
            return  bg;
        }

        // 将四个游戏的 Icon 混合到一个 Bitmap 里面去
        // 按左上右上左下右下的顺序混合
        int width = Math.max(topLeftBitmap.getWidth(), topLeftBitmap.getHeight());
        // The composite uses the background's pixel config, not the icons' ARGB_8888.
        Bitmap fusionBitmap = Bitmap.createBitmap(width, width, bg.getConfig());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(fusionBitmap);
        // 混合背景
        Rect bgSrcRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        // The background is stretched to fill the whole square, whatever its own size, and is
        // drawn first so the icons sit on top of it.
        Rect bgDestRect = new Rect(0, 0, width, width);
        canvas.drawBitmap(bg, bgSrcRect, bgDestRect, paint);
        Rect topLeftSrcRect = new Rect(0, 0, topLeftBitmap.getWidth(), topLeftBitmap.getHeight());
        // With a 192-pixel side and margin 8 (halfMargin 4), the top-left tile spans 8 to 92 on
        // each axis. The right and bottom tiles start at 100 and end at 184, leaving an 8-pixel
        // gap in the centre and at each edge.
        Rect topLeftDestRect = new Rect(margin, margin, width / 2 - halfMargin, width / 2 - halfMargin);
        canvas.drawBitmap(topLeftBitmap, topLeftSrcRect, topLeftDestRect, paint);

        // A missing icon returns early, so later tiles are not drawn.
        if (gameBeanList.size() >= 2) {
            Bitmap topRightBitmap = drawableToBitmap(gameBeanList.get(1).icon);
            if (topRightBitmap  == null){
                return fusionBitmap;
            }
            Rect topRightSrcRect = new Rect(0, 0, topRightBitmap.getWidth(), topRightBitmap.getHeight());
            Rect topRightDestRect = new Rect(width / 2 + halfMargin, margin, width - margin, width / 2 - halfMargin);
            canvas.drawBitmap(topRightBitmap, topRightSrcRect, topRightDestRect, paint);
        }

        if (gameBeanList.size() >= 3) {
            Bitmap bottomLeftBitmap = drawableToBitmap(gameBeanList.get(2).icon);
            if (bottomLeftBitmap == null){
                return fusionBitmap;
            }
            Rect bottomLeftSrcRect = new Rect(0, 0, bottomLeftBitmap.getWidth(), bottomLeftBitmap.getHeight());
            Rect bottomLeftDestRect = new Rect(margin, width / 2 + halfMargin, width / 2 - halfMargin, width - margin);
            canvas.drawBitmap(bottomLeftBitmap, bottomLeftSrcRect, bottomLeftDestRect, paint);
        }

        // Only indexes 0 to 3 are ever read, so entries past the fourth do not appear in the icon.
        if (gameBeanList.size() >= 4) {
            Bitmap bottomRightBitmap = drawableToBitmap(gameBeanList.get(3).icon);
            if (bottomRightBitmap == null){
                return fusionBitmap;
            }
            Rect bottomRightSrcRect = new Rect(0, 0, bottomRightBitmap.getWidth(), bottomRightBitmap.getHeight());
            Rect bottomRightDestRect = new Rect(width / 2 + halfMargin, width / 2 + halfMargin, width - margin, width - margin);
            canvas.drawBitmap(bottomRightBitmap, bottomRightSrcRect, bottomRightDestRect, paint);
        }

        return fusionBitmap;
    }

    /**
     * 创建游戏快捷方式 Intent
     */
    public static Intent createGameShortcutIntent(List<SpeedGameBean> gameBeanList) {

        Intent shortCutIntent = new Intent();
        // This names the same activity the pinned shortcut opens. NEW_TASK is needed because the
        // launcher starts it from outside the app's task, and EXCLUDE_FROM_RECENTS keeps it out of
        // the recents list.
        shortCutIntent.setComponent(new ComponentName(AppContextHolder.getContext().getPackageName(), "com.zennolix.privacy.free.module.gamespeed.AcceGameActivity"));
        shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Intent intent = new Intent();
        // Unlike the resource reference in requestPinnedShortcut, this extra carries the
        // composited bitmap itself.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createGameShortcutIcon(gameBeanList));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, AppContextHolder.getContext().getResources().getString(R.string.game));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // The intent is only built; the caller must broadcast it to the launcher.
        return intent;
    }

    /**
     * Drawable To Bitmap
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and the bounds set below cover all of
        // it, so the drawable is drawn unscaled. ARGB_8888 keeps transparent icon areas
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Gets the package's info from the PackageManager and returns the application icon it loads.
     * Returns null when the package is not installed or the lookup throws; the exception is only
     * printed.
     */
    public static Drawable getAppIcon(String packageName, Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Drawable drawable = null;
        if (packageInfo != null) {
            drawable = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        }
        return drawable;
    }
}
