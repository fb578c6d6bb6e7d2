/*
 * Asks the user to grant SD card access through the Storage Access Framework and reports the
 * outcome to a static AuthCallback before closing. onCreate starts the request and
 * launchDocumentTree opens a system picker. onActivityResult keeps the returned tree URI only if
 * it names the root of a volume whose path has no "primary", and stores it under
 * key_sdcard_tree_uri. Back press, cancel, an unsuitable choice and exceptions all report
 * onDenied, so a caller sets callback before starting this screen.
 */
package com.zennolix.privacy.free.module.fullscan;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.io.File;

public class SDCardAuthActivity extends AppCompatActivity {
    /**
     * A result is handled only when it carries this code. A successful result with any other code
     * just closes the screen without calling the callback.
     */
    private final int requestCode = 1;
    /**
     * Being static, it outlives this activity instance, and each new request replaces it. Every
     * use checks it for null first.
     */
    public static AuthCallback callback;

    public interface AuthCallback {
        void onGranted();

        void onDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_auth);
        ButterKnife.bind(this);
        checkAuthorization();
    }

    /**
     * On API 24 and up the request starts at once. On 21 to 23 a dialog comes first, and
     * cancelling it calls onDenied and finishes. Below 21 nothing is launched and the screen
     * stays open.
     */
    private void checkAuthorization() {
        if (Build.VERSION.SDK_INT >= 24) {
            launchDocumentTree();
        } else if (Build.VERSION.SDK_INT >= 21) {
            DialogFactory.createSdcardPermissionDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchDocumentTree();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDenied();
                    }
                    finish();
                }
            });

        }
    }

    /**
     * On API 24 to 28 this uses the access intent of the volume holding the SD card path. If no
     * volume matches, or on later versions, it uses the plain tree picker.
     */
    private void launchDocumentTree() {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 29) {
            final StorageManager sm = getSystemService(StorageManager.class);
            final StorageVolume sv = sm.getStorageVolume(new File(FileUtils.getSDCardPath()));
            if (sv != null) {
                intent = sv.createAccessIntent(null);
            }
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Requests a grant that can be persisted, which onActivityResult then takes with
            // takePersistableUriPermission.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        try {
            if (resultCode == RESULT_OK) {
                // Get Uri from Storage Access Framework.
                if (requestCode == this.requestCode) {

                    // A null resultData makes this call throw, and the catch below treats that as
                    // a denial.
                    Uri treeUri = resultData.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Keeps read and write access to the chosen tree beyond this result,
                        // across device restarts. The call throws if that grant was not offered,
                        // which the catch reports as a denial.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The check groups as (neither ending) OR contains "primary", so only a
                        // volume root outside primary passes. Example: "/tree/1234-ABCD:" is
                        // accepted, "/tree/primary:" is rejected for containing primary, and
                        // "/tree/1234-ABCD:Download" is rejected because it ends in neither ":"
                        // nor "%3A".
                        if (!treeUri.getPath().endsWith(":") && !treeUri.getPath().endsWith("%3A") || treeUri.getPath().contains("primary")) {
                            ToastUtils.show(getString(R.string.select_sdcard_tip));
                            if (callback != null) callback.onDenied();
                        } else {
                            // The URI is stored before onGranted runs, so the callback can already
                            // read it back under this key.
                            KeyValueCache.getInstance().putString("key_sdcard_tree_uri", treeUri.toString());
                            if (callback != null) callback.onGranted();
                        }
                    }
                }
            } else {
                if (callback != null) callback.onDenied();
            }
            // Every path that does not throw closes the screen, including an unsuitable selection.
            finish();
        } catch (Exception e) {
            // Any exception is reported to the user and caller the same way as an unsuitable
            // selection.
            ToastUtils.show(getString(R.string.select_sdcard_tip));
            if (callback != null) callback.onDenied();
            finish();
        }


    }

    @Override
    public void onBackPressed() {
        // Back is reported as a denial so that a caller waiting on the callback still gets an
        // answer.
        if (callback != null) {
            callback.onDenied();
        }
        finish();
    }
}
