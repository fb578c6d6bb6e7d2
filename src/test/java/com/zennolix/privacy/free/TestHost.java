package com.zennolix.privacy.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part that Robolectric leaves out: a bindService call on one of the app's own
 * services gets that service, created, and the binder its onBind returns.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void bindOwnServices(String... classNames) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : classNames.length > 0 ? classNames : manifestServices(app)) {
            Intent intent = new Intent().setClassName(app, name);
            Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                    .create().get();
            IBinder binder = service.onBind(intent);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, name), binder);
            }
        }
    }

    private static String[] manifestServices(Application app) throws Exception {
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ServiceInfo info : services) {
            // Accessibility, notification-listener and job services are bound by the system alone.
            if (info.permission == null) {
                names.add(info.name);
            }
        }
        return names.toArray(new String[0]);
    }
}
