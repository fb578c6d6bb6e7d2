// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.ads.configration;

public class ConfigCheckHelper {
    /**
     * Whether a network's SDK is in the app, judged by whether its main class loads.
     */
    public static boolean checkIfPackageMainClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
