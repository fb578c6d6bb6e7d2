package com.ralrilor.app.commonlib.permission.overlay.rom;

import android.content.Context;
import android.content.Intent;

import permission.guide.PermissionUtils2;

/**
 * Smartisan keeps the overlay switch in its security center.
 */
public class SmartisanChecker {

    /**
     * The security center's permission switch screen, or null when it does not resolve here.
     */
    public static Intent getPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.smartisanos.security", "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("packages", new String[]{context.getPackageName()});
        return PermissionUtils2.isIntentResolvable(intent, context) ? intent : null;
    }
}
