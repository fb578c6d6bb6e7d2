/*
 * Robolectric tests of real-time protection, where an app install is reported through
 * ACTION_PACKAGE_ADDED. setUp resets state with the shared freshProcess, binds VirusScanService
 * and writes a signature list naming two packages; the install helper registers a package and then
 * sends the broadcast. One test expects a listed install to start VirusTipActivity and follows it
 * to the uninstall request; the other expects no page for an unlisted app or with protection
 * turned off.
 */
package com.zennolix.privacy.free.module.killvirus;

import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.freshProcess;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.installApp;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.installSignatures;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.VirusCacheInfoBean;
import com.ralrilor.app.commonlib.greendao.dao.VirusCacheInfoBeanDao;
import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * With real-time protection on, installing an app on the signature list makes the package
 * event (AppStateReceiver -> scanInstalledApp -> engine scanDir) show VirusTipActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealtimeScanJobsTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        TestHost.bindOwnServices(VirusScanService.class.getName());
        // com.evil.installed is listed as PornWare with the spy code, and com.evil.later as a
        // Trojan with no codes.
        installSignatures("1", "package com.evil.installed PornWare.AndroidOS.Spy[spy]",
                "package com.evil.later Trojan.AndroidOS.Late");
    }

    @Test
    public void installingListedAppShowsVirusTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The home page is set up first, then its recorded starts are cleared, so only a start
        // caused by the install is seen.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        install("com.evil.installed", "Spy Cam");
        // peekNextStartedActivity leaves the intent in place, so the next line still gets it.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusTipActivity.class.getName(), tip.getComponent().getClassName());
        // The tip is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((tip.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        VirusTipActivity page = Robolectric.buildActivity(VirusTipActivity.class, tip).setup().get();
        AppStartTest.save(page, "virus_tip");
        assertEquals("Spy Cam", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The PornWare entry is shown as a privacy threat, and its description uses the spy label.
        assertEquals(page.getString(R.string.secrecy_threat) + "\n"
                        + page.getString(R.string.virus_hight_risk_desc, page.getString(R.string.virus_behavior_spy)),
                ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
        List<VirusCacheInfoBean> cached = GreenDaoManager.getInstance().getVirusCacheDao().queryBuilder()
                .where(VirusCacheInfoBeanDao.Properties.PackageName.eq("com.evil.installed")).list();
        assertEquals(1, cached.size());
        // The cached type 2 is the same number the quick scan uses for the PornWare group.
        assertEquals(2, cached.get(0).getVirusType());

        page.findViewById(R.id.tv_uninstall).performClick();
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.evil.installed", uninstall.getDataString());
    }

    @Test
    public void noTipForUnlistedAppOrWithProtectionOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The unlisted app is installed while protection is still on, then protection is turned
        // off before the listed one.
        install("com.good.installed", "Good");
        KeyValueCache.getInstance().putBoolean("key_realtime_protect", false);
        install("com.evil.later", "Late");
        // Twenty rounds of main-looper idle plus 50 ms real sleep give any background scan about a
        // second to start a page.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Null means neither install started any page from the application context.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void install(String packageName, String label) throws Exception {
        // The package exists in the package manager before the broadcast announces it, then idling
        // delivers the broadcast.
        installApp(packageName, label);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
