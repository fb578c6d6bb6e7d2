/*
 * Runs a private in-app browser screen with two layers: a paged grid of saved shortcut URLs, and a
 * web layer that is built on first use and laid over the grid. onCreate marks the window secure,
 * then reads or seeds the saved shortcuts on an IO thread and hands them to setupShortcuts on the
 * UI thread. Tapping a tile, an OpenSafeUrlEvent or the address area all lead to showWebPage,
 * which builds or reveals the web layer; loadUrl then loads the page. The WebViewCallback methods
 * feed page events back into the address bar, toolbar, progress bar and bottom bar. Back handling
 * walks web history while skipping blank entries, then returns to the grid, then exits the screen,
 * optionally through a shrinking-screenshot animation, with web data cleared in onDestroy.
 */
package com.zennolix.privacy.free.module.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.OpenSafeUrlEvent;
import com.zennolix.privacy.free.bean.event.ShortcutEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.utils.ShortcutHelper;
import com.zennolix.privacy.free.common.widget.OptionPopupWindow;
import com.zennolix.privacy.free.common.widget.gridpager.GridPagerHelper;
import com.zennolix.privacy.free.common.widget.gridpager.PagerGridLayoutManager;
import com.zennolix.privacy.free.module.applock.AppUnLockActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.browser.adapter.SafeBrowserAdapter;
import com.zennolix.privacy.free.module.browser.callback.RecyclerClickListener;
import com.zennolix.privacy.free.module.browser.callback.WebViewCallback;
import com.zennolix.privacy.free.module.browser.download.DownloadClickListener;
import com.zennolix.privacy.free.module.browser.download.DownloadManager;
import com.zennolix.privacy.free.module.browser.webview.BookmarkSaver;
import com.zennolix.privacy.free.module.browser.webview.BrowserChromeClient;
import com.zennolix.privacy.free.module.browser.webview.BrowserWebViewClient;
import com.zennolix.privacy.free.module.browser.webview.NormalizedUrl;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.zennolix.privacy.free.module.browser.widget.BrowserExitView;
import com.zennolix.privacy.free.module.browser.widget.BrowserHomeIndicator;
import com.zennolix.privacy.free.module.browser.widget.NestedScrollWebView;
import com.zennolix.privacy.free.module.browser.widget.SafeWebViewProgressBar;
import com.zennolix.privacy.free.module.browser.widget.UrlInputView;
import com.google.android.material.appbar.AppBarLayout;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.commonlib.greendao.dao.SafeBrowserItemUrlBeanDao;
import com.ralrilor.app.commonlib.utils.DensityUtils;
import com.ralrilor.app.commonlib.utils.KeyboardUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;
import com.ralrilor.app.commonlib.utils.ViewUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several boolean fields together decide how back presses, lifecycle calls and the right option
 * button behave: webActive, urlEventPending, exiting, webInitialized, toolBarScrolled and
 * urlFocused. The web views below stay null until showWebPage first runs, so the methods that use
 * them check for null first.
 */
