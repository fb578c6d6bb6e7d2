/*
 * Runs the result screen shown after a feature finishes, and offers follow-up feature cards under
 * an optional banner. onCreate fills both title blocks from the HandleSucBean extra, builds the
 * card list on a background executor according to pageFrom, and starts a looping Lottie animation.
 * Each time a loop completes it schedules MSG_SHOW_AD, which may show an interstitial. The cards
 * are inflated only after that, either straight away or once the interstitial closes, through
 * ResultHandler messages: inflate, then fade the titles, then slide the padding out. A click opens
 * another feature; when the user comes back, the clicked card is removed if its condition now
 * holds, and the screen finishes once no cards remain. The system cache card binds
 * CleanCacheWindowService over AIDL and feeds it the cache size still left as SettingAppCleanEvent
 * reports arrive.
 */
package com.zennolix.privacy.free.module.result;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.aidl.ICleanCacheWindow;
import com.zennolix.privacy.free.aidl.ICleanCacheWindowCallBack;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.FunCardBean;
import com.zennolix.privacy.free.bean.HandleSucBean;
import com.zennolix.privacy.free.bean.event.DeepCleanFinishEvent;
import com.zennolix.privacy.free.bean.event.HideShaddowViewEvent;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.bean.event.SettingAppCleanEvent;
import com.zennolix.privacy.free.common.ads.AdManager;
import com.zennolix.privacy.free.common.ads.AdsProcessHelper;
import com.zennolix.privacy.free.common.ads.listener.AdsCallback;
import com.zennolix.privacy.free.common.ads.listener.AdsEventListener;
import com.zennolix.privacy.free.common.ads.dispatcher.AdsEventDispatcher;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.permission.PermissionCallback;
import com.zennolix.privacy.free.common.permission.guide.PermissionGuideFactory;
import com.zennolix.privacy.free.common.utils.AccessibilityChecker;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.module.applock.AppLockFirstActivity;
import com.zennolix.privacy.free.module.applock.AppUnLockActivity;
import com.zennolix.privacy.free.module.home.MainActivity;
import com.zennolix.privacy.free.module.killvirus.KillVirusActivity;
import com.zennolix.privacy.free.module.killvirus.engine.VirusScanManager;
import com.zennolix.privacy.free.module.memory.MemoryDeepCleanActivity;
import com.zennolix.privacy.free.module.notification.CleanNotificationGuideActivity;
import com.zennolix.privacy.free.module.notification.alert.SecurityNotificationBuilder;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgActivity;
import com.zennolix.privacy.free.module.notification.securitymsg.SecurityMsgFirstActivity;
import com.zennolix.privacy.free.module.phoneclean.PhoneCleanActivity;
import com.zennolix.privacy.free.module.phoneclean.SettingHelperActivity;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.zennolix.privacy.free.module.phoneclean.service.CleanCacheWindowService;
import com.zennolix.privacy.free.module.result.adapter.FunCardAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.permission.overlay.OverlayPermission;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;
import com.ralrilor.app.permissionlib.guide.PermissionGuideHelper;
import com.ralrilor.app.permissionlib.guide.callback.IPSChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own ads callback, ads event listener, card click listener and permission guide
 * listener, so ad, event-bus and guide results all land on the fields below. All of this state is
 * read and written on the main thread, except cardList, which loadCardData fills on a background
 * thread before the adapter exists.
 */
