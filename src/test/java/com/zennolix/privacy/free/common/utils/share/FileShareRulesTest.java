/*
 * Checks FileShareHelper.shareFiles and the StorageUtils file helpers without going through any
 * screen. share captures the chooser intent the helper starts and unwraps the share intent inside
 * it, so each case can assert its action, type and streams. The second test deletes a nested tree
 * on external storage and checks the SD-card helpers when no removable card is mounted.
 */
package com.zennolix.privacy.free.common.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the gallery's and the download list's "share" (tested there through their
 * screens) and the SD-card deletes rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareRulesTest {

    static File file(File dir, String name) throws Exception {
        // Creates missing parent folders, then writes the file name as its content, so each file's
        // size equals the length of its name.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    static Intent share(Activity activity, List<File> files) {
        FileShareHelper.shareFiles(activity, files);
        // Returns null when shareFiles started nothing, for example with nothing to resolve the
        // chooser or with an empty list.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsOneOrManyFilesWithTheirCommonType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        File jpg = file(dir, "a.jpg");
        File png = file(dir, "b.png");
        File apk = file(dir, "c.apk");

        // Nothing on the phone can take a share: nothing is started.
        assertNull(share(activity, Arrays.asList(jpg)));
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Registering a chooser activity lets the following shares be started and captured.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        Intent one = share(activity, Arrays.asList(jpg));
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/jpeg", one.getType());
        assertTrue(one.hasExtra(Intent.EXTRA_STREAM));
        // The receiving app can only read the stream if the read-URI grant flag is set.
        assertTrue((one.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Intent two = share(activity, Arrays.asList(jpg, png));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals("image/*", two.getType());
        assertEquals(2, two.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Packages go out as */*, and so do mixed kinds.
        assertEquals("*/*", share(activity, Arrays.asList(apk)).getType());
        assertEquals("*/*", share(activity, Arrays.asList(jpg, apk)).getType());
        // An empty list starts no chooser.
        assertNull(share(activity, new ArrayList<>()));
    }

    @Test
    public void deletesTreesAndAsksForTheSdCardWithoutOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "junk/deep");
        file(dir, "x.tmp");
        File top = dir.getParentFile();
        file(top, "y.log");
        // The folder holds a file and a subfolder with its own file, so the delete must recurse
        // through both levels.
        assertTrue(StorageUtils.deleteFile(top, RuntimeEnvironment.getApplication()));
        assertFalse(top.exists());

        // No removable card is mounted: its state says "needs access", and without a granted tree
        // no document can be reached.
        assertEquals("", StorageUtils.getExternalSdCardPath());
        // With no card path, the state is expected to be 2, the value the test expects when no
        // card is present.
        assertEquals(2, StorageUtils.getSdCardState());
        // The stored tree URI is the text "null", not a real grant, so no document file can be
        // built for a card path.
        KeyValueCache.getInstance().putString("key_sdcard_tree_uri", "null");
        assertNull(StorageUtils.getDocumentFile(new File("/storage/sdcard1/DCIM/a.jpg"), false, RuntimeEnvironment.getApplication()));
    }
}
