/*
 * Drives the ad SDK through its public entry points as an app would and checks what reaches the
 * caller's listeners and the log. Before each test, setUp empties the CacheManager's set of
 * started fetches by reflection, since that singleton outlives a test and a placement's second
 * fetch gets no callback. It then sets the options and initialises the SDK on a fresh activity.
 * Listener callbacks from every call in a test go as strings into one list, so a test can assert
 * the exact order across fetch, load and show calls. Log lines are matched by tag and prefix
 * through ShadowLog. The tests cover no fill after prefetch, a banner loaded into a view, and
 * fetch argument checks.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.NoxmobiOptions;
import com.talvirio.sdk.cache.CacheManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.entity.AiadBanner;
import com.talvirio.sdk.export.listener.AdBannerListener;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A4: the SDK driven as the app's AdManager drives it. Every request runs the mediation: config,
 * dispatcher, main context, loader or AdLoadAgent, then the AdMob and Google DFP adapters on the
 * Google Mobile Ads stand-in, which has no ad to give; the no-fill answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationJobTest {
    /**
     * A copy-on-write list takes appends from any thread without locking, and List.equals lets
     * assertions compare it with List.of directly.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The set is private, so it is reached by reflection; clearing it lets placement names
        // fetch again.
        Field fetched = CacheManager.class.getDeclaredField("fetchStarted");
        fetched.setAccessible(true);
        ((Set<?>) fetched.get(CacheManager.getInstance())).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Options are set before init, so the native cache size of 2 is in place when the SDK
        // starts.
        Noxmobi.getInstance().setNoxmobiOptions(new NoxmobiOptions.Builder().setNativeCacheSize(2).build());
        Noxmobi.getInstance().init(activity, "app-id", "app-key");
    }

    @Test
    public void prefetchedBannerAndInterstitialGetNoFillSoShowsReportNoAd() {
        // setUp's init must have made the default context a MainContext that reports itself
        // initialised.
        assertTrue(((MainContext) ContextProxy.getDefaultContext()).isInit());
        // startSuccess comes back synchronously: both "started" entries are asserted before the
        // looper runs any load work.
        NoxmobiAdFetcher.build().bannerSize(3).nativeType(5).startBannerFetch("a4_banner", cacheListener("banner"));
        NoxmobiAdFetcher.build().startInterstitialAdFetch("a4_interstitial", cacheListener("interstitial"));
        assertEquals(List.of("banner started", "interstitial started"), heard);
        // Idling runs the posted load work, in which every adapter tries and gets no fill.
        shadowOf(Looper.getMainLooper()).idle();

        // The banner placement is tried on both adapters, each logging its source at the start of
        // the message.
        assertTrue(logged("NoxmobiAdFetcherAgent", "loadBannerAd---placementId:::a4_banner---source::AdMob"));
        assertTrue(logged("NoxmobiAdFetcherAgent", "loadBannerAd---placementId:::a4_banner---source::GoogleDFP"));
        assertTrue(logged("InterstitialLoader", "no fill---placementId:a4_interstitial"));
        // After the no-fill answers nothing is cached for either placement.
        assertFalse(Noxmobi.getInstance().hasAvailableAdSource("a4_banner"));
        assertFalse(Noxmobi.getInstance().hasAvailableAdSource("a4_interstitial"));

        // With no cached source the show fails at once with code -1, before the banner line runs.
        Noxmobi.getInstance().showInterstitialAd("a4_interstitial", new OnInterstitialShowListener() {
            public void onInterstitialImpression() { heard.add("impression"); }
            public void onInterstitialClick() { heard.add("click"); }
            public void onInterstitialError(int code, String message) { heard.add("interstitial " + code + " " + message); }
            public void onInterstitialClose() { heard.add("close"); }
        });
        NoxBannerView banner = new NoxBannerView(activity);
        banner.setAdSize(3);
        banner.show("a4_banner", bannerListener());
        // The exact order shows both show errors arrive synchronously and no impression or click
        // follows.
        assertEquals(List.of("banner started", "interstitial started",
                "interstitial -1 The placementId does not cached sources!", "banner 2008 no fill"), heard);
        // A banner that fails to show adds no child view.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerLoadedIntoViewIsSizedThenEndsWithTheLastNetworksError() {
        MainContext main = (MainContext) ContextProxy.getDefaultContext();
        NoxBannerView view = new NoxBannerView(activity);
        // The view needs a parent for its layout params; they start at 0 x 0 so the load's resize
        // can be seen.
        new FrameLayout(activity).addView(view, new FrameLayout.LayoutParams(0, 0));
        main.loadBannerAd(size(1), new PlacementEntity("a4_view"), view, adListener());
        float density = activity.getResources().getDisplayMetrics().density;
        // Size code 1 sets the view to 321 x 51 dp, scaled by display density and truncated by the
        // int cast; at density 2 that is 642 x 102 px.
        assertEquals((int) (321 * density), view.getLayoutParams().width);
        assertEquals((int) (51 * density), view.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idle();
        // AdMob passes on the network's code (3, no fill) and the agent moves on; DFP's -1 ends it.
        assertEquals(List.of("ad error -1 third load error"), heard);

        // Code 9 is rejected synchronously: the error is already second in the list without idling
        // the looper.
        main.loadBannerAd(size(9), new PlacementEntity("a4_view"), view, adListener());
        assertEquals("ad error -1 don't support set custom size", heard.get(1));
    }

    @Test
    public void fetchNeedsAPlacementAndRunsOncePerPlacement() {
        // An empty placement fails at once with -1.
        NoxmobiAdFetcher.build().startInterstitialAdFetch("", cacheListener("empty"));
        NoxmobiAdFetcher.build().startInterstitialAdFetch("a4_once", cacheListener("first"));
        // The trailing space still counts as the same placement, so this second fetch gets no
        // callback, neither started nor failed.
        NoxmobiAdFetcher.build().startInterstitialAdFetch("a4_once ", cacheListener("second"));
        // Banner size code 7 is refused at fetch time with -1.
        NoxmobiAdFetcher.build().bannerSize(7).startBannerFetch("a4_bad_size", cacheListener("odd size"));
        assertEquals(List.of("empty failed -1 Params error!PlacementId can not be null!", "first started",
                "odd size failed -1 you must forget set AdSize"), heard);
    }

    /**
     * Builds an AdSize with only the fixed size code set, as the tests pass raw codes.
     */
    private static AdSize size(int code) {
        AdSize size = new AdSize();
        size.setFixedSize(code);
        return size;
    }

    /**
     * Each callback is prefixed with the given name, so entries from several fetches stay apart in
     * the shared list.
     */
    private OnAdCacheStartListener cacheListener(String name) {
        return new OnAdCacheStartListener() {
            public void startSuccess() { heard.add(name + " started"); }
            public void startFailed(int code, String message) { heard.add(name + " failed " + code + " " + message); }
        };
    }

    private OnBannerShowListener bannerListener() {
        return new OnBannerShowListener() {
            public void onBannerImpression() { heard.add("banner impression"); }
            public void onBannerClick() { heard.add("banner click"); }
            public void onBannerError(int code, String message) { heard.add("banner " + code + " " + message); }
        };
    }

    private AdBannerListener adListener() {
        return new AdBannerListener() {
            public void onAdClick() { heard.add("ad click"); }
            public void onAdError(int code, String message) { heard.add("ad error " + code + " " + message); }
            public void onAdImpression() { heard.add("ad impression"); }
            public void onAdLoaded(AiadBanner banner) { heard.add("ad loaded"); }
        };
    }

    /**
     * Prefix matching lets a check ignore whatever follows the placement or source; entries with
     * null messages are skipped.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
