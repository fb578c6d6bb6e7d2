/*
 * Robolectric tests cover two storage-scan paths. The first builds a small external-storage tree
 * with two APK files and one text file, and installs a signature matching the SHA-256 of one APK.
 * It then walks home, phone clean and full scan, building each activity from the intent the
 * previous one started. It waits for the scan page to flip to its results, taps handle, and checks
 * that only the matched file is gone and the success page carries the count. The second mounts a
 * removable volume and checks that SDCardAuthActivity asks for a document tree while its static
 * callback stays unanswered.
 */
package com.zennolix.privacy.free.module.fullscan;

import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.freshProcess;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.installSignatures;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.runUntil;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.sha256;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.bean.ScanVirusResultBean;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.phoneclean.PhoneCleanActivity;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Full storage scan, reached from the phone-clean page's title bar, scans the APK files on
 * external storage and deletes the flagged file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScanJobsTest {

    @Before
    public void setUp() throws Exception {
        // freshProcess from KillVirusJobsTest resets the shared state the scan engine keeps
        // between tests.
        freshProcess();
        // VirusScanService is handed to TestHost before any activity is built, so it is in place
        // when the scan page starts.
        TestHost.bindOwnServices(VirusScanService.class.getName());
    }

    @Test
    public void fullScanFindsFlaggedApkFileAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted so the scan may read, and the handler may delete,
        // under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File nested = new File(Environment.getExternalStorageDirectory(), "apps/old");
        download.mkdirs();
        nested.mkdirs();
        // Only .apk files count: readme.txt is skipped, and the two APKs, one in a nested folder,
        // give the scanned total of 2 asserted later.
        File evil = write(new File(download, "free_coins.apk"), "dropper payload");
        File good = write(new File(nested, "notes.apk"), "a plain app");
        File other = write(new File(download, "readme.txt"), "not an apk");
        // The signature line pairs the evil file's SHA-256 with a threat name, so of the two APKs
        // only the one whose digest matches is flagged.
        installSignatures("1", "digest " + sha256(Files.readAllBytes(evil.toPath())) + " Trojan.AndroidOS.Dropper[fra]");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_clean).performClick();
        // Each step builds the next activity from the intent the previous one started, so extras
        // pass along as they do in the app.
        Intent clean = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneCleanActivity.class.getName(), clean.getComponent().getClassName());
        PhoneCleanActivity phoneClean = Robolectric.buildActivity(PhoneCleanActivity.class, clean).setup().get();
        // The full-scan entry is the title bar's right-hand text, tv_right.
        TextView fullScanEntry = phoneClean.findViewById(R.id.tv_right);
        assertEquals(phoneClean.getString(R.string.full_scan), fullScanEntry.getText().toString());
        AppStartTest.save(phoneClean, "phoneclean_fullscan_entry");
        fullScanEntry.performClick();
        Intent started = shadowOf(phoneClean).getNextStartedActivity();
        assertEquals(FullScanActivity.class.getName(), started.getComponent().getClassName());

        FullScanActivity scan = Robolectric.buildActivity(FullScanActivity.class, started).setup().get();
        ViewFlipper flipper = scan.findViewById(R.id.view_flipper);
        // Child 1 of the flipper is the results view; the scan finishes asynchronously, so
        // runUntil polls for up to 60 seconds.
        runUntil(() -> flipper.getDisplayedChild() == 1, 60000);
        AppStartTest.save(scan, "fullscan_result");
        // tv_scan_num counts scanned APKs (2) and tv_virus_count2 counts flagged ones (1).
        assertEquals("2", ((TextView) scan.findViewById(R.id.tv_scan_num)).getText().toString());
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_virus_count2)).getText().toString());
        List<ScanVirusResultBean> groups = VirusScanManager.getInstance().getFullScanResults();
        assertEquals(1, groups.size());
        // The single group has virus type 0 and lists the evil file's absolute path first.
        assertEquals(0, groups.get(0).getVirusType());
        assertEquals(evil.getAbsolutePath(), groups.get(0).getVirusBeanList().get(0).path);

        scan.findViewById(R.id.btn_handle).performClick();
        // Handling deletes the flagged file and finishes the page; the text file and the clean APK
        // must survive it.
        runUntil(scan::isFinishing, 5000);
        assertFalse(evil.exists());
        assertTrue(good.exists() && other.exists());
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(HandleSuccessActivity.class.getName(), result.getComponent().getClassName());
        // The result bean has pageFrom 1, and its description is handle_virus_result_desc filled
        // with the count 1.
        HandleSucBean done = result.getParcelableExtra("key_intent_data");
        assertEquals(1, done.getPageFrom());
        assertEquals(scan.getString(R.string.handle_virus_result_desc, 1), done.getTextTitleDesc());
    }

    @Test
    public void sdCardAccessIsAskedWithTheDocumentTreePicker() throws Exception {
        // A removable SD card is mounted; it is the card FileUtils.getSDCardPath() names.
        Application app = RuntimeEnvironment.getApplication();
        // A directory under the cache dir serves as the card's mount point.
        File card = new File(app.getCacheDir(), "storage/1A2B-3C4D");
        card.mkdirs();
        // The volume is registered as mounted, non-primary and removable, and the next assertion
        // checks that getSDCardPath returns its path.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "public:179,1", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).build());
        assertEquals(card.getPath(), FileUtils.getSDCardPath());

        // As FullScanActivity does before deleting a threat on the card: callback first, then the page.
        List<String> answers = new ArrayList<>();
        // callback is a static field, so it is set before the activity is built and cleared at the
        // end so later tests never see it.
        SDCardAuthActivity.callback = new SDCardAuthActivity.AuthCallback() {
            public void onGranted() {
                answers.add("granted");
            }

            public void onDenied() {
                answers.add("denied");
            }
        };
        SDCardAuthActivity auth = Robolectric.buildActivity(SDCardAuthActivity.class, new Intent(app, SDCardAuthActivity.class)).setup().get();
        // On creation the page starts ACTION_OPEN_DOCUMENT_TREE for a result and waits; no answer
        // has come back, so neither callback has fired and the page is still open.
        ShadowActivity.IntentForResult request = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertFalse(auth.isFinishing());
        assertTrue(answers.isEmpty());
        SDCardAuthActivity.callback = null;
    }

    /**
     * Writes the body as UTF-8 bytes, replacing any old content, and returns the same file for
     * chaining.
     */
    private static File write(File file, String body) throws Exception {
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