public final class HandleSuccessActivity extends BaseTitleActivity implements AdsCallback, AdsEventListener, FunCardAdapter.OnFunCardClickListener, IPSChangedListener {
    @BindView(R.id.rl_center)
    FrameLayout rlCenter;
    @BindView(R.id.tv_center_title)
    TextView tvCenterTitle;
    @BindView(R.id.tv_center_title_desc)
    TextView tvCenterTitleDesc;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_top_title_desc)
    TextView tvTopTitleDesc;
    @BindView(R.id.iv_sub_right)
    ImageView ivSubRight;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Backs the adapter. Ad code can insert a banner entry of type 100 at index 0, and click or
     * resume code removes entries, so indices are not stable across those calls.
     */
    private List<FunCardBean> cardList;
    private FunCardAdapter cardAdapter;
    /**
     * Selects which card rules loadCardData applies and which analytics position a click reports.
     * It stays 0 when the intent carries no HandleSucBean.
     */
    private int pageFrom = 0;
    @BindView(R.id.ll_card_list)
    LinearLayout llCardList;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.ll_anim)
    LinearLayout llAnim;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    /**
     * Set only in the pageFrom 2 branch when cacheSize is positive. It decides whether finishing a
     * deep clean opens a second result page and whether onRequestFinished binds the clean service
     * or just closes.
     */
    private boolean hasCacheCard = false;
    /**
     * Comes from the bean's extLongData. The same value feeds the system cache card title, the
     * first clean requests sent to the service and the deep memory card condition for pageFrom 7.
     */
    private long cacheSize;
    /**
     * Cache bytes still left to clean. It starts at cacheSize and drops with each
     * SettingAppCleanEvent, never going below zero.
     */
    private long remainingCacheSize = 0;
    /**
     * Makes onDeepCleanFinish act once, even if several finish events arrive.
     */
    boolean finishedCleaning = false;
    /**
     * Card type from the last onFunClick, -1 until the first click. onReturnToForeground only
     * checks the card of this type, so returning from an unrelated screen removes nothing.
     */
    private int clickedCardType = -1;

    /**
     * Collects every ValueAnimator started here so onDestroy can cancel them and no update
     * callback touches views after the activity is gone.
     */
    private List<Animator> animators = new ArrayList<>();

    /**
     * Created during field initialisation, which happens on the main thread, so every message
     * below runs on the main looper.
     */
    private HandleSuccessActivity.ResultHandler handler = new HandleSuccessActivity.ResultHandler();
    private final int MSG_INFLAT_ADAPTER = 100;
    private final int MSG_INFLAT_CARD = 102;
    private final int MSG_INCART_BANNER = 103;
    private final int MSG_ANIMAT_PADDING = 104;
    private final int MSG_SHOW_AD = 105;

    /**
     * True once a banner entry has been put into cardList. onResume uses it to decide whether to
     * re-count and refresh the banner.
     */
    private boolean hasBannerCard = false;
    /**
     * Makes the banner impression count once per visible period. onPause sets it back to true, and
     * inflateAdapter, onResume and MSG_INCART_BANNER each clear it on the first impression they
     * report.
     */
    private boolean bannerImpressionPending = true;

    /**
     * Set by MSG_SHOW_AD when an interstitial was actually requested. While it is true, the cards
     * wait for onAdsFinish or onResume instead of being inflated straight away.
     */
    private boolean interstitialShown = false;
    /**
     * Guards MSG_INFLAT_ADAPTER so inflateAdapter runs at most once, however many delayed inflate
     * messages are queued.
     */
    private boolean adapterInflated;
    /**
     * Stays false until the first onPause. It keeps the banner refresh in onResume from running on
     * the initial resume.
     */
    private boolean wasPaused = false;
    /**
     * Mirrors the resumed state. Inflation and banner insertion are deferred while it is false.
     */
    private boolean visibleToUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_suc_layout);
        ButterKnife.bind(this);
        // Registers for the event-bus callbacks (deep clean finished, setting clean, hide shadow
        // view). onDestroy clears the listener again.
        AdsEventDispatcher.getInstance().setListener(this);
        Log.d("", "HandleSuccessActivity.onCreate: ");
        setLightTheme();
        Intent data = getIntent();
        if (data != null) {
            // Everything below depends on this extra. Without it the titles keep their layout
            // defaults, pageFrom stays 0 and cacheSize stays 0.
            HandleSucBean handleSucBean = data.getParcelableExtra("key_intent_data");
            if (handleSucBean != null) {
                setTitle(handleSucBean.getTitle());
                // An empty text title hides both the top and the centre title views. Otherwise the
                // same formatted text goes into both, because the centre block is shown first and
                // the top block replaces it during showCardsAnimated.
                if (TextUtils.isEmpty(handleSucBean.getTextTitle())) {
                    tvTopTitle.setVisibility(View.GONE);
                    tvCenterTitle.setVisibility(View.GONE);
                } else {
                    // Builds one span from the title number and its unit, scaled by
                    // getRelativeSize, so both title views render the identical styled text.
                    SpannableStringBuilder spannableStringBuilder = TextFormatUtils.applyRelativeSizeSpan(handleSucBean.getTextTitle(), handleSucBean.getTextUnit(), handleSucBean.getRelativeSize());
                    tvTopTitle.setText(spannableStringBuilder);
                    tvCenterTitle.setText(spannableStringBuilder);
                    if (TextUtils.equals(Locale.getDefault().getLanguage().toLowerCase(), "")) {
                        tvTopTitle.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
                        tvCenterTitle.setTypeface(TextFormatUtils.loadNumBlackTypeface(this));
                    }
                }
                tvCenterTitleDesc.setText(handleSucBean.getTextTitleDesc());
                tvTopTitleDesc.setText(handleSucBean.getTextTitleDesc());
                pageFrom = handleSucBean.getPageFrom();
                cacheSize = handleSucBean.getExtLongData();
            }
        }
        // The manager and item animator are set before any adapter exists, so later
        // notifyItemInserted and notifyItemRemoved calls animate.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Card rules read preferences, permission state and the memory cleaner, so they run off
        // the main thread. The list is only handed to the adapter later, when MSG_INFLAT_ADAPTER
        // fires after the animation and ad step.
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadCardData();
            }
        });
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_AD_IN_RESULT_PAGE);
        // Playback starts after a 200 ms delay and loops until inflateAdapter cancels it.
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.loop(true);
                animationView.playAnimation();
            }
        }, 200);
        // Every loop that reaches fraction 1.0 schedules MSG_SHOW_AD after 700 ms, so a long loop
        // can queue more than one. adapterInflated keeps any later inflate messages from doing
        // anything.
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() == 1.0f) {
                    Log.d("", "");
                    handler.sendEmptyMessageDelayed(MSG_SHOW_AD, 700);
                }
            }
        });
    }

    /**
     * Builds at most a few FunCardBean entries, each a card type, for the current pageFrom, and
     * reports each shown card to analytics in most branches. Branches 6, 7 and 8 delegate to
     * FunCardHelper.buildCards with a different last argument. A pageFrom with no branch leaves
     * the list empty, and inflateAdapter then shows no cards.
     */
    private void loadCardData() {
        cardList = new ArrayList<>();
        switch (pageFrom) {
            case 0:
                // The clean card shows once more than 180000 ms (three minutes) have passed since
                // lastCleanTime. For example, a clean 200000 ms ago qualifies, and one 100000 ms
                // ago does not.
                boolean needShowCleanCard = System.currentTimeMillis() - AdsProcessHelper.getInstance().getLong("lastCleanTime") > 180000L;
                boolean needShowNoDisturbCard = !AdsProcessHelper.getInstance().getBoolean("key_notdisturb_switcch_on", false);
                // The app lock card needs both the storage permission and the availability flag
                // from AdsProcessHelper.
                boolean needShowAppLockCard = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && AdsProcessHelper.getInstance().isAvailable();

                //所有卡片不能重复展示，卡片数量不超过2个
                if (needShowCleanCard) {
                    cardList.add(new FunCardBean(0));
                }
                if (needShowNoDisturbCard) {
                    cardList.add(new FunCardBean(2));
                }
                // The size check caps the list at two cards. If both the clean and do-not-disturb
                // cards were added, the app lock card is skipped, even when it qualifies.
                if (cardList.size() < 2 && needShowAppLockCard) {
                    cardList.add(new FunCardBean(1));
                }
                break;
            case 1:
                needShowCleanCard = System.currentTimeMillis() - AdsProcessHelper.getInstance().getLong("lastCleanTime") > 180000L;
                needShowNoDisturbCard = !AdsProcessHelper.getInstance().getBoolean("key_notdisturb_switcch_on", false);
                needShowAppLockCard = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && AdsProcessHelper.getInstance().isAvailable();

                if (needShowCleanCard) {
                    cardList.add(new FunCardBean(0));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_PHONECLEAN_SHOW);
                }
                if (needShowNoDisturbCard) {
                    cardList.add(new FunCardBean(2));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_NOTDISTURB_SHOW);
                }
                if (cardList.size() < 2 && needShowAppLockCard) {
                    cardList.add(new FunCardBean(1));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_FS_APPLOCK_SHOW);
                }
                break;
            case 2:
                boolean needShowSecurityMsgCard = !AdsProcessHelper.getInstance().getBoolean("key_security_msg_switch_on", false);
                needShowAppLockCard = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && AdsProcessHelper.getInstance().isAvailable();
                // The system cache card appears only with a positive size from the intent. It also
                // arms hasCacheCard and sets the starting remainingCacheSize used by the clean
                // service flow.
                if (cacheSize > 0) {
                    hasCacheCard = true;
                    remainingCacheSize = cacheSize;
                    FunCardBean clearBean = new FunCardBean(6);
                    // The card title shows the formatted cache size, for example a cacheSize of
                    // 52428800 bytes shown as a megabyte figure by TextFormatUtils.formatFileSize.
                    clearBean.setTitleRight(TextFormatUtils.formatFileSize(cacheSize));
                    cardList.add(clearBean);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_SYSCACH_SHOW);
                }
                if (needShowAppLockCard) {
                    cardList.add(new FunCardBean(1));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_APPLOCK_SHOW);
                }
                // The security message card only fills a slot left free. With both the cache and
                // app lock cards present, it is dropped.
                if (cardList.size() < 2 && needShowSecurityMsgCard) {
                    cardList.add(new FunCardBean(4));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_SECMSG_SHOW);
                }
                break;
            case 3:
                needShowCleanCard = System.currentTimeMillis() - AdsProcessHelper.getInstance().getLong("lastCleanTime") > 180000L;
                needShowAppLockCard = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && AdsProcessHelper.getInstance().isAvailable();
                // The virus scan card appears while VirusScanManager.dbReady is false.
                boolean needShowVirusscanCard = !VirusScanManager.dbReady;
                if (needShowCleanCard) {
                    cardList.add(new FunCardBean(0));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_PHONECLEAN_SHOW);
                }
                if (needShowVirusscanCard) {
                    cardList.add(new FunCardBean(5));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_VIRUSSCAN_SHOW);
                }
                if (cardList.size() < 2 && needShowAppLockCard) {
                    cardList.add(new FunCardBean(1));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_APPLOCK_SHOW);
                }
                break;
            case 4:
                needShowCleanCard = System.currentTimeMillis() - AdsProcessHelper.getInstance().getLong("lastCleanTime") > 180000L;
                needShowAppLockCard = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && AdsProcessHelper.getInstance().isAvailable();
                needShowVirusscanCard = !VirusScanManager.dbReady;
                if (needShowCleanCard) {
                    cardList.add(new FunCardBean(0));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_PHONECLEAN_SHOW);
                }
                if (needShowVirusscanCard) {
                    cardList.add(new FunCardBean(5));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_VIRUSSCAN_SHOW);
                }
                if (cardList.size() < 2 && needShowAppLockCard) {
                    cardList.add(new FunCardBean(1));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_APPLOCK_SHOW);
                }
                break;
            case 6:
                // FunCardHelper fills cardList in place, so this branch produces no cards of its
                // own.
                FunCardHelper.buildCards(this, cardList, 2);
                break;
            case 7:
                boolean needShowDeepCleanCard;
                // The deep clean card needs both pending deep-clean entries in MemoryCleaner and a
                // positive cacheSize. It is added before the helper cards, so it sits first in the
                // list.
                needShowDeepCleanCard = MemoryCleaner.getInstance().getDeepCleanBeans().size() > 0 && cacheSize > 0;
                if (needShowDeepCleanCard) {
                    cardList.add(new FunCardBean(7));
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_SHOW_DEEP_CARD);
                }
                FunCardHelper.buildCards(this, cardList, 1);
                break;
            case 8:
                FunCardHelper.buildCards(this, cardList, 3);
                break;
        }
    }

    /**
     * Prepares the adapter once the ad step is over. It may prepend a banner entry, then stops the
     * Lottie loop, binds the adapter and starts the reveal through MSG_INFLAT_CARD. An empty list
     * returns early, so no adapter exists until a later MSG_INCART_BANNER creates one.
     */
    private void inflateAdapter() {
        Log.d("", "HandleSuccessActivity.inflaterAdapter: ");
        if (AdManager.getInstance().isNotificationAdEnabled()) {
            // Counts a banner impression only if none has been counted since the last onPause.
            if (bannerImpressionPending) {
                bannerImpressionPending = false;
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULT_BANNER);
            }
            // With a banner source ready, the banner entry goes in at index 0 before the adapter
            // is built. Without one, the activity registers itself through a WeakReference, so a
            // late ad init can reach it by onAdsInit without the ad manager keeping the activity
            // alive.
            if (AdManager.getInstance().hasBannerSource()) {
                if (cardList == null) {
                    cardList = new ArrayList<>();
                }
                cardList.add(0, new FunCardBean(100));
                hasBannerCard = true;
            } else {
                AdManager.getInstance().registerLockListener(new WeakReference<AdsCallback>(this));
            }
        }
        // Cancelling the looping animation ends its update callbacks, so no further MSG_SHOW_AD
        // messages are scheduled once the cards are coming in.
        if (animationView != null) {
            animationView.cancelAnimation();
        }

        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        // The true flag here differs from the false passed when MSG_INCART_BANNER builds the
        // adapter instead.
        cardAdapter = new FunCardAdapter(this, cardList, true);
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setOnFunCardClickListener(this);
        // The reveal goes through the handler rather than a direct call, so it runs after the
        // adapter is set and has been queued for layout.
        handler.sendEmptyMessage(MSG_INFLAT_CARD);
    }

    /**
     * Fades the centered title out and the top title in, then reveals the card list.
     */
    private void showCardsAnimated() {
        // Cross-fades the centre title block into the top block over 500 ms while the list is
        // pushed just below view. When the fade ends it hides the centre block, switches the title
        // bar to the top panel colours and queues MSG_ANIMAT_PADDING to slide the cards up.
        if (isActivityAlive()) {
            if (cardList == null || cardList.isEmpty()) {
                return;
            }
            // Posting to rlCenter defers the work until after the pending layout pass, so
            // recyclerView.getHeight() read in the update listener is a real measured height.
            rlCenter.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        prepareTitleTransition();
                        // An animated value from 0 to 1 drives two alphas. The top block goes from
                        // 0 to 1 and the centre block from 1 to 0, so at 0.25 they are at 0.25 and
                        // 0.75.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                        animators.add(valueAnimator);
                        valueAnimator.setDuration(500);
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                if (fraction <= 1f) {
                                    llTop.setAlpha(fraction);
                                    rlCenter.setAlpha(1f - fraction);
                                }
                                // On the first frame only, the top padding is set to the list's
                                // full height so the cards start just below the visible area. The
                                // padding animation later takes it back to 0. A view of height 0
                                // would leave recyclerPadding at 0 and repeat this on every frame.
                                if (recyclerPadding == 0) {
                                    recyclerPadding = recyclerView.getHeight();
                                    recyclerView.setPadding(0, recyclerPadding, 0, 0);
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        });
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (isActivityAlive()) {
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isActivityAlive()) {
                                                // Skips the banner refresh when MSG_INCART_BANNER
                                                // has just created the adapter. The flag is cleared
                                                // on this first pass, so later reveals do refresh.
                                                if (cardAdapter != null && !adapterJustCreated
                                                        && AdManager.getInstance().hasBannerSource()) {
                                                    cardAdapter.showBannerIfReady();
                                                }
                                                adapterJustCreated = false;
                                                rlCenter.setVisibility(View.GONE);
                                                llTop.setVisibility(View.VISIBLE);
                                                // The bar takes the top panel's colour so its white title stays readable.
                                                setTitleColor(R.color.highBgColor);
                                                setTitleTextColor(getResources().getColor(R.color.white));
                                                setLeftIconRes(R.drawable.icon_back_white);
                                                // The padding slide is queued through the handler
                                                // and not started inline, so it begins after the
                                                // visibility and title colour changes above are
                                                // applied.
                                                handler.sendEmptyMessage(MSG_ANIMAT_PADDING);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        valueAnimator.start();
                        // The card container becomes visible as the fade starts, while the padding
                        // keeps the cards out of sight.
                        llCardList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Puts the top title in place, fully transparent, so the animation can fade it in.
     */
    private void prepareTitleTransition() {
        // Alpha is set before visibility so the block never flashes fully opaque for a frame.
        llTop.setAlpha(0f);
        llTop.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the cards into view by animating the top padding from the height captured during the
     * fade down to 0 over 400 ms. For example, a height of 1200 px shrinks to 0 with a
     * decelerating curve. The paddingAnimated flag is set before the alive check, so this runs at
     * most once even if the activity was dying on the first call.
     */
    private void animatePaddingOut() {
        if (!paddingAnimated) {
            paddingAnimated = true;
            if (!isActivityAlive()) {
                return;
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(recyclerPadding, 0);
            animators.add(valueAnimator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int temp = (int) animation.getAnimatedValue();
                    recyclerView.setPadding(0, temp, 0, 0);
                }
            });
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.start();
        }
    }

    /**
     * Holds the list height captured on the first fade frame. It is the starting value for
     * animatePaddingOut.
     */
    private int recyclerPadding;


    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.e("", "HandleSuccessActivity.onPostResume: ");


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "HandleSuccessActivity.onResume: ");
        visibleToUser = true;

        Log.d("", "HandleSuccessActivity.onResume: hasShowInterstitialAd:" + interstitialShown);
        Log.d("", "HandleSuccessActivity.onResume: hasInflatAdapter:" + adapterInflated);
        // Covers an interstitial that closed while the activity was not visible, when onAdsFinish
        // skipped the inflate. The 300 ms delay matches the other inflate paths.
        if (interstitialShown && !adapterInflated) {
            Log.d("", "HandleSuccessActivity.onResume: send msg MSG_INFLAT_ADAPTER");
            handler.sendEmptyMessageDelayed(MSG_INFLAT_ADAPTER, 300);
        }

        // Replays a banner insert that onAdsInit deferred because the screen was not visible then.
        if (pendingBannerInsert) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_INCART_BANNER);
            }
            pendingBannerInsert = false;
        }
        // On resumes after a pause, an existing banner is re-counted as one impression, scrolled
        // to the top and refreshed through the adapter.
        if (wasPaused) {
            if (adapterInflated && cardAdapter != null) {
                if (hasBannerCard && AdManager.getInstance().isNotificationAdEnabled()) {
                    if (bannerImpressionPending) {
                        bannerImpressionPending = false;
                        Log.d("", "HandleSuccessActivity.onResume: 111111111111111111");
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULT_BANNER);
                    }
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    cardAdapter.showBannerIfReady();

                }
            }

        }

    }

    @Override
    protected void onPause() {
        Log.e("", "HandleSuccessActivity.onPause: ");
        super.onPause();
        visibleToUser = false;
        // Arms a fresh banner impression for the next time the screen becomes visible.
        bannerImpressionPending = true;
        wasPaused = true;
    }

    /**
     * After the user comes back from a card's feature, removes that card if the feature's
     * condition now holds and finishes when the list is empty. Only the card whose type matches
     * clickedCardType is checked, and the first removal returns. For example, after clicking the
     * clean card, a lastCleanTime within 180000 ms of now removes it. A card whose feature is
     * still off stays.
     */
    @Override
    protected void onReturnToForeground() {
        super.onReturnToForeground();
        if (cardList == null || cardList.size() <= 0) {
            return;
        }
        for (int i = 0; i < cardList.size(); i++) {
            int type = cardList.get(i).getCardFunType();
            if (type == 1) {
                // Cards of other types are skipped, so the conditions of cards the user did not
                // open are not re-checked here.
                if (clickedCardType != type) {
                    continue;
                }
                // Each branch removes the entry and notifies the adapter at the same index so both
                // stay aligned. With no adapter yet, nothing is removed and the loop moves on.
                if (AdsProcessHelper.getInstance().isEnabledRemote()) {
                    if (cardAdapter != null) {
                        cardList.remove(i);
                        cardAdapter.notifyItemRemoved(i);
                        finishIfNoCards();
                        return;
                    }
                }
            } else if (type == 2) {
                if (clickedCardType != type) {
                    continue;
                }
                if (AdsProcessHelper.getInstance().getBoolean("key_notdisturb_switcch_on", false)) {
                    if (cardAdapter != null) {
                        cardList.remove(i);
                        cardAdapter.notifyItemRemoved(i);
                        finishIfNoCards();
                        return;
                    }
                }
            } else if (type == 0) {
                if (clickedCardType != type) {
                    continue;
                }
                // This is the reverse of the loadCardData test. A clean within the last 180000 ms
                // means the clean card has done its job.
                if (System.currentTimeMillis() - AdsProcessHelper.getInstance().getLong("lastCleanTime") <= 180000L) {
                    if (cardAdapter != null) {
                        cardList.remove(i);
                        cardAdapter.notifyItemRemoved(i);
                        finishIfNoCards();
                        return;
                    }
                }
            } else if (type == 4) {
                if (clickedCardType != type) {
                    continue;
                }
                if (AdsProcessHelper.getInstance().getBoolean("key_security_msg_switch_on", false)) {
                    if (cardAdapter != null) {
                        cardList.remove(i);
                        cardAdapter.notifyItemRemoved(i);
                        finishIfNoCards();
                        return;
                    }
                }
            } else if (type == 5) {
                if (clickedCardType != type) {
                    continue;
                }
                if (VirusScanManager.dbReady) {
                    if (cardAdapter != null) {
                        cardList.remove(i);
                        cardAdapter.notifyItemRemoved(i);
                        finishIfNoCards();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Closes the result screen once every card is gone. The user is not left on an empty page.
     */
    private void finishIfNoCards() {
        if (cardList == null || cardList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        Log.e("", "HandleSuccessActivity.onRestart: ");
        super.onRestart();

    }

    @Override
    public void onFunClick(int type, View view) {
        // Recorded before dispatch so onReturnToForeground knows which card to re-check. Each case
        // opens its feature and reports the click under a position that depends on pageFrom. Some
        // pageFrom values report nothing for some cards.
        clickedCardType = type;
        switch (type) {
            // The clean screen opens only after storage permission is granted. A denial does
            // nothing, and the card stays.
            case 0:
                // phone clean
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted(String permission, int requestCode) {
                        startActivity(new Intent(HandleSuccessActivity.this, PhoneCleanActivity.class));
                        switch (pageFrom) {
                            case 0:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_PHONECLEAN_IN_SUC);
                                break;
                            case 3:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_PHONECLEAN_CLICK);
                                break;
                            case 4:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_PHONECLEAN_CLICK);
                                break;
                            case 1:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_PHONECLEAN_CLICK);
                                break;
                            case 6:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_CLICK_CLEAN);
                                break;
                            case 7:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_CLICK_CLEAN);
                                break;
                            case 8:
                                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_CLICK_CLEAN);
                                break;
                        }
                    }

                    @Override
                    public void onDenied(String permission, int requestCode) {

                    }
                });
                break;
            // The notification guide receives whether notification listener access is already on,
            // so it can skip or show its permission step.
            case 2:
                // do not disturb
                boolean isAccessOpen = PermissionUtils2.isNotificationListenerEnabled(this);
                CleanNotificationGuideActivity.startWithTitle(this, getString(R.string.notdisturb), isAccessOpen);
                switch (pageFrom) {
                    case 0:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_NOTDISTURB_IN_SUC);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_NOTDISTURB_CLICK);
                        break;
                }
                break;
            // AdsProcessHelper.checkFlag(0) chooses between the unlock screen and the first-run
            // lock setup.
            case 1:
                // app lock
                if (AdsProcessHelper.getInstance().checkFlag(0)) {
                    AppUnLockActivity.start(this, 0);
                } else {
                    AppLockFirstActivity.launch(this, true);
                }
                switch (pageFrom) {
                    case 0:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_APPLOCKCARD_IN_SUC);
                        break;
                    case 3:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_APPLOCK_CLICK);
                        break;
                    case 4:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_APPLOCK_CLICK);
                        break;
                    case 2:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_APPLOCK_CLICK);
                        break;
                    case 1:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_FS_APPLOCK_CLICK);
                        break;
                    case 6:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_CLICK_LOCK);
                        break;
                    case 7:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_CLICK_LOCK);
                        break;
                    case 8:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_CLICK_LOCK);
                        break;
                }
                break;
            // With security notifications already enabled, the message list opens directly.
            // Otherwise the first-run screen opens.
            case 4:
                // security messages
                if (SecurityNotificationBuilder.isNotificationEnabled()) {
                    startActivity(new Intent(this, SecurityMsgActivity.class));
                } else {
                    SecurityMsgFirstActivity.start(this);
                }
                if (pageFrom == 2) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_SECMSG_CLICK);
                }
                break;
            // The cache clean needs overlay and accessibility access first.
            // checkPermissionsAndBind guides the user through any that are missing before binding
            // the service.
            case 6:
                // system cache
                checkPermissionsAndBind();
                if (pageFrom == 2) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_PC_SYSCACH_CLICK);
                }
                break;
            // openMemoryClean also finishes this activity, unlike most other cards, which leave it
            // open for onReturnToForeground.
            case 7:
                // deep memory clean
                openMemoryClean();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MEMORY_CLICK_DEEP_CARD);
                break;
            case 5:
                // virus scan
                startActivity(new Intent(this, KillVirusActivity.class));
                switch (pageFrom) {
                    case 3:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_SM_VIRUSSCAN_CLICK);
                        break;
                    case 4:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_RP_ND_VIRUSSCAN_CLICK);
                        break;
                    case 6:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_CLICK_VIRUS);
                        break;
                    case 7:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_CLICK_VIRUS);
                        break;
                    case 8:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_CLICK_VIRUS);
                        break;
                }
                break;
            // This card acts in place. It stores the preference, removes its own card, shows a
            // toast and broadcasts a security level refresh, all without leaving the screen.
            case 3:
                // realtime protection
                AdsProcessHelper.getInstance().putBoolean("key_realtime_protect", true);
                // Only the first realtime card is removed. finishIfNoCards runs even when no
                // adapter exists and nothing was removed.
                for (int i = 0; i < cardList.size(); i++) {
                    if (cardList.get(i).getCardFunType() == 3) {
                        if (cardAdapter != null) {
                            cardList.remove(i);
                            cardAdapter.notifyItemRemoved(i);
                        }
                        finishIfNoCards();
                        break;
                    }
                }
                ToastUtils.show(R.string.open_success);
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_VIRUS_REALTIMECARD_IN_SUC);

                AdsProcessHelper.getInstance().sendSecurityLevelRefresh(new RefreshSecurityLevelEvent(true));
                break;
            case 8:
                MainActivity.openCpuCool(this);
                switch (pageFrom) {
                    case 7:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_CLICK_CPU);
                        break;
                    case 8:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_CLICK_CPU);
                        break;
                }
                break;
            case 9:
                MainActivity.openBatteryScan(this);
                switch (pageFrom) {
                    case 6:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_CLICK_BATTERY);
                        break;
                    case 7:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_MM_CARD_CLICK_BATTERY);
                        break;
                }
                break;
            case 10:
                MainActivity.openWifiScan(this);
                break;
            case 11:
                MainActivity.openMemoryScan(this);
                switch (pageFrom) {
                    case 8:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SB_CARD_CLICK_MEMORY);
                        break;
                    case 6:
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_CPU_CARD_CLICK_MEMORY);
                        break;
                }
                break;
        }
    }

    /**
     * Starts the deep memory clean and tells the clean service to finish its overlay work through
     * onHideShadowView, then closes this screen so the memory flow replaces it.
     */
    private void openMemoryClean() {
        Intent intent = new Intent(this, MemoryDeepCleanActivity.class);
        intent.putExtra("fromPage", 0);
        startActivity(intent);
        onHideShadowView(null);
        finish();
    }

    /**
     * Kept across clicks so a second attempt reuses the same guide with a rebuilt permission list
     * instead of creating another.
     */
    private PermissionGuideHelper permissionHelper6;

    /**
     * Binds the clean service straight away when overlay and accessibility are both on. Otherwise
     * it starts a guide for the missing ones and binds only when the guide reports that all
     * passed. Slots for permissions already held stay 0, so only the missing ones get non-zero
     * codes.
     */
    private void checkPermissionsAndBind() {
        boolean hasOverlayPermission = OverlayPermission.getInstance().checkOverlayPermission();
        boolean accessibilityEnabled = AccessibilityChecker.isEnabled(this);

        if (hasOverlayPermission && accessibilityEnabled) {
            bindCleanService();
        } else {
            int[] permissions = new int[2];
            if (!hasOverlayPermission) {
                permissions[0] = 2;
            }
            if (!accessibilityEnabled) {
                permissions[1] = 3;
            }
            if (permissionHelper6 == null) {
                permissionHelper6 = PermissionGuideFactory.createHelper(this, permissions);
            } else {
                permissionHelper6.resetConfig(PermissionGuideFactory.buildPermissionList(this, permissions));
            }
            permissionHelper6.start(new IPSChangedListener() {
                @Override
                public void onRequestFinished(boolean allPass) {
                    if (allPass) {
                        bindCleanService();
                    }
                }

                @Override
                public void onStateChanged(int type, boolean isOpen) {

                }
            });
        }
    }

    @Override
    public void onStateChanged(int type, boolean isOpen) {

    }

    /**
     * Set once the service connects and cleared on disconnect. The hide-shadow path checks it for
     * null before calling it.
     */
    ICleanCacheWindow cleanService = null;
    /**
     * Lets onDestroy skip unbindService when the connection never came up.
     */
    boolean serviceBound = false;

    /**
     * On connect it registers the callback before sending any clean request, so start events reach
     * this activity, then asks the service to clean with the full cacheSize and opens the setting
     * helper. A RemoteException there drops the rest of the sequence.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;

            ICleanCacheWindow window = ICleanCacheWindow.Stub.asInterface(service);
            try {
                cleanService = window;
                cleanService.registerCallback(cleanCallback);
                // Both requests are given the full starting size. Later calls from
                // onSettingAppClean pass the shrinking remainingCacheSize.
                cleanService.cleanOlderThan(cacheSize);
                cleanService.cleanPackage(cacheSize, "");
                // The setting helper starts only after the service has the callback and the first
                // requests, so the events it produces have a running service to receive them.
                startSettingHelper();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            cleanService = null;
        }
    };

    /**
     * A Binder stub the service calls back on. When a clean starts, the remote component in
     * AdsProcessHelper is stopped and reset. It is started again in onDeepCleanFinish when a cache
     * card was shown.
     */
    ICleanCacheWindowCallBack cleanCallback = new ICleanCacheWindowCallBack.Stub() {
        @Override
        public void onCleanStarted() {
            AdsProcessHelper.getInstance().stopRemote();
            AdsProcessHelper.getInstance().resetRemote();
        }

        @Override
        public void onCleanFinished() {
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The result arrives asynchronously
     * in serviceConnection.
     */
    public void bindCleanService() {
        bindService(new Intent(this, CleanCacheWindowService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both API branches open the same helper with request code 3 and isRunning set. They differ
     * only in the cleanType extra: storage clean below Android O, cache clean from O onward.
     */
    public void startSettingHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("cleanType", "nox_app_storage_clean");
            dataIntent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(this, dataIntent, 3);
        } else {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("cleanType", "nox_app_cache_clean");
            dataIntent.putExtra("isRunning", true);
            SettingHelperActivity.startSettingHelperForResult(this, dataIntent, 3);
        }
    }

    /**
     * Tells the service to clean with a size of 0 and an empty name, for example when this screen
     * closes. It does nothing when the service was never connected.
     */
    @Override
    public void onHideShadowView(HideShaddowViewEvent event) {
        if (null != cleanService) {
            try {
                cleanService.cleanPackage(0, "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clean states 0 and 1 end the flow once. With a cache card, the remote component is restarted
     * and a new result page opens showing the cleaned size, then the service is told to hide and
     * this screen finishes. Other states are ignored.
     */
    @Override
    public void onDeepCleanFinish(DeepCleanFinishEvent event) {
        switch (event.getCleanState()) {
            case 0:
            case 1:
                if (!finishedCleaning) {
                    finishedCleaning = true;
                    if (hasCacheCard) {
                        AdsProcessHelper.getInstance().startRemote();
                        // The returned array's first entry is used alone as the button text and,
                        // joined with the second, as the description.
                        String[] cacheStr = FileUtils.getFileSizeString(cacheSize);
                        HandleSuccessBuilder.from(this).setTitle(getString(R.string.clean_garbage)).setType(2)
                                .setDescription(cacheStr[0] + cacheStr[1]).setButtonText(cacheStr[0]).setScore(3.57f)
                                .setExtraText(getString(R.string.already_clean_garbage)).start();
                    }
                    onHideShadowView(null);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSettingAppClean(SettingAppCleanEvent event) {
        // Each report lowers the remaining size, which is clamped at 0, and forwards it with the
        // app name. For example, 50 MB left minus a 20 MB report sends 30 MB, and a further 40 MB
        // report sends 0 instead of -10 MB. Reports with a size of 0 are ignored.
        if (event != null && event.getCleanSize() != 0) {
            remainingCacheSize -= event.getCleanSize();
            if (remainingCacheSize < 0) {
                remainingCacheSize = 0;
            }
            try {
                cleanService.cleanPackage(remainingCacheSize, event.getAppName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Guide result for this listener. When everything passed it either closes the screen, if no
     * cache card was shown, or binds the clean service. A failed guide leaves the screen as it is.
     */
    @Override
    public void onRequestFinished(boolean allPass) {
        if (allPass) {
            if (!hasCacheCard) {
                onHideShadowView(null);
                finish();
                return;
            }
            bindCleanService();
        }
    }

    /**
     * An ad source became ready after inflateAdapter registered for it. The banner is inserted now
     * if the screen is visible, or kept pending for the next onResume, since inserting while
     * hidden would use up the impression count unseen.
     */
    @Override
    public void onAdsInit() {
        if (visibleToUser && isActivityAlive()) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_INCART_BANNER);
            }
        } else {
            pendingBannerInsert = true;
        }
    }

    /**
     * Called when the interstitial ad is closed.
     */
    @Override
    public void onAdsFinish() {
        Log.d("", "HandleSuccessActivity.onCloseInterstitialAd: isVisible2User:" + visibleToUser);
        if(visibleToUser && interstitialShown&&!adapterInflated){
            Log.d("", "HandleSuccessActivity.onCloseInterstitialAd: send msg MSG_INFLAT_ADAPTER");
            handler.sendEmptyMessageDelayed(MSG_INFLAT_ADAPTER,300);
        }
    }

    /**
     * Set by onAdsInit while hidden, and consumed and cleared by the next onResume.
     */
    private boolean pendingBannerInsert = false;

    /**
     * Makes animatePaddingOut a one-shot, even if MSG_ANIMAT_PADDING is delivered again by a
     * second reveal.
     */
    private boolean paddingAnimated = false;
    /**
     * Set when MSG_INCART_BANNER builds the adapter itself. The fade end skips one
     * showBannerIfReady call when it sees the flag, then clears it.
     */
    private boolean adapterJustCreated;

    /**
     * Tear-down runs in dependency order: drop the event listener, cancel the animators so their
     * callbacks stop touching views, unbind the service only if it connected, and clear every
     * queued handler message so no delayed inflate, reveal or ad message runs after destroy.
     */
    @Override
    protected void onDestroy() {
        AdsEventDispatcher.getInstance().clearListener();
        if (animators != null && animators.size() > 0) {
            for (Animator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
        if (serviceBound) {
            try {
                // Any exception from unbinding is swallowed, so tear-down continues to the handler
                // cleanup and super.onDestroy.
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Clicks on the right header icon are consumed with no action. Every other view falls through
     * to the base class handling.
     */
    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sub_right:
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    /**
     * Runs the staged reveal on the main looper. MSG_SHOW_AD leads to MSG_INFLAT_ADAPTER, either
     * straight away or after the interstitial, then to MSG_INFLAT_CARD and finally
     * MSG_ANIMAT_PADDING. MSG_INCART_BANNER can join at any point. Each stage checks that the
     * activity is alive, because messages can arrive after the user leaves.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INFLAT_ADAPTER:
                    Log.d("", "MyHandler.handleMessage: 收到消息了");
                    // A hidden screen drops this message without setting adapterInflated, so a
                    // later onResume or onAdsFinish can send it again.
                    if (visibleToUser && isActivityAlive()) {
                        if (!adapterInflated) {
                            adapterInflated = true;
                            inflateAdapter();
                        }
                    }
                    break;
                case MSG_INFLAT_CARD:
                    if (isActivityAlive()) {
                        showCardsAnimated();
                    }
                    break;
                // Inserts the banner entry at index 0 of an existing adapter, or builds the
                // adapter around a list that may hold only the banner and starts the reveal.
                // Nothing happens when notification ads are off or no banner source is ready.
                case MSG_INCART_BANNER:
                    if (!isActivityAlive() || !AdManager.getInstance().isNotificationAdEnabled()) {
                        break;
                    }

                    if (bannerImpressionPending) {
                        bannerImpressionPending = false;
                        Log.d("", "MyHandler.handleMessage: 返回了");
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULT_BANNER);
                    }

                    if (AdManager.getInstance().hasBannerSource()) {
                        if (cardList == null) {
                            cardList = new ArrayList<>();
                        }
                        cardList.add(0, new FunCardBean(100));
                        hasBannerCard = true;
                        if (cardAdapter != null) {
                            // The flag on the adapter is cleared before the insert notification,
                            // so the adapter sees it when it binds the new entry.
                            cardAdapter.showBanner = false;
                            cardAdapter.notifyItemInserted(0);
                            recyclerView.scrollToPosition(0);
                        } else {
                            // This branch means inflateAdapter returned early on an empty list, so
                            // the adapter is built here. The flag tells the fade end not to
                            // refresh the banner right after this first show.
                            adapterJustCreated = true;
                            cardAdapter = new FunCardAdapter(HandleSuccessActivity.this, cardList, false);
                            recyclerView.setAdapter(cardAdapter);
                            cardAdapter.setOnFunCardClickListener(HandleSuccessActivity.this);
                            sendEmptyMessage(MSG_INFLAT_CARD);
                        }

                    }


                    break;
                case MSG_ANIMAT_PADDING:
                    if (isActivityAlive()) {
                        animatePaddingOut();
                    }
                    break;
                // Counts the interstitial opportunity whenever app lock ads are enabled, and a
                // second position only when a source was available and the ad was requested. If no
                // interstitial was shown, for any reason, the cards inflate 300 ms later.
                // Otherwise inflation waits for onAdsFinish or onResume.
                case MSG_SHOW_AD:
                    if (AdManager.getInstance().isAppLockAdEnabled()) {
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULT_INTERSTITIAL);
                        boolean interstitialAvailable = AdManager.getInstance().hasInterstitialSource();
                        Log.d("", "MyHandler.handleMessage: interstitialAvailable:"+interstitialAvailable);
                        if(interstitialAvailable){
                            interstitialShown = true;
                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULTINTERSTITIAL);
                            // The callback is passed as a WeakReference, so a pending interstitial
                            // does not keep a finished activity alive. onAdsFinish fires when the
                            // ad closes.
                            AdManager.getInstance().showInterstitial(new WeakReference<AdsCallback>(HandleSuccessActivity.this));
                        } else{
                            interstitialShown = false;
                        }
                    } else{
                        Log.d("", "MyHandler.handleMessage: 不能显示广告");
                    }
                    if(!interstitialShown){
                        Log.d("", "MyHandler.handleMessage: send msg MSG_INFLAT_ADAPTER");
                        handler.sendEmptyMessageDelayed(MSG_INFLAT_ADAPTER,300);
                    }
                    break;
            }
        }
    }

}
