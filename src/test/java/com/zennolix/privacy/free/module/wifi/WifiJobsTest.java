/*
 * Tests the Wi-Fi security check started from the home screen's bt_wifi button, with the current
 * network, scan results and connectivity faked through Robolectric shadows. With a WPA2 network
 * and no proxy, all four check icons end up secure and the page finishes into
 * HandleSuccessActivity. With an open network and http.proxyHost set, the page shows the danger
 * panel and a list of networks. The second test then connects a saved network directly and an
 * unsaved one through the password dialog, watching the shadow WifiManager's last enabled network.
 * setUp readies location and Wi-Fi, and tearDown puts back the JVM-wide proxy property.
 */
package com.zennolix.privacy.free.module.wifi;

import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.freshProcess;
import static com.zennolix.privacy.free.module.killvirus.KillVirusJobsTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.AppStartTest;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.result.HandleSuccessActivity;
import com.zennolix.privacy.free.service.VirusScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi check from the home screen runs its four checks (entrance, ARP, SSL, router)
 * through the engine stand-in on the current Wi-Fi state, then shows the result; on a risky
 * network the list offers other networks and connects through WifiUtils.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiJobsTest {

    /**
     * http.proxyHost as found before the test; system properties are shared by the whole JVM, so
     * tearDown restores it.
     */
    private String savedProxy;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        TestHost.bindOwnServices(VirusScanService.class.getName());
        savedProxy = System.getProperty("http.proxyHost");
        // Cleared so a proxy from the environment cannot turn the first test's SSL check into a
        // danger result.
        System.clearProperty("http.proxyHost");
        Application app = RuntimeEnvironment.getApplication();
        // Android lets apps read Wi-Fi scan results and the SSID only with location permission and
        // location turned on, so both are granted before the page reads the network.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }

    @After
    public void tearDown() {
        if (savedProxy == null) {
            System.clearProperty("http.proxyHost");
        } else {
            System.setProperty("http.proxyHost", savedProxy);
        }
    }

    @Test
    public void wifiCheckRunsFourChecksAndShowsSecureResult() throws Exception {
        // The SSID is stored quoted, as WifiInfo reports it; the page shows it as HomeNet, without
        // quotes.
        connect("HomeNet", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]");

        WifiActivity page = openFromHome();
        TextView state = page.findViewById(R.id.tv_state);
        assertEquals("HomeNet", state.getText().toString());
        AppStartTest.save(page, "wifi_scanning");
        // The page finishes itself once the checks are done, so isFinishing marks the end of the
        // run; 30000 is the limit passed to runUntil.
        runUntil(page::isFinishing, 30000);

        for (int id : new int[]{R.id.iv_entrance_state, R.id.iv_arp_state, R.id.iv_ssl_state, R.id.iv_router_state}) {
            ImageView result = page.findViewById(id);
            assertEquals(View.VISIBLE, result.getVisibility());
            assertEquals(R.drawable.wifi_scan_item_security, shadowOf(result.getDrawable()).getCreatedFromResId());
        }
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HandleSuccessActivity.class.getName(), next.getComponent().getClassName());
        HandleSucBean done = next.getParcelableExtra("key_intent_data");
        assertEquals(9, done.getPageFrom());
        assertEquals(page.getString(R.string.no_virus), done.getTextTitleDesc());
    }

    @Test
    public void riskyWifiShowsWarningThenListConnectsOtherNetworks() throws Exception {
        WifiConfiguration saved = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in double quotes, so Saved is registered as "Saved";
        // addNetwork returns the id later checked against the enabled network.
        saved.SSID = "\"Saved\"";
        int savedId = wifi.addNetwork(saved);
        // An open access point (router check) behind a proxy (SSL check).
        connect("OpenHome", "aa:bb:cc:00:00:02", "[ESS]",
                scan("Saved", "aa:bb:cc:00:00:03", "[WPA2-PSK-CCMP][ESS]", -60),
                scan("Locked", "aa:bb:cc:00:00:04", "[WPA2-PSK-CCMP][ESS]", -70));
        // Set after connect and before the page opens, so the SSL check sees the proxy; tearDown
        // restores the old value.
        System.setProperty("http.proxyHost", "127.0.0.1");

        WifiActivity page = openFromHome();
        View danger = page.findViewById(R.id.llDanger);
        RecyclerView list = page.findViewById(R.id.rv_wificonnected);
        // Three rows: the connected OpenHome plus the two other scan results.
        runUntil(() -> danger.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3, 30000);
        AppStartTest.save(page, "wifi_danger");
        assertEquals(page.getString(R.string.danger_wifi_ssl), ((TextView) page.findViewById(R.id.tvDangerDesc)).getText().toString());
        // Only some checks fail: the router check flags the open network while the entrance check
        // stays secure.
        assertEquals(R.drawable.wifi_scan_item_danger, shadowOf(((ImageView) page.findViewById(R.id.iv_router_state)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi_scan_item_security, shadowOf(((ImageView) page.findViewById(R.id.iv_entrance_state)).getDrawable()).getCreatedFromResId());
        TextView change = page.findViewById(R.id.tv_clear_wifi);
        assertEquals(page.getString(R.string.change_wifi), change.getText().toString());
        change.performClick();
        // rowOf sees only attached row views, so the test waits until both rows are on screen.
        runUntil(() -> rowOf(list, "Saved") != null && rowOf(list, "Locked") != null, 5000);
        assertEquals(page.getString(R.string.connected),
                ((TextView) rowOf(list, "OpenHome").findViewById(R.id.tv_state)).getText().toString());

        // A saved network connects at once.
        rowOf(list, "Saved").performClick();
        // A saved network is enabled by its existing id, so the configured list still holds only
        // the one entry added above.
        runUntil(() -> shadowOf(wifi).getLastEnabledNetwork() != null
                && shadowOf(wifi).getLastEnabledNetwork().first == savedId, 5000);
        assertEquals(1, wifi.getConfiguredNetworks().size());

        // Another asks for its password first.
        rowOf(list, "Locked").performClick();
        // Runs the main looper so the password dialog is shown before getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("Locked", ((TextView) pwd.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("secret123");
        pwd.findViewById(R.id.tv_open).performClick();
        // The new configuration is found by its key, which WifiConfiguration stores quoted for a
        // WPA passphrase: secret123 becomes "secret123".
        runUntil(() -> configured("\"secret123\"") != null, 5000);
        WifiConfiguration added = configured("\"secret123\"");
        runUntil(() -> shadowOf(wifi).getLastEnabledNetwork().first == added.networkId, 5000);
    }

    private WifiActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.bt_wifi).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WifiActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WifiActivity.class, started).setup().get();
    }

    /**
     * Fakes being connected: the connection info names ssid and bssid with network id 1, the scan
     * list starts with that network followed by any others, and the active network is a connected
     * TYPE_WIFI.
     */
    private void connect(String ssid, String bssid, String capabilities, ScanResult... others) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        // At -40 the current network is stronger than the -60 and -70 entries the second test
        // adds.
        results.add(scan(ssid, bssid, capabilities, -40));
        for (ScanResult other : others) {
            results.add(other);
        }
        shadowOf(wifi).setScanResults(results);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    private WifiConfiguration configured(String preSharedKey) {
        // Returns the first configured network whose preSharedKey equals the given, already quoted
        // key, or null while none matches.
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (preSharedKey.equals(config.preSharedKey)) {
                return config;
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String name) {
        // Walks only the child views currently attached, not the adapter's data, so a row scrolled
        // off or not yet laid out gives null; contentEquals compares the label's text whatever
        // CharSequence type it holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
