/*
 * Robolectric tests cover the game booster, opened as the home screen does when its notice is
 * tapped. setUp clears state, installs two launchable games and one recently used non-game, sets
 * half the RAM free at 30 degrees, and starts a LocalServer whose base URL goes into the
 * server.base.url system property. tearDown clears that property and then closes the server.
 * Helpers read the booster's grid adapter, tap a tile after waiting out its tap guard, and read
 * gauge text. The tests check the hot-game sync and gauges, adding a game, the ordinary and the
 * deep boost, the no-disturb switch, and the pinned shortcut.
 */
package com.zennolix.privacy.free.module.gamespeed;

import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.follow;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.installApp;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.save;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.usedRecently;
import static com.zennolix.privacy.free.module.memory.MemoryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.LocalServer;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.TestHost;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.gamespeed.service.SpeedGameService;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.memory.MemoryTestSupport;
import com.zennolix.privacy.free.module.notification.service.NoxNotificationListenerService;
import com.zennolix.privacy.free.module.phoneclean.service.AppCleanService;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The game booster: its grid of games, gauges and quality, the hot-game list from the server,
 * adding a game, launching one with the ordinary or the deep boost, the no-disturb switch and the
 * home-screen shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBoosterJobsTest {

    /**
     * RACER is both on the server's hot list and installed, so it is the hot game that gets
     * stored.
     */
    static final String RACER = "com.example.racer";
    /**
     * Created fresh in each setUp; each entry in server.requests is a string, checked for its path
     * and, on a later visit, for the stored timestamp.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        MemoryTestSupport.freshState();
        // An empty stored timestamp makes the first visit fetch the whole hot list.
        KeyValueCache.getInstance().putString("key_game_timestamp", "");
        // No-disturb starts off, so the switch test's first click turns it on.
        KeyValueCache.getInstance().putBoolean("key_open_notdisturb", false);
        KeyValueCache.getInstance().putBoolean("key_temperature_type", true);
        // currentPackageName is static and outlives a test, so it is cleared here; the ordinary
        // boost test expects it to be set to the game being launched.
        AcceGameActivity.currentPackageName = "";
        installGame(RACER, "Racer");
        installGame("com.example.puzzle", "Puzzle");
        installApp("com.example.chat", "Chat", false);
        usedRecently("com.example.chat");
        // Half the RAM free at 300 tenths, or 30.0 degrees, which the first test reads back as
        // gauges 50 and 30.
        conditions(0.5, 300);
        server = new LocalServer();
        // The reply lists RACER, which is installed, and com.example.other, which is not, with
        // timestamp 1700; the first test expects only one stored row.
        server.reply("/game/package/v2/app",
                "{\"error_code\":0,\"data\":{\"list\":[\"" + RACER + "\",\"com.example.other\"],\"timestamp\":\"1700\"}}");
        System.setProperty("server.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("server.base.url");
        server.close();
    }

    /** That share of the RAM free, the battery at tenthsOfDegree / 10 degrees. */
    static void conditions(double freeShare, int tenthsOfDegree) throws Exception {
        // For example, 0.25 and 400 mean 75% of the RAM in use at 40.0 degrees; the battery extra
        // is in tenths of a degree.
        MemoryTestSupport.freeRam(freeShare);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    /** An installed app with a launcher entry. */
    static void installGame(String pkg, String label) {
        installApp(pkg, label, false);
        // installApp alone adds no launcher entry; this ResolveInfo answers a MAIN/LAUNCHER query
        // limited to the package with activity pkg.MainActivity, the component the boost tests
        // expect to be started.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Writes the game straight into SpeedGameDao, bypassing the add screen, so a test opens the
     * booster with the game already in its grid.
     */
    static void saveGame(String pkg, String name) {
        SpeedGameBean bean = new SpeedGameBean();
        bean.packageName = pkg;
        bean.name = name;
        GreenDaoManager.getInstance().getSpeedGameDao().insertOrReplace(bean);
    }

    /** A tap on the booster's notice opens the home screen, which opens the booster. */
    static AcceGameActivity openFromNotice() throws Exception {
        // The home screen reads these two extras and starts AcceGameActivity, which follow then
        // builds from the started intent.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fromPage", "message").putExtra("type", 1221693);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, notice).setup().get();
        AcceGameActivity game = follow(home, AcceGameActivity.class);
        // Waits until tv_quantity has text, since the tests read the quality and gauges right
        // after opening.
        waitFor(() -> ((TextView) game.findViewById(R.id.tv_quantity)).getText().length() > 0);
        return game;
    }

    /**
     * Reads the adapter's items as package names; the add tile has an empty package name, which is
     * why the first test sees RACER followed by "".
     */
    static List<String> grid(AcceGameActivity game) {
        GridView grid = game.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((SpeedGameBean) grid.getAdapter().getItem(i)).packageName);
        }
        return names;
    }

    /** A tap on a grid tile (the grid takes one tap per 800 ms). */
    static void tapTile(AcceGameActivity game, int position) throws Exception {
        // 850 ms is just over the grid's 800 ms guard, so back-to-back tapTile calls are not
        // dropped.
        Thread.sleep(850);
        GridView grid = game.findViewById(R.id.recycler_view);
        // getView builds a fresh tile for the position and clicks it; idling the looper then
        // records any activity the click starts.
        grid.getAdapter().getView(position, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String gauge(AcceGameActivity game, int id) {
        // Each gauge view keeps its number in an inner tv_num.
        return ((TextView) game.findViewById(id).findViewById(R.id.tv_num)).getText().toString();
    }

    @Test
    public void boosterShowsGaugesAndStoresTheInstalledHotGamesFromTheServer() throws Exception {
        AcceGameActivity game = openFromNotice();
        // The hot list arrives asynchronously; two tiles means RACER plus the add tile.
        waitFor(() -> grid(game).size() == 2);
        save(game, "game_booster");
        assertEquals(List.of(RACER, ""), grid(game));
        // com.example.other is not installed, so one row is stored, and the reply's timestamp 1700
        // is kept.
        assertEquals(1, GreenDaoManager.getInstance().getSpeedGameDao().count());
        assertEquals("1700", KeyValueCache.getInstance().getString("key_game_timestamp"));
        assertTrue(server.requests.get(0), server.requests.get(0).contains("/game/package/v2/app"));
        // Half the RAM in use and 30 degrees are fine; the latency test cannot reach its host.
        assertEquals("50", gauge(game, R.id.gv_memory));
        assertEquals("30", gauge(game, R.id.gv_cpu));
        assertEquals("9999", gauge(game, R.id.gv_network));
        assertEquals(game.getString(R.string.medium), ((TextView) game.findViewById(R.id.tv_quantity)).getText().toString());

        // 75% of the RAM in use and 40 degrees: all three over their limits. The next visit asks
        // the server only for what changed since the stored timestamp.
        conditions(0.25, 400);
        // The new activity reads the new RAM share and sticky temperature, so its quality reflects
        // the changed conditions at once.
        AcceGameActivity again = openFromNotice();
        assertEquals(game.getString(R.string.low), ((TextView) again.findViewById(R.id.tv_quantity)).getText().toString());
        waitFor(() -> server.requests.size() == 2);
        // The second request carries 1700, the timestamp stored after the first.
        assertTrue(server.requests.get(1), server.requests.get(1).contains("1700"));
    }

    @Test
    public void addedGameLaunchesAfterTheOrdinaryBoost() throws Exception {
        saveGame(RACER, "Racer");
        installApp("com.example.chat.lite", "Chat", false);
        // An empty hot list keeps the grid to the saved RACER plus the add tile, so position 1 is
        // the add tile.
        server.reply("/game/package/v2/app", "{\"error_code\":0,\"data\":{\"list\":[],\"timestamp\":\"1\"}}");
        AcceGameActivity game = openFromNotice();
        tapTile(game, 1);
        AddGameActivity add = follow(game, AddGameActivity.class);
        // The app list loads asynchronously; the loading view turning GONE means its rows are in.
        waitFor(() -> add.findViewById(R.id.loading).getVisibility() == View.GONE);
        save(add, "game_add");
        // Two apps that share a name are both offered.
        RecyclerView apps = add.findViewById(R.id.recycler_view);
        MemoryTestSupport.row(apps, "Chat");
        // Counts laid-out rows whose tv_name reads Chat; com.example.chat and
        // com.example.chat.lite share that label, and both must appear.
        assertEquals(2, IntStream.range(0, apps.getChildCount()).mapToObj(i -> apps.getChildAt(i).findViewById(R.id.tv_name))
                .filter(name -> name != null && "Chat".contentEquals(((TextView) name).getText())).count());
        MemoryTestSupport.row(add.findViewById(R.id.recycler_view), "Puzzle").performClick();
        add.findViewById(R.id.tv_add).performClick();
        // After the add, the grid holds RACER, Puzzle and the add tile.
        waitFor(() -> grid(game).size() == 3);
        assertTrue(grid(game).contains("com.example.puzzle"));

        // No overlay permission: the ordinary boost stops the running apps, then starts the game.
        tapTile(game, grid(game).indexOf(RACER));
        SpeedGameActivity speed = follow(game, SpeedGameActivity.class);
        save(speed, "game_speed");
        // The boost screen records the game it is about to launch in the static
        // currentPackageName.
        assertEquals(RACER, AcceGameActivity.currentPackageName);
        waitFor(speed::isFinishing);
        // Once the screen has finished, the started intent must name RACER's launcher activity,
        // and the chat app must be the one stopped.
        Intent launched = shadowOf(speed).getNextStartedActivity();
        assertEquals(RACER + ".MainActivity", launched.getComponent().getClassName());
        assertEquals("com.example.chat", MemoryTestSupport.killed());
    }

    @Test
    public void deepBoostForceStopsUnderTheOverlayThenLaunches() throws Exception {
        saveGame(RACER, "Racer");
        // With deep clean allowed through the returned accessibility service and the settings app
        // installed, the booster starts SpeedGameActivity with permissionFlag true.
        AppCleanService a11y = MemoryTestSupport.deepCleanAllowed();
        MemoryTestSupport.installSettingsApp();
        TestHost.bindOwnServices(SpeedGameService.class.getName());
        // On a phone unbinding calls no onServiceDisconnected; Robolectric calls it unless the
        // unbind is refused (the boost screen ignores a refused unbind).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        AcceGameActivity game = openFromNotice();
        tapTile(game, grid(game).indexOf(RACER));
        SpeedGameActivity speed = follow(game, SpeedGameActivity.class);
        assertTrue(speed.getIntent().getBooleanExtra("permissionFlag", false));
        // The deep boost starts an activity for a result before stopping anything; runForceStops
        // then drives it with the service and returns the stopped packages, of which chat must be
        // the only one.
        waitFor(() -> shadowOf(speed).peekNextStartedActivityForResult() != null);
        assertEquals(List.of("com.example.chat"), MemoryTestSupport.runForceStops(speed, a11y));
        waitFor(speed::isFinishing);
        Intent launched = shadowOf(speed).getNextStartedActivity();
        assertEquals(RACER + ".MainActivity", launched.getComponent().getClassName());
    }

    @Test
    public void noDisturbSwitchAndHomeScreenShortcut() throws Exception {
        saveGame(RACER, "Racer");
        Application app = RuntimeEnvironment.getApplication();
        // The app's listener service is listed as enabled in secure settings before the switch is
        // used.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NoxNotificationListenerService.class.getName());
        AcceGameActivity game = openFromNotice();
        View notDisturb = game.findViewById(R.id.switch_button);
        notDisturb.performClick();
        assertTrue(KeyValueCache.getInstance().getBoolean("key_open_notdisturb", false));
        notDisturb.performClick();
        // Reading with a default of true shows the value was actually written false, not merely
        // absent.
        assertFalse(KeyValueCache.getInstance().getBoolean("key_open_notdisturb", true));

        // The shortcut: the launcher pins it and calls back; the card goes away.
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_short_cut).getVisibility());
        game.findViewById(R.id.tv_create).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Pinning happens asynchronously, so the test waits for a pinned shortcut and then for the
        // create_success toast.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        waitFor(() -> app.getString(R.string.create_success).equals(ShadowToast.getTextOfLatestToast()));
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        // An activity built from the pinned shortcut's own intent must hide the shortcut card.
        AcceGameActivity fromShortcut = Robolectric.buildActivity(AcceGameActivity.class, shortcut).setup().get();
        assertEquals(View.GONE, fromShortcut.findViewById(R.id.rl_short_cut).getVisibility());
    }
}