public class SafeBrowserActivity extends BaseTitleActivity implements WebViewCallback {
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.ll_indication)
    BrowserHomeIndicator llIndication;
    @BindView(R.id.ll_input_url)
    LinearLayout llInputUrl;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.root_view)
    LinearLayout rootView;

    /**
     * URLs already present as shortcuts, checked by isUrlBookmarked to reject duplicates in the
     * add dialog. It is filled from the database or from the seeded defaults during startup, and
     * each successful add in the dialog appends its URL in lowercase.
     */
    private List<String> loadedUrls = new ArrayList<>();
    private AlertDialog inputDialog;
    private PopupWindow morePopup;
    private FrameLayout contentRoot;
    private SafeBrowserAdapter shortcutAdapter;
    private PagerGridLayoutManager pagerLayoutManager;
    /**
     * Set by loadUrl and cleared by goHome; onResume and onPause pass the lifecycle to the WebView
     * only while it is true.
     */
    private boolean webActive = false;
    /**
     * Full-screen layer with the background color, clickable and focusable so it takes touches
     * when shown; showWebPage adds it above the web layer and hides it.
     */
    public FrameLayout overlayView;
    private UrlInputView urlInputView;
    private ImageView rightOptionView;
    private SafeWebViewProgressBar progressBar;
    private NestedScrollWebView webView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView toolButton;
    private ImageView homeButton;
    private ImageView bookmarkButton;
    /**
     * Backing list for the shortcut grid. The startup task replaces it, then setupShortcuts puts
     * the bookmark tile (id 0) in front and may append the add tile (id 7).
     */
    private List<SafeBrowserItemUrlBean> bookmarkItems;
    private View morePopupView;
    private LinearLayout webContainer;
    private LinearLayout bottomBar;
    /**
     * Set when a page was opened from an OpenSafeUrlEvent. The next back press that finds no
     * earlier page in history then opens BookmarkActivity instead of returning to the grid. The
     * home button clears it.
     */
    private boolean urlEventPending = false;
    /**
     * Set by clearAndExit so that back presses during the exit animation do nothing.
     */
    private boolean exiting = false;
    private View toolBarView;
    private OptionPopupWindow optionsPopup;
    /**
     * Guards the one-time build of the web layer in showWebPage; later calls only make the
     * existing layer visible.
     */
    private boolean webInitialized = false;
    /**
     * Reset to false whenever showWebPage pins the toolbar, and set once progress reaches 10, so
     * the toolbar scroll flags switch only once per opened page.
     */
    private boolean toolBarScrolled = false;
    private EditText urlEdit;
    private EditText nameEdit;
    private TextView errorText;
    private TextView cancelText;

    /**
     * Neither field is assigned in this class; onDestroy dismisses the SSL dialog of webHelper
     * when it is non-null.
     */
    public BrowserWebViewClient webHelper;
    public BrowserChromeClient dataHelper;

    private TextView confirmText;
    /**
     * Time of the last share from the tool popup. Shares within 1500 ms of it are dropped, and
     * dismissing the popup resets it to 0 so a reopened popup can share at once.
     */
    private long lastShareTime = 0;

    /**
     * Tracks focus of the address bar; while it is true the right option button clears the typed
     * text instead of reloading the page.
     */
    private boolean urlFocused = false;


    /**
     * Order matters here: the layout must be set and bound before bindClickListeners or
     * setupShortcuts use the bound views, and contentRoot must be resolved before showWebPage or
     * clearAndExit add views to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_security_browser_layout);
        ButterKnife.bind(this);
        setBrowserTheme();
        setTitle(R.string.safe_browing);
        setRightIconRes(R.drawable.icon_right_more);
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initContentRoot();
        bindClickListeners();
        // Database access runs on the IO executor, and the grid is built only after it has
        // finished, through runOnUiThread.
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // On first launch, six default shortcuts with ids 1 to 6 are inserted and the flag
                // is stored, so later launches load whatever rows are in the table instead.
                boolean hasInsertDefaultUrl = KeyValueCache.getInstance().getBoolean("key_has_insert_default_url", false);
                bookmarkItems = new ArrayList<>();
                SafeBrowserItemUrlBeanDao bookmarkDao = GreenDaoManager.getInstance().getSafeBrowserUrlDao();
                if (!hasInsertDefaultUrl) {
                    /*添加facebook,youtube,amazon,instagram,yahoo, and ebay.这几个图标*/
                    bookmarkItems.add(new SafeBrowserItemUrlBean(1, "Facebook", "https://www.facebook.com/"));
                    bookmarkItems.add(new SafeBrowserItemUrlBean(2, "Youtube", "https://www.youtube.com/"));
                    bookmarkItems.add(new SafeBrowserItemUrlBean(3, "Amazon", "https://www.amazon.com/"));
                    bookmarkItems.add(new SafeBrowserItemUrlBean(4, "Instagram", "https://www.instagram.com/"));
                    bookmarkItems.add(new SafeBrowserItemUrlBean(5, "Yahoo", "https://www.yahoo.com/"));
                    bookmarkItems.add(new SafeBrowserItemUrlBean(6, "eBay", "https://www.ebay.com/"));
                    // The flag is written only after insertInTx returns, so an insert that throws
                    // leaves it unset.
                    bookmarkDao.insertInTx(bookmarkItems);
                    KeyValueCache.getInstance().putBoolean("key_has_insert_default_url", true);
                    //初始化书签集合
                    loadedUrls.add("https://www.facebook.com/");
                    loadedUrls.add("https://www.youtube.com/");
                    loadedUrls.add("https://www.amazon.com/");
                    loadedUrls.add("https://www.instagram.com/");
                    loadedUrls.add("https://www.yahoo.com/");
                    loadedUrls.add("https://www.ebay.com/");
                } else {
                    // A null or empty result leaves bookmarkItems empty, so the grid then holds
                    // only the bookmark tile and the add tile.
                    List<SafeBrowserItemUrlBean> bookmarks = bookmarkDao.loadAll();
                    if (bookmarks != null && bookmarks.size() > 0) {
                        bookmarkItems = bookmarks;
                        for (SafeBrowserItemUrlBean urlBean : bookmarkItems) {
                            if (urlBean != null && !TextUtils.isEmpty(urlBean.getUrl())) {
                                loadedUrls.add(urlBean.getUrl());
                            }
                        }
                    }
                }
                // The adapter and RecyclerView may only be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupShortcuts();
                    }
                });
            }
        });
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SCREEN_HOME);
    }


    /**
     * Uses the window's content frame when it can be found and falls back to the bound fl_root.
     * The web layer, the overlay and the exit animation are all added to this container.
     */
    private void initContentRoot() {
        contentRoot = findViewById(android.R.id.content);
        if (contentRoot == null) {
            contentRoot = flRoot;
        }
    }

    /**
     * 设置底部带圆点的滑动的layoutManager
     */
    private void setupShortcuts() {
        // The page listener keeps the dot indicator in step with the pager: the reported page
        // count sets how many dots are shown, and the selected page sets which one is highlighted.
        pagerLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        pagerLayoutManager.setOnPageChangeListener(new PagerGridLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageCountChanged(int index) {
                if (llIndication != null) {
                    llIndication.setDotCount(index);
                }
            }

            @Override
            public void onPageSelected(int index) {
                if (llIndication != null) {
                    llIndication.setSelectedIndex(index);
                }
            }
        });
        recyclerView.setLayoutManager(pagerLayoutManager);
        // Zero durations and disabled change animations make added, removed and moved tiles appear
        // in place at once instead of sliding between pages. The cast assumes the RecyclerView
        // still has its default item animator.
        RecyclerView.ItemAnimator animatorRecyclerView = recyclerView.getItemAnimator();
        if (animatorRecyclerView != null) {
            animatorRecyclerView.setAddDuration(0);
            animatorRecyclerView.setChangeDuration(0);
            animatorRecyclerView.setMoveDuration(0);
            animatorRecyclerView.setRemoveDuration(0);
            ((SimpleItemAnimator) animatorRecyclerView).setSupportsChangeAnimations(false);
        }

        new GridPagerHelper().attachToRecyclerView(recyclerView);

        if (bookmarkItems == null) {
            bookmarkItems = new ArrayList<>();
        }
        // The bookmark tile (id 0) goes in front, and the add tile (id 7) is appended only while
        // the list has fewer than 24 entries. For example, six seeded items plus the bookmark tile
        // make 7 entries, so the add tile is appended and the grid shows 8 tiles.
        bookmarkItems.add(0, new SafeBrowserItemUrlBean(0, getString(R.string.private_bookmark)));
        if (bookmarkItems != null && bookmarkItems.size() < 24) {
            bookmarkItems.add(new SafeBrowserItemUrlBean(7));
        }
        shortcutAdapter = new SafeBrowserAdapter(this, bookmarkItems);
        recyclerView.setAdapter(shortcutAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {

                // Clicks are ignored while the adapter is in delete mode. The tile id chooses the
                // action: 7 opens the add dialog, 0 opens the bookmark screen, and any other id
                // loads the tile's URL if it has one. Ids 1 to 6 also log which default shortcut
                // was tapped.
                if (!isWebShowing() && shortcutAdapter != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    long itemId = shortcutAdapter.getItemId(adapterPosition);
                    if (itemId == 7L) {
                        showInputUrlDialog();
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDURL);
                    } else if (itemId == 0L) {
                        openBookmarks();
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_BM);
                    } else {
                        SafeBrowserItemUrlBean item = shortcutAdapter.getItem(adapterPosition);
                        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                            loadUrl(item.getUrl());
                        }
                        if (itemId == 1L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_FB);
                        } else if (itemId == 2L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_YT);
                        } else if (itemId == 3L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_AZ);
                        } else if (itemId == 4L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_IS);
                        } else if (itemId == 5L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_YH);
                        } else if (itemId == 6L) {
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_EB);
                        }

                    }
                }
            }

            // A long press outside delete mode switches the adapter into delete mode and passes it
            // the pressed position.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                if (!isWebShowing()) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (shortcutAdapter != null) {
                        shortcutAdapter.setDeleteMode(true, adapterPosition);
                    }
                }
            }
        });
    }

    /**
     * Both views use the activity as their click listener, and onNoDoubleClick handles their ids.
     */
    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        llInputUrl.setOnClickListener(this);
    }

    /**
     * The dialog and its views are built on the first call and then reused. Every call clears both
     * fields and hides the error text, and the button listeners are bound again so they act on the
     * current dialog.
     */
    private void showInputUrlDialog() {
        if (inputDialog == null) {
            inputDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
            View inputView = View.inflate(this, R.layout.dialog_browser_inputurl, null);
            urlEdit = inputView.findViewById(R.id.et_url);
            nameEdit = inputView.findViewById(R.id.et_name);
            errorText = inputView.findViewById(R.id.tv_error);
            cancelText = inputView.findViewById(R.id.tv_cancel);
            confirmText = inputView.findViewById(R.id.tv_confirm);
            inputDialog.setView(inputView);
        }
        urlEdit.setText("");
        nameEdit.setText("");
        nameEdit.requestFocus();
        errorText.setVisibility(View.INVISIBLE);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityAlive()) {
                    dismissDialog(inputDialog);
                }
            }
        });
        // The checks run in order and stop at the first failure, each with its own message: empty
        // URL, then empty name, then invalid format, then duplicate. A valid entry is stored in
        // lowercase with id -1. Its URL is added to loadedUrls so the same URL is refused as a
        // duplicate next time, and the item is added to the grid.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameString = nameEdit.getText().toString().trim();
                String urlString = urlEdit.getText().toString().trim();
                if (TextUtils.isEmpty(urlString)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.input_url);
                    return;
                }
                if (TextUtils.isEmpty(nameString)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.url_title_null);
                    return;
                } else if (UrlUtils.isInvalidUrl(urlString)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.url_format_error);
                    return;
                } else if (isUrlBookmarked(urlString)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.aleready_add_url);
                    return;
                }
                SafeBrowserItemUrlBean item = new SafeBrowserItemUrlBean(-1, nameString, urlString.toLowerCase());
                if (loadedUrls != null) {
                    loadedUrls.add(urlString.toLowerCase());
                }
                if (shortcutAdapter != null) {
                    shortcutAdapter.addItem(item);
                }
                ToastUtils.show(R.string.add_suc);
                dismissDialog(inputDialog);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDURL_SUC);
            }
        });
        // The dialog can only be closed with the cancel button or by a successful add, not by back
        // or by tapping outside.
        inputDialog.setCancelable(false);
        inputDialog.setCanceledOnTouchOutside(false);
        // Window attributes are changed after show(). The width is 81% of the screen: on a screen
        // 1080 px wide, for example, the dialog is 874 px wide. Any exception from showing is
        // swallowed, so the dialog then simply does not appear.
        try {
            if (inputDialog != null && !inputDialog.isShowing() && isActivityAlive()) {
                inputDialog.show();
                Window window = inputDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (ScreenUtils.getScreenWidth(this) * 0.81f);
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
                // hideDialogKeyboard runs 200 ms after the dialog is shown.
                urlEdit.postDelayed(() -> hideDialogKeyboard(), 200);
            }
        } catch (Exception ignored) {

        }
    }

    private void hideDialogKeyboard() {
        KeyboardUtils.toggleSoftInput2(this);
    }

    /**
     * Empty input counts as already present. An exact match returns true at once, and an empty
     * list returns false. Otherwise each stored URL and the input are lowercased and compared as
     * NormalizedUrl values, so URLs that NormalizedUrl treats as equal also count as duplicates.
     */
    private boolean isUrlBookmarked(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (loadedUrls != null && loadedUrls.contains(url)) {
                return true;
            } else if (loadedUrls == null || loadedUrls.isEmpty()) {
                return false;
            }
        } else {
            return true;
        }

        NormalizedUrl normalizedUrl = new NormalizedUrl(url.toLowerCase());
        for (int i = 0; i < loadedUrls.size(); i++) {
            NormalizedUrl loadedUrl = new NormalizedUrl(loadedUrls.get(i).toLowerCase());
            if (normalizedUrl.equals(loadedUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示右上角弹出的menu
     */
    private void showMoreMenu() {
        // A new OptionPopupWindow is built on every call. The order of this list sets the indices
        // that onMoreMenuSelected checks: 0 bookmarks, 1 downloads, 2 shortcut, 3 settings.
        List<String> menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.bookmark));
        menuItems.add(getString(R.string.download_manager));
        menuItems.add(getString(R.string.add_shortcut));
        menuItems.add(getString(R.string.setting));
        optionsPopup = new OptionPopupWindow(this, menuItems);
        optionsPopup.setOnItemClickListener((position, view) -> onMoreMenuSelected(position, view));
        if (isActivityAlive() && !optionsPopup.isShowing()) {
            ImageView optionView = getRightIcon();
            if (optionView != null) {
                // Anchored below the title bar's right icon and shifted 12 dp to the left. It is
                // not shown if that icon is missing.
                optionsPopup.showAsDropDown(optionView,
                        -DensityUtils.dpToPx(12.0f), 0, Gravity.TOP | Gravity.END);
            }
        }
    }

    /**
     * Index 0 opens bookmarks, 1 downloads and 2 the home-screen shortcut request; any other index
     * opens settings. The popup is dismissed after each choice.
     */
    private void onMoreMenuSelected(int index, View anchor) {
        if (index == 0) {
            openBookmarks();
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_POP_BOOKMARK);
        } else if (index == 1) {
            openDownloadManager();
        } else if (index == 2) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_POP_SHORTCUT);
            // The pin check and the request run on the IO thread. The success toast appears when
            // the shortcut is already pinned or when the request returns true; a false return ends
            // without any message.
            AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!ShortcutHelper.isShortcutPinned(SafeBrowserActivity.this, "safe_browser")) {
                        if (!ShortcutHelper.requestPinnedShortcut(SafeBrowserActivity.this, R.mipmap.icon_safe_browser, "safe_browser", getString(R.string.safe_browing), SafeBrowserActivity.class)) {
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.create_success);
                        }
                    });
                }
            });
        } else {
            startActivity(new Intent(this, BrowserSettingActivity.class));
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_POP_SETTING);
        }
        dismissPopup(optionsPopup);
    }

    /**
     * Opens target 4. BookmarkFirstActivity starts only when AppLockHelper reports neither
     * first-use tip (4 or 3) as due; otherwise AppUnLockActivity starts.
     */
    private void openDownloadManager() {
        if (!AppLockHelper.shouldShowFirstUseTip(4) && !AppLockHelper.shouldShowFirstUseTip(3)) {
            BookmarkFirstActivity.start(this, 4);
        } else {
            AppUnLockActivity.start(this, 4);
        }
    }

    /**
     * Same routing as openDownloadManager, but with target 3.
     */
    private void openBookmarks() {
        if (!AppLockHelper.shouldShowFirstUseTip(4) && !AppLockHelper.shouldShowFirstUseTip(3)) {
            BookmarkFirstActivity.start(this, 3);
        } else {
            AppUnLockActivity.start(this, 3);
        }
    }

    /**
     * Accepts null and popups that are not showing, so it can be called unconditionally, as
     * onDestroy does.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * In delete mode the right icon only leaves delete mode; otherwise it opens the overflow menu
     * and logs the click.
     */
    @Override
    public void onClickRightIcon(View view) {
        if (isWebShowing() && shortcutAdapter != null) {
            shortcutAdapter.setDeleteMode(false, 0);
        } else {
            showMoreMenu();
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_POP);
        }
    }

    @Override
    public void onClickLeftIcon(View view) {
        handleBack();
    }

    /**
     * 快捷方式创建成功返回的event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shortCutEvent(ShortcutEvent event) {
        // EventBus delivers this on the main thread, so the toast can be shown directly.
        ToastUtils.show(R.string.create_success);
    }

    /**
     * 打开书签或者第一个访问记录记录的event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrlEvent(OpenSafeUrlEvent event) {
        // urlEventPending is set so that handleBack sends the user back to BookmarkActivity once
        // there is no earlier page in the history.
        if (event != null && !TextUtils.isEmpty(event.getUrl())) {
            loadUrl(event.getUrl());
            urlEventPending = true;
        }
    }

    protected void loadUrl(String url) {
        webActive = true;
        showWebPage(false);

        if (webView != null && !TextUtils.isEmpty(url)) {
            if (UrlUtils.isSearchUrl(url)) {
                url = UrlUtils.toSearchUrl(url);
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
            webView.requestFocus();
            if (urlInputView != null) {
                urlInputView.setText(url);
            }
            if (rightOptionView != null) {
                // The address bar is not being edited now, so the right option shows the refresh
                // icon.
                rightOptionView.setImageResource(R.drawable.icon_input_refresh);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 返回键或者home键按下时候
     */
    protected void handleBack() {
        // The steps below run in priority order, and each returns once it acts. Back presses are
        // ignored during the exit animation. Otherwise the browser goes back in web history,
        // returns to BookmarkActivity after a page opened by an event, hides the web layer and
        // returns to the grid, leaves delete mode, and finally exits.
        if (exiting) {
            return;
        }

        if (goBackInWebPage()) {
            return;
        }

        if (urlEventPending) {
            urlEventPending = false;
            startActivity(new Intent(this, BookmarkActivity.class));
            resetWebView(false);
            return;
        }

        if (goHome(true)) {
            return;
        }
        if (isWebShowing() && shortcutAdapter != null) {
            shortcutAdapter.setDeleteMode(false, 0);
        } else {
            // key_clear_mode defaults to true, so unless it has been turned off the exit runs the
            // animation. onDestroy reads the same key to decide whether web data is cleared.
            if (KeyValueCache.getInstance().getBoolean("key_clear_mode", true)) {
                clearAndExit();
            } else {
                finish();
            }
        }
    }

    /**
     * activity退出的时候的动画
     * Activity退出的时候有退出效果
     */
    private void clearAndExit() {
        // exiting is set before anything else so that back presses during the animation are
        // ignored.
        exiting = true;

        // Takes a picture of the current content for the animation; if no bitmap comes back, the
        // activity finishes without animating.
        Bitmap bitmap = ViewUtils.captureViewBitmap(contentRoot);
        if (bitmap != null) {
            View container = View.inflate(this, R.layout.safebrowser_exit_layout, null);
            contentRoot.addView(container, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            ImageView screenView = container.findViewById(R.id.view_screen);
            TextView resultText = container.findViewById(R.id.tv_result);
            BrowserExitView exitView = container.findViewById(R.id.browser_exit_view);

            screenView.setImageBitmap(bitmap);
            screenView.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        // The size is read inside post, after layout has measured the new image
                        // view.
                        int width = screenView.getWidth();
                        int height = screenView.getHeight();
                        // Animates from 0 to 0.2 over 300 ms, and each side gets half of that
                        // fraction as margin. On a 1080x1920 view, for example, the final margins
                        // are 108 px left and right and 192 px top and bottom, so the screenshot
                        // shrinks to 80% of its size around the center.
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 0.2f);
                        animator.setDuration(300);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float offset = (float) animation.getAnimatedValue();
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) screenView.getLayoutParams();
                                params.leftMargin = (int) (width * offset / 2);
                                params.rightMargin = (int) (width * offset / 2);
                                params.topMargin = (int) (height * offset / 2);
                                params.bottomMargin = (int) (height * offset / 2);
                                screenView.setLayoutParams(params);
                            }
                        });
                        // When the shrink ends, the particle view starts. Once its particles are
                        // done, the activity finishes 500 ms later with a fade, and onAnimEnd
                        // reveals the result text. Each callback checks again that the activity is
                        // still alive, because it may already have been destroyed.
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isActivityAlive()) {
                                    exitView.startAnimation();
                                    exitView.setAnimListener(new BrowserExitView.AnimListener() {
                                        @Override
                                        public void onParticlesDone() {
                                            if (isActivityAlive()) {
                                                screenView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isActivityAlive()) {
                                                            finish();
                                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                        }
                                                    }
                                                }, 500);
                                            }
                                        }

                                        @Override
                                        public void onAnimEnd() {
                                            resultText.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        });
                        animator.start();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Returns true only while the shortcut adapter is in delete mode.
     */
    public boolean isWebShowing() {
        return shortcutAdapter != null && shortcutAdapter.isDeleteMode();
    }

    /**
     * Leaves delete mode, passing position 0.
     */
    public void exitSelectionMode() {
        if (shortcutAdapter != null) {
            shortcutAdapter.setDeleteMode(false, 0);
        }
    }

    /**
     * Handles clicks by view id; any other id goes to the base class.
     */
    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right_option: {
                /*当焦点在输入框内，也就是点击了输入框的时候清空内容*/
                if (urlFocused) {
                    if (urlInputView != null) {
                        urlInputView.setText("");
                    }
                } else {
                    // Reloads only when a real page is loaded, not the about:blank that
                    // resetWebView leaves behind.
                    if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && !TextUtils.equals("about:blank", webView.getUrl())) {
                        webView.reload();
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_REFRESH_WEB);
                    }
                }
            }
            break;
            case R.id.root_view: {
                // A tap on the root background leaves delete mode.
                if (isWebShowing() && shortcutAdapter != null) {
                    shortcutAdapter.setDeleteMode(false, 0);
                }
            }
            break;
            case R.id.ll_input_url: {
                // In delete mode the first tap only leaves delete mode. Outside it, the tap opens
                // the web layer with an empty, focused address bar.
                if (isWebShowing() && shortcutAdapter != null) {
                    exitSelectionMode();
                } else {
                    showWebPage(true);
                }
            }
            break;
            case R.id.iv_book_mark: {
                // A true return from saveBookmark shows the bookmark_exit message, and a false
                // return shows add_suc.
                if (BookmarkSaver.saveBookmark(webView)) {
                    ToastUtils.show(R.string.bookmark_exit);
                } else {
                    ToastUtils.show(R.string.add_suc);
                }
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDBM);
            }
            break;
            case R.id.iv_tool: {
                showToolMenu();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE);
            }
            break;
            case R.id.iv_back: {
                // The result is ignored. When no non-blank page is behind the current one, nothing
                // happens.
                goBackInWebPage();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_OPTION);
            }
            break;
            case R.id.iv_forward: {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                    // The buttons are refreshed right after moving forward, so their state matches
                    // the new position.
                    updateNavButtons();
                }
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_OPTION);
            }
            break;
            case R.id.iv_home: {
                // urlEventPending is cleared first, so a later back press will not open
                // BookmarkActivity.
                urlEventPending = false;
                goHome(true);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_CLICK_HOME);
            }
            break;
            default: {
                super.onNoDoubleClick(view);
            }
            break;
        }
    }

    /**
     * 显示打开更多底部弹窗
     */
    private void showToolMenu() {
        // The full-screen bottom popup is built once and reused. Tapping its backdrop, choosing an
        // action or touching outside it dismisses it.
        if (morePopup == null) {
            morePopupView = View.inflate(this, R.layout.popup_safebrowser_layout, null);
            morePopup = new PopupWindow(morePopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            morePopup.setAnimationStyle(R.style.pop_safebrowser_anim);
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);

            morePopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(morePopup);
                }
            });

            morePopupView.findViewById(R.id.tv_bookmark)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openBookmarks();
                            dismissPopup(morePopup);
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_BM);
                        }
                    });

            morePopupView.findViewById(R.id.tv_download_manager)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDownloadManager();
                            dismissPopup(morePopup);
                        }
                    });

            morePopupView.findViewById(R.id.tv_share)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shares within 1500 ms of the last one are dropped. Nothing is shared
                            // for an empty or about:blank page, and in that case the popup stays
                            // open.
                            if (System.currentTimeMillis() - lastShareTime > 1500) {
                                if (webView != null && !TextUtils.isEmpty(webView.getUrl())
                                        && !TextUtils.equals(webView.getUrl(), "about:blank")) {
                                    lastShareTime = System.currentTimeMillis();
                                    UrlUtils.shareUrl(SafeBrowserActivity.this, webView.getUrl());
                                    dismissPopup(morePopup);
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_SHARE);
                                }
                            }
                        }
                    });
            // Dismissal resets the share timer, so the popup allows an immediate share when it is
            // opened again.
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lastShareTime = 0L;
                }
            });
            morePopupView.findViewById(R.id.tv_setting)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(SafeBrowserActivity.this, BrowserSettingActivity.class));
                            dismissPopup(morePopup);
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_SET);
                        }
                    });
        }

        if (isActivityAlive() && morePopup != null && !morePopup.isShowing() && morePopupView != null) {
            morePopup.showAtLocation(morePopupView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 初始化浏览器控件
     */
    private void showWebPage(boolean defaultInput) {
        // The first call builds a vertical layer over the grid: a spacer as tall as the status
        // bar, the main page layout with weight 1 to fill the rest, and a 60 dp bottom bar. It
        // then looks up the child views and connects their listeners. Later calls only make the
        // layer visible again. Every call then resets the toolbar flags, the progress bar and the
        // address text, and hides the bottom bar.
        if (!webInitialized) {
            webInitialized = true;
            webContainer = new LinearLayout(this);
            webContainer.setOrientation(LinearLayout.VERTICAL);

            contentRoot.addView(webContainer, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            int statusHeight = ScreenUtils.getStatusBarHeight();
            View statusView = new View(this);
            webContainer.addView(statusView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));

            View mainView = View.inflate(this, R.layout.activity_safebrowser_main_layout, null);
            webContainer.addView(mainView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

            bottomBar = (LinearLayout) View.inflate(this, R.layout.activity_safebrowser_bottom_layout, null);
            webContainer.addView(bottomBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60.0f)));

            // These lookups only find the views once the inflated layouts are attached under the
            // content view, so they must come after the addView calls above.
            urlInputView = findViewById(R.id.et_url);
            rightOptionView = findViewById(R.id.iv_right_option);
            progressBar = findViewById(R.id.progress_bar);
            webView = findViewById(R.id.webView);
            backButton = findViewById(R.id.iv_back);
            forwardButton = findViewById(R.id.iv_forward);
            toolButton = findViewById(R.id.iv_tool);
            homeButton = findViewById(R.id.iv_home);
            bookmarkButton = findViewById(R.id.iv_book_mark);

            // The bottom bar stays hidden until updateProgress handles the first progress event.
            bottomBar.setVisibility(View.GONE);

            overlayView = new FrameLayout(this);
            overlayView.setBackgroundResource(R.color.bgColor);
            overlayView.setClickable(true);
            overlayView.setFocusable(true);
            contentRoot.addView(overlayView, -1, -1);
            overlayView.setVisibility(View.GONE);

            // Downloads started by pages go to DownloadClickListener.
            webView.setDownloadListener(new DownloadClickListener(this));
            UrlUtils.setupWebView(webView, this);

            urlInputView.setWebView(webView);
            // Focus changes switch the right option icon between clear and refresh and update
            // urlFocused, which onNoDoubleClick reads.
            urlInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focus) {
                    if (focus) {
                        rightOptionView.setImageResource(R.drawable.icon_cancel_white);
                    } else {
                        rightOptionView.setImageResource(R.drawable.icon_input_refresh);
                    }
                    urlFocused = focus;

                }
            });
            rightOptionView.setOnClickListener(this);
            backButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            homeButton.setOnClickListener(this);
            toolButton.setOnClickListener(this);
            bookmarkButton.setOnClickListener(this);
        } else if (webContainer.getVisibility() != View.VISIBLE) {
            webContainer.setVisibility(View.VISIBLE);
        }

        if (webView != null) {
            webView.removeJsInterfaces();
        }

        // Each open pins the toolbar with EXIT_UNTIL_COLLAPSED; onProgressChanged later lets it
        // scroll once progress reaches 10.
        toolBarView = findViewById(R.id.toolBar);
        if (toolBarView != null) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolBarView.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            toolBarView.setLayoutParams(params);
            toolBarScrolled = false;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
        if (urlInputView != null) {
            urlInputView.setText("");
            urlInputView.setHasInput(false);
            // defaultInput is true when the address area was tapped: the input gets focus and
            // hideInputKeyboard runs 200 ms later. loadUrl passes false, so the input does not
            // take focus.
            if (defaultInput) {
                urlInputView.requestFocus();
                urlInputView.postDelayed(() -> hideInputKeyboard(), 200);
            }
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }

        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SHOW_WEB);
    }

    private void hideInputKeyboard() {
        KeyboardUtils.toggleSoftInput2(this);
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the window full screen, and portrait forces the status bar back. Other
        // orientations leave the flags unchanged.
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        if (window != null) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webHelper != null) {
            webHelper.dismissSslDialog();
        }
        if (KeyValueCache.getInstance().getBoolean("key_clear_mode", true)) {
            UrlUtils.keepHistory = false;
            UrlUtils.clearWebView(webView);
        } else {
            UrlUtils.keepHistory = true;
        }
        UrlUtils.releaseWebView(webView);
        DownloadManager.getInstance().pauseAll();
        dismissPopup(optionsPopup);
        dismissPopup(morePopup);
        dismissDialog(inputDialog);
        super.onDestroy();
    }

    @Override
    public void onUrlLoading(WebView view, String url) {

        // Shows each URL the page navigates to in the address bar.
        if (view != null && !TextUtils.isEmpty(url) && urlInputView != null) {
            urlInputView.setText(url);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // At the first progress value of 10 or more, the toolbar switches to SCROLL with
        // ENTER_ALWAYS_COLLAPSED so it can scroll away with the page. toolBarScrolled limits this
        // to once per opened page.
        if (progress >= 10 && !toolBarScrolled && toolBarView != null) {
            toolBarScrolled = true;
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolBarView.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            toolBarView.setLayoutParams(params);
        }
        updateProgress(progress);
    }

    /**
     * Does nothing while the web layer is hidden, so late progress events after goHome cannot show
     * the bottom bar. The first progress while the layer is visible shows the bottom bar. At 100,
     * the address bar shows the WebView's current URL, which can differ from the typed one after a
     * redirect, and the navigation buttons are refreshed.
     */
    protected void updateProgress(int progress) {
        if (progressBar != null && webContainer != null) {
            if (webContainer.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(progress);

                if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                if (progress == 100) {
                    if (urlInputView != null && webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                        urlInputView.setText(webView.getUrl());
                    }
                    updateNavButtons();
                }
            }
        }
    }

    @Override
    public void onTitleReceived(WebView view, String title) {

    }

    @Override
    public void onPageFinished() {
        // A finished load can change what history is available, so the back and forward buttons
        // are refreshed.
        updateNavButtons();
    }

    @Override
    protected void onResume() {
        // The WebView is resumed and paused with the activity only while a page is active, that
        // is, between loadUrl and goHome.
        super.onResume();
        if (webActive && webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webActive && webView != null) {
            webView.onPause();
        }
    }

    /**
     * 更新底部导航按钮
     */
    private void updateNavButtons() {
        // The back state uses canGoBackInWebPage instead of canGoBack, so blank history entries do
        // not enable the back button. The right option is reset to refresh even while the web
        // layer is hidden.
        if (webView != null && webContainer != null && webContainer.getVisibility() == View.VISIBLE) {
            boolean canGoBack = canGoBackInWebPage();
            boolean canGoForward = webView.canGoForward();

            backButton.setImageResource(
                    canGoBack ? R.drawable.icon_safebrowser_back : R.drawable.icon_safebrowser_back2);
            forwardButton.setImageResource(
                    canGoForward ? R.drawable.icon_safebrowser_forward : R.drawable.icon_safebrowser_forward2);

            backButton.setEnabled(canGoBack);
            forwardButton.setEnabled(canGoForward);

            webView.requestFocus();
        }
        if (rightOptionView != null) {
            rightOptionView.setImageResource(R.drawable.icon_input_refresh);
        }
    }

    /**
     * Returns true only when the web layer was visible and has now been hidden. webActive is
     * cleared in both cases, so the WebView no longer follows the activity lifecycle.
     */
    private boolean goHome(boolean resetStatus) {
        webActive = false;
        if (webContainer != null && webContainer.getVisibility() == View.VISIBLE) {
            if (resetStatus && urlInputView != null) {
                urlInputView.hasUserInput();
            }
            resetWebView(false);
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SCREEN_HOME);
            return true;
        }
        return false;
    }

    /**
     * Loading about:blank stops the old page. History is cleared 500 ms later, which gives the
     * blank page time to become the current entry before the entries behind it are removed.
     */
    private void resetWebView(boolean force) {
        webContainer.setVisibility(View.GONE);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        webView.clearHistory();
                    }
                }
            }, 500);
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the bottom bar is visible. It tries steps -1, -2 and so on while the WebView
     * allows them, and jumps to the first entry whose URL is not about:blank. For example, in the
     * history A, about:blank, B with B current, step -1 is blank, so it goes back two steps to A.
     */
    private boolean goBackInWebPage() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE && webView != null) {
            if (canGoBackInWebPage()) {
                WebBackForwardList historyList = webView.copyBackForwardList();
                if (historyList != null) {
                    for (int i = -1; webView.canGoBackOrForward(i); --i) {
                        String url = historyList.getItemAtIndex(historyList.getCurrentIndex() + i).getUrl();
                        if (!TextUtils.equals(url, "about:blank")) {
                            webView.goBackOrForward(i);
                            updateNavButtons();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the same walk without moving. It returns true when any earlier entry is not
     * about:blank; for example, with the history about:blank, A and A current, it returns false.
     */
    private boolean canGoBackInWebPage() {
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList historyList = webView.copyBackForwardList();
            if (historyList != null) {
                for (int i = -1; webView.canGoBackOrForward(i); --i) {
                    String url = historyList.getItemAtIndex(historyList.getCurrentIndex() + i).getUrl();
                    if (!TextUtils.equals(url, "about:blank")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
