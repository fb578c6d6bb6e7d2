/*
 * Runs the app from its launcher entry and follows it through the first-run screen to the home
 * screen, then checks one home button. Both tests first bind the app's own services through
 * TestHost, because the activities bind to them during setup. A click does not launch the next
 * screen: the started intent is read from the activity's shadow and a new activity is built from
 * it. collectTexts gathers a screen's visible text, and save renders the screen to a PNG, which
 * AdsProcessJobTest also uses.
 */
package com.zennolix.privacy.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program the way the launcher does: the MAIN/LAUNCHER activity of the manifest, first
 * run, agreement, enter, home screen. Screens are written to target/screens for a look.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsAgreementOnFirstRunThenHome() throws Exception {
        TestHost.bindOwnServices();
        // Resolving MAIN/LAUNCHER within the app's own package finds the entry activity from the
        // manifest rather than from a class named in the test.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one match is required, so found.get(0) below is the entry activity.
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        // The class is loaded by the resolved name, and setup takes it through create, start and
        // resume; the idle after it runs tasks posted to the main looper.
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // On a first run, ll_first must be shown.
        View first = splash.findViewById(R.id.ll_first);
        assertEquals(View.VISIBLE, first.getVisibility());
        save(splash, "splash");

        splash.findViewById(R.id.tv_enter).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default true is returned only when the key is absent, so this passes only if
        // entering stored false.
        assertTrue(!KeyValueCache.getInstance().getBoolean("key_first_in_app", true));

        // Building from the recorded intent gives MainActivity whatever extras the splash put in
        // it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        save(home.get(), "home");
        List<String> texts = new ArrayList<>();
        collectTexts(home.get().getWindow().getDecorView(), texts);
        System.out.println("Home screen shows: " + texts);
        // More than five visible, non-empty texts counts as the home screen having drawn its
        // content.
        assertTrue(texts.size() > 5);
    }

    @Test
    public void homeButtonOpensFeatureScreen() throws Exception {
        TestHost.bindOwnServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_virus).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(KillVirusActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE is skipped along with all its
     * children, and empty TextViews add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs and a layout at the origin give the window a size before it is
        // drawn, whatever size the test environment gave it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs does nothing if the folder exists,
        // and a file with the same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
