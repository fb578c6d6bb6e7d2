/*
 * Wraps the platform WifiManager, LocationManager and settings for a Wi-Fi list screen, mostly
 * reaching services through the application context from AppContextHolder. A scan started with
 * startWifiScan is read back by getWifiList, which turns scan results into sorted WifiAdapterBean
 * rows whose password flag comes from shouldAddNetwork. Connecting goes from createConfiguration
 * to connectToNetwork, and forgetNetwork removes a saved entry found by findConfiguredNetwork. The
 * static wpaType is read by both getSecurityType and createConfiguration. Several service calls
 * swallow exceptions and fall back to false, null or an empty list.
 */
package com.zennolix.privacy.free.module.wifi.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennolix.privacy.free.bean.WifiAdapterBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiUtils {
    /**
     * A plain static field, so any code may reassign it, and getSecurityType and
     * createConfiguration both follow the new value.
     */
    public static int wpaType;

    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Calls the platform setter only when the current state differs from the requested one, and
     * does nothing if the service is missing.
     */
    public static void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
             if (enabled) {
                 if (!wifiManager.isWifiEnabled()) {
                     wifiManager.setWifiEnabled(true);
                 }
             } else {
                 if (wifiManager.isWifiEnabled()) {
                     wifiManager.setWifiEnabled(false);
                 }
             }
        }
    }

    /**
     * Before API 23 this always reports false. From 23 on it is true when location mode is off or
     * when neither the network nor the GPS provider is enabled.
     */
    public static boolean isLocationDisabled() {
        Context context = AppContextHolder.getContext().getApplicationContext();
        return Build.VERSION.SDK_INT >= 23 && (!isLocationModeOn(context) || !isLocationProviderEnabled(context));
    }

    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (networkEnabled || gpsEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both branches treat a failed settings read as on, so an error never makes location look
     * disabled. From API 19 a LOCATION_MODE of 0 means off; on earlier versions an empty
     * allowed-providers string means off.
     */
    public static boolean isLocationModeOn(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
            } catch (Exception e) {
                return true;
            }
        } else {
            try {
                return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * Only requests a scan and ignores failures; results are read later through getWifiList.
     */
    public static void startWifiScan() {
        try {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.startScan();
            }
        } catch (Exception e) {
        }
    }

    private static WifiInfo getCurrentConnectionInfo() {
         WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         if (wifiManager != null) {
             return wifiManager.getConnectionInfo();
         }
         return null;
    }

    /**
     * Returns an empty string when there is no connection info, no SSID, the platform's
     * unknown-SSID marker or a negative network id; otherwise it returns the SSID exactly as
     * WifiInfo reports it.
     */
    public static String getConnectedSsid() {
        WifiInfo wifiInfo = getCurrentConnectionInfo();
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID()) || TextUtils.equals("<unknown ssid>", wifiInfo.getSSID()) || wifiInfo.getNetworkId() < 0) {
            return "";
        }
        return wifiInfo.getSSID();
    }

    /**
     * A null or empty capabilities string gives type 3.
     */
    public static int getSecurityType(String capabilities) {
        if (capabilities == null || capabilities.isEmpty()) {
            return 3;
        }
        if (capabilities.contains("")) {
            return wpaType;
        }
        if (capabilities.contains("") || capabilities.contains("") || capabilities.contains("")) {
            return 1;
        }
        return 2;
    }

    /**
     * Acts only when findConfiguredNetwork finds a saved entry. It disables the current
     * connection's network, disconnects, removes the saved entry and saves the configuration list,
     * and any exception ends this sequence silently.
     */
    public static void forgetNetwork(String ssid) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "" + ssid + "\"";
        WifiConfiguration existingConfig = findConfiguredNetwork(ssid);
        if (existingConfig != null) {
            try {
                WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
                    wifiManager.disconnect();
                    wifiManager.removeNetwork(existingConfig.networkId);
                    wifiManager.saveConfiguration();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saved configurations store the SSID wrapped in double quotes, so the plain name is quoted
     * before comparing. The first match is returned; an empty name, a missing service, an empty
     * list or an exception gives null.
     */
    public static WifiConfiguration findConfiguredNetwork(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<WifiConfiguration> foundList = wifiManager.getConfiguredNetworks();
                if (foundList != null && foundList.size() > 0) {
                    for (WifiConfiguration configuration : foundList) {
                        if (TextUtils.equals(configuration.SSID, "\"" + ssid + "\"")) {
                            return configuration;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts from cleared bit sets so that only the bits for the chosen type are set. Type 2 sets
     * only key management index 0, while the wpaType and type 1 branches quote the password as a
     * pre-shared key and mark the network hidden. The branches are separate ifs, so when wpaType
     * equals 1 or 2, more than one branch runs on the same config.
     */
    public static WifiConfiguration createConfiguration(String ssid, String password, int securityType) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "" + ssid + "\"";
        if (securityType == 2) {
            wifiConfig.allowedKeyManagement.set(0);
        }
        if (securityType == wpaType) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedGroupCiphers.set(3);
            wifiConfig.allowedGroupCiphers.set(2);
            wifiConfig.allowedGroupCiphers.set(0);
            wifiConfig.allowedGroupCiphers.set(1);
            wifiConfig.allowedKeyManagement.set(0);
            wifiConfig.wepTxKeyIndex = 0;
        }
        if (securityType == 1) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedGroupCiphers.set(2);
            wifiConfig.allowedGroupCiphers.set(3);
            wifiConfig.allowedKeyManagement.set(1);
            wifiConfig.allowedPairwiseCiphers.set(1);
            wifiConfig.allowedPairwiseCiphers.set(2);
            wifiConfig.status = 2;
        }
        return wifiConfig;
    }

    /**
     * Disables the current network first. It then either enables an already saved config
     * (networkId 0 or more) or adds the config and enables the new id, passing true so that other
     * networks are disabled.
     */
    public static boolean connectToNetwork(WifiConfiguration config) {
        boolean success = false;
        WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            wifiManager.disableNetwork(connectionInfo.getNetworkId());
        }
        if (config.networkId >= 0) {
            success = wifiManager.enableNetwork(config.networkId, true);
            // The update runs after enabling and its result is ignored; the method returns
            // enableNetwork's result.
            wifiManager.updateNetwork(config);
            return success;
        }
        // addNetwork gives a negative id on failure, which returns false without saving.
        int newId = wifiManager.addNetwork(config);
        if (newId >= 0) {
            wifiManager.saveConfiguration();
            return wifiManager.enableNetwork(newId, true);
        }
        return false;
    }

    /**
     * True only for networks that are not type 2 and have no saved configuration; getWifiList uses
     * this as each row's password flag.
     */
    public static boolean shouldAddNetwork(String ssid, String capabilities) {
        if (getSecurityType(capabilities) == 2) return false;
        if (findConfiguredNetwork(ssid) != null) return false;
        return true;
    }

    public static void openLocationSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to an empty list when the service is missing or the call throws.
     */
    private static List<ScanResult> getScanResults() {
        try {
            WifiManager wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiManager.getScanResults();
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Builds one type-1 bean per distinct non-empty SSID, keeping the first scan result of each
     * name, with state 2 and a level from getSignalLevel, then sorts by the bean's own ordering.
     * Example: results for A, B and a second A give two beans, because the second A is skipped.
     */
    public static List<WifiAdapterBean> getWifiList() {
        List<ScanResult> scanResults = getScanResults();
        if (scanResults == null || scanResults.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> processedSsids = new ArrayList<>();
        List<WifiAdapterBean> list = new ArrayList<>();
        for (ScanResult result : scanResults) {
            if (result == null || TextUtils.isEmpty(result.SSID) || processedSsids.contains(result.SSID)) {
                continue;
            }
            processedSsids.add(result.SSID);
            WifiAdapterBean bean = new WifiAdapterBean(1);
            bean.setNeedInpuPwd(shouldAddNetwork(result.SSID, result.capabilities));
            bean.setWifiName(result.SSID);
            bean.setState(2);
            bean.setCapabilities(result.capabilities);
            bean.setLevel(String.valueOf(getSignalLevel(result.level)));
            list.add(bean);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Buckets by absolute RSSI, so a smaller level means a stronger signal: under 50 gives 1,
     * under 75 gives 2, under 90 gives 3, and anything else gives 4. For example, -60 dBm has
     * magnitude 60 and gives 2, and exactly -50 also gives 2, not 1.
     */
    public static int getSignalLevel(int rssi) {
        if (Math.abs(rssi) < 50) {
            return 1;
        }
        if (Math.abs(rssi) < 75) {
            return 2;
        }
        if (Math.abs(rssi) < 90) {
            return 3;
        }
        return 4;
    }
}
