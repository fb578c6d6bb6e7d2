/*
 * Checks the file-icon, text-format and view helpers under Robolectric against a real activity.
 * The icon test lays out eight image views and points each at a different kind of path. It checks
 * the fixed resource icons straight after the calls, then polls until the two bitmap loads arrive
 * on the main thread. Last, it registers a fake installed package with an icon and loads that icon
 * by package name through ApkIconLoader. The second test covers typefaces, size formatting, name
 * sanitizing and truncation, email checking and red highlighting, then a tap on a button whose
 * touch area was widened by a dp amount.
 */
package com.ralrilor.app.commonlib.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * K8: file icons as the download and file lists show them (Glide with the ApkIconModel loader for
 * APKs, thumbnails for pictures), installed-app icons through ApkIconLoader, text and view helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class IconAndFormatHelpersTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own fully set
     * up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Makes up to 200 rounds, each sleeping 50 ms of real time and advancing the paused main
     * looper by 50 ms, so it waits at most about 10 s. The real sleep gives background load
     * threads time to work, and the looper step delivers their results to the views. It returns
     * the last check, so a timeout fails the calling assertion instead of hanging.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /**
     * Reads the resource id the shadow drawable was created from, so it is only called on views
     * expected to hold a resource icon.
     */
    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Creates or truncates a zero-byte file and returns its path; for the APK this gives a file
     * that exists but is not a parsable archive.
     */
    private static String file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        return f.getPath();
    }

    @Test
    public void fileIconsByTypeWithApkIconsAndThumbnailsThroughGlide() throws Exception {
        // Each icon gets a fixed 120 px square in the row, and the looper is idled below so layout
        // has run before any load starts.
        LinearLayout row = new LinearLayout(activity);
        activity.setContentView(row);
        ImageView[] icons = new ImageView[8];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new ImageView(activity);
            row.addView(icons[i], new LinearLayout.LayoutParams(120, 120));
        }
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        new File(dir, "Pictures").mkdirs();
        File png = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 300 x 200 source image; the picture view is later expected to hold a bitmap 150 px
            // wide, half the source width.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Index order matters for the checks below: 0 folder, 1 text, 2 audio, 3 unknown
        // extension, 4 a path never created, 5 APK, 6 picture, 7 empty path.
        String[] paths = {dir + "/Pictures", file(dir, "notes.txt"), file(dir, "song.mp3"), file(dir, "data.bin"),
                dir + "/gone.txt", file(dir, "game.apk"), png.getPath(), ""};
        // Folder, text, audio, unknown, missing: fixed icons at once; empty path: untouched.
        for (int i = 0; i < paths.length; i++) {
            FileIconUtils.loadFileIcon(icons[i], paths[i]);
        }
        assertEquals(R.drawable.icon_folder_logo, resOf(icons[0]));
        assertEquals(R.drawable.icon_txt_logo, resOf(icons[1]));
        assertEquals(R.drawable.icon_audio_logo, resOf(icons[2]));
        assertEquals(R.drawable.icon_unknown_logo, resOf(icons[3]));
        // The missing file gets the unknown icon even though its name ends in .txt, so existence
        // is decided before the extension.
        assertEquals(R.drawable.icon_unknown_logo, resOf(icons[4]));
        assertNull(icons[7].getDrawable());
        // The APK (no parsable archive here: its APK icon) and the picture come as bitmaps.
        assertTrue(waitFor(() -> icons[5].getDrawable() instanceof BitmapDrawable && icons[6].getDrawable() instanceof BitmapDrawable));
        // 300 px wide on disk, 150 px in the view, so the picture comes back as a scaled thumbnail
        // rather than at full size.
        assertEquals(150, ((BitmapDrawable) icons[6].getDrawable()).getBitmap().getWidth());

        // An installed app's icon by package name.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The shadow package manager only knows packages installed this way, and the 48 x 48 icon
        // is what the loader should find by name.
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).setApplicationIcon(info.packageName,
                new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // Reuses view 0, which held the folder resource icon, so the wait below passes only once
        // the package icon has replaced it.
        ApkIconLoader.with(icons[0]).load(new ApkIconModel("com.example.chat")).into(icons[0]);
        assertTrue(waitFor(() -> icons[0].getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void textFormatsAndWiderTouchArea() {
        assertNotNull(TextFormatUtils.loadNumBlackTypeface(activity));
        assertNotNull(TextFormatUtils.loadItalicTypeface(activity));
        // 1536 bytes is 1.5 x 1024, shown with one decimal and no space before the unit.
        assertEquals("1.5KB", TextFormatUtils.formatFileSize(1536));
        // 3584 << 20 is 3584 MiB, which is 3.5 x 1024 MiB, so the result steps up to GB.
        assertEquals("3.5GB", TextFormatUtils.formatFileSize(3584L << 20));
        // The space and the dot both become underscores, while the parentheses are kept.
        assertEquals("a_b_txt(1)", TextFormatUtils.sanitizeFileName("a b.txt(1)"));
        String name = new String(new char[150]).replace('\0', 'x') + ".apk";
        // The name is 150 x characters plus ".apk", 154 in all; the result is "l_" plus the last
        // 98 characters, 100 characters, keeping the extension.
        assertEquals("l_" + name.substring(name.length() - 98), TextFormatUtils.truncateName(name));
        // An address whose domain has no dot is rejected.
        assertFalse(TextFormatUtils.isValidEmail("user@localhost"));
        SpannableStringBuilder red = TextFormatUtils.highlightRedText("Found 3 threats", "3 threats");
        // "3 threats" starts at index 6 of "Found 3 threats", so the first color span must begin
        // there.
        assertEquals(6, red.getSpanStart(red.getSpans(0, red.length(), ForegroundColorSpan.class)[0]));

        // A tap just outside a small button but within the extra 10 dp reaches it.
        FrameLayout parent = new FrameLayout(activity);
        View close = new View(activity);
        int[] clicks = {0};
        close.setOnClickListener(v -> clicks[0]++);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(40, 40);
        // The 40 x 40 button covers 200 to 240 px on both axes inside its parent.
        lp.leftMargin = lp.topMargin = 200;
        parent.addView(close, lp);
        activity.setContentView(parent);
        ViewUtils.extendTouchArea(close, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap lands dp(10) - 2 px left of the button's left edge, outside its own bounds but
        // within the widened area; y = 210 is inside the button vertically.
        float x = 200 - DensityUtils.dpToPx(10) + 2;
        long t = SystemClock.uptimeMillis();
        // A down followed by an up at the same point counts as one click, delivered through the
        // parent as a real tap would be.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 210, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 210, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
    }
}
