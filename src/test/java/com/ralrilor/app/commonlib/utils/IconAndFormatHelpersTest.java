package com.ralrilor.app.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.zennolix.privacy.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * K8: file icons as the download and file lists show them (FileIconUtils, with APK icons and
 * thumbnails through Glide and the ApkIconModel loader), installed-app icons through
 * ApkIconLoader, and the text and view helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class IconAndFormatHelpersTest {

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static File file(File dir, String name, byte[] content) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    @Test
    public void fileIconsByTypeWithApkIconAndThumbnailLoadedByGlide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        activity.setContentView(row);
        ImageView[] icons = new ImageView[8];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new ImageView(activity);
            row.addView(icons[i], new LinearLayout.LayoutParams(120, 120));
        }
        shadowOf(Looper.getMainLooper()).idle();

        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        File folder = new File(dir, "Pictures");
        folder.mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        File png = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] paths = {folder.getPath(), file(dir, "notes.txt", new byte[1]).getPath(),
                file(dir, "song.mp3", new byte[1]).getPath(), file(dir, "data.bin", new byte[1]).getPath(),
                new File(dir, "gone.txt").getPath(), file(dir, "game.apk", new byte[]{'P', 'K'}).getPath(),
                png.getPath(), ""};
        for (int i = 0; i < paths.length; i++) {
            FileIconUtils.loadFileIcon(icons[i], paths[i]);
        }
        assertEquals(R.drawable.icon_folder_logo, resOf(icons[0]));
        assertEquals(R.drawable.icon_txt_logo, resOf(icons[1]));
        assertEquals(R.drawable.icon_audio_logo, resOf(icons[2]));
        assertEquals(R.drawable.icon_unknown_logo, resOf(icons[3]));
        assertEquals(R.drawable.icon_unknown_logo, resOf(icons[4]));
        assertNull(icons[7].getDrawable());

        // The APK (not a parsable archive here) shows the APK icon drawn to a bitmap; the picture
        // a thumbnail of it.
        assertTrue(waitFor(() -> icons[5].getDrawable() instanceof BitmapDrawable
                && icons[6].getDrawable() instanceof BitmapDrawable));
        Bitmap thumb = ((BitmapDrawable) icons[6].getDrawable()).getBitmap();
        assertEquals(150, thumb.getWidth());

        // An installed app's icon by package name; an unknown package falls back to the error icon.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        Bitmap chatIcon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shadowOf(activity.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(activity.getResources(), chatIcon));
        ApkIconLoader.with(icons[0]).load(new ApkIconModel("com.example.chat")).into(icons[0]);
        ApkIconLoader.with(activity).load(new ApkIconModel("com.example.absent"))
                .error(R.drawable.icon_unknown_logo).into(icons[1]);
        assertTrue(waitFor(() -> icons[0].getDrawable() instanceof BitmapDrawable));
        assertTrue(waitFor(() -> icons[1].getDrawable() != null && resOf(icons[1]) == R.drawable.icon_unknown_logo));
        assertEquals(R.drawable.icon_apk, shadowOf(FileIconUtils.getApkIcon(activity, null)).getCreatedFromResId());
    }

    @Test
    public void textFormattingRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(TextFormatUtils.loadNumBlackTypeface(activity));
        assertNotNull(TextFormatUtils.loadItalicTypeface(activity));

        assertEquals("0B", TextFormatUtils.formatFileSize(-5));
        assertEquals("1023B", TextFormatUtils.formatFileSize(1023));
        assertEquals("1.5KB", TextFormatUtils.formatFileSize(1536));
        assertEquals("2.0MB", TextFormatUtils.formatFileSize(2L * 1024 * 1024));
        assertEquals("3.5GB", TextFormatUtils.formatFileSize(3584L * 1024 * 1024));

        assertEquals("a_b_txt(1)", TextFormatUtils.sanitizeFileName("a b.txt(1)"));
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            longName.append((char) ('a' + i % 26));
        }
        String cut = TextFormatUtils.truncateName(longName.toString());
        assertEquals(100, cut.length());
        assertEquals("l_" + longName.substring(52), cut);
        assertEquals("short", TextFormatUtils.truncateName("short"));

        assertTrue(TextFormatUtils.isValidEmail("user.name@mail.example.com"));
        assertFalse(TextFormatUtils.isValidEmail("user@localhost"));
        assertFalse(TextFormatUtils.isValidEmail("user@example.c"));

        SpannableStringBuilder red = TextFormatUtils.highlightRedText("Found 3 threats", "3 threats");
        ForegroundColorSpan span = red.getSpans(0, red.length(), ForegroundColorSpan.class)[0];
        assertEquals(6, red.getSpanStart(span));
        assertEquals(0xFFFF3939, span.getForegroundColor());
        SpannableStringBuilder none = TextFormatUtils.highlightGreenText("Clean", "");
        assertEquals(0, none.getSpans(0, none.length(), Object.class).length);
        SpannableStringBuilder whole = TextFormatUtils.highlightTextWithColor("Clean", "missing", "#0000FF");
        assertEquals(5, whole.getSpanEnd(whole.getSpans(0, 5, ForegroundColorSpan.class)[0]));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void touchAreaGrowsByDpAndViewsAnimateAndCapture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View close = new View(activity);
        int[] clicks = {0};
        close.setOnClickListener(v -> clicks[0]++);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 40);
        lp.leftMargin = 200;
        lp.topMargin = 200;
        parent.addView(close, lp);
        activity.setContentView(parent);
        ViewUtils.extendTouchArea(close, 10);
        shadowOf(Looper.getMainLooper()).idle();

        // A tap just outside the view but within the extra 10 dp reaches it.
        float x = 200 - DensityUtils.dpToPx(10) + 2;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 210, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 210, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);

        ImageView moving = new ImageView(activity);
        android.animation.ValueAnimator animator = ViewUtils.animateImageAlongCircle(0, 0, 100, 100, moving);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotEquals(0f, moving.getTranslationX() + moving.getTranslationY(), 0.01f);
        animator.cancel();

        Bitmap shot = ViewUtils.captureViewBitmap(close);
        assertEquals(40, shot.getWidth());
        assertNull(ViewUtils.captureViewBitmap(null));
    }
}
