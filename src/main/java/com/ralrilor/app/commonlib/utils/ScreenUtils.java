package com.ralrilor.app.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Height of the system status bar in pixels, read from the framework dimension; 0 when the
     * framework does not define it.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Lollipop and later only; older systems keep their navigation bar.
     */
    public static void setActivityNavigationBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setImmersiveStatusBar(Activity activity) {
        setImmersiveStatusBarMode(activity, true);
    }

    /**
     * true: the status bar turns transparent and the layout extends under it. false: the layout
     * stops below an opaque status bar again.
     */
    public static void setImmersiveStatusBarMode(Activity activity, boolean immersive) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (immersive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | layoutFlags);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~layoutFlags);
        }
    }

    /**
     * Plays a Lottie animation from assets, looping forever when loop is true.
     */
    public static void playLottie(LottieAnimationView view, String assetName, boolean loop) {
        if (view == null) {
            return;
        }
        view.setAnimation(assetName);
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        view.playAnimation();
    }
}
