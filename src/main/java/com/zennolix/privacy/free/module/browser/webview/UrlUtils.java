package com.zennolix.privacy.free.module.browser.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.browser.SafeBrowserActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全浏览器的网址工具：判断/格式化地址、搜索、分享，以及浏览器 WebView 的创建与清理
 */
public class UrlUtils {

    /**
     * false when the browser was left in clear mode (its data wiped), true when history was kept.
     */
    public static boolean keepHistory = true;

    /**
     * Bundled icon per home-grid type: 0 private bookmarks, 1-6 the default sites, 7 the add tile.
     */
    public static final Map<Integer, Integer> iconResMap = new HashMap<>();

    static {
        iconResMap.put(0, R.drawable.icon_safebrowser_bookmark);
        iconResMap.put(1, R.drawable.icon_safebrowser_facebook);
        iconResMap.put(2, R.drawable.icon_safebrowser_youtube);
        iconResMap.put(3, R.drawable.icon_safebrowser_amazon);
        iconResMap.put(4, R.drawable.icon_safebrowser_instagram);
        iconResMap.put(5, R.drawable.icon_safebrowser_yahoo);
        iconResMap.put(6, R.drawable.icon_safebrowser_ebay);
        iconResMap.put(7, R.drawable.icon_safebrowser_add);
    }

    private static final String SEARCH_URL = "https://www.google.com/search?q=";

    /**
     * Runs before the browser opens: the old-WebView accessibility workaround.
     */
    public static void init(Context context) {
        com.ralrilor.app.commonlib.utils.UrlUtils.forceAccessibilityOff(context);
    }

    /**
     * True when the text is a web address, with or without scheme.
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isInvalidUrl(String url) {
        return !isUrl(url);
    }

    /**
     * Text typed into the address bar that is not an address is searched for.
     */
    public static boolean isSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String text = url.trim();
        if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("about:")) {
            return false;
        }
        return !isUrl(text);
    }

    public static String toSearchUrl(String query) {
        try {
            return SEARCH_URL + URLEncoder.encode(query.trim(), "UTF-8");
        } catch (Exception e) {
            return SEARCH_URL + query.trim();
        }
    }

    public static void shareUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the opening page on to the app-lock pages, next to their "from" extra.
     */
    public static void setFromPage(Intent intent, int from) {
        if (intent != null) {
            intent.putExtra("fromPage", from);
        }
    }

    /**
     * Creates the page client and the chrome client the browser page uses and hands them to it.
     */
    public static void setupWebView(WebView webView, SafeBrowserActivity activity) {
        if (webView == null || activity == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        activity.webHelper = new BrowserWebViewClient(activity, activity, settings.getUserAgentString());
        activity.dataHelper = new BrowserChromeClient(webView, activity, activity.overlayView);
        webView.setWebViewClient(activity.webHelper);
        webView.setWebChromeClient(activity.dataHelper);
    }

    /**
     * Clear mode: drops the page history, caches, form data, cookies and web storage.
     */
    public static void clearWebView(WebView webView) {
        try {
            if (webView != null) {
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
            }
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception ignored) {
        }
    }

    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception ignored) {
        }
    }
}
