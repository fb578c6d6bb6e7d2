/*
 * Lists result-screen cards in a RecyclerView and routes their button clicks to one listener. Each
 * FunCardBean's fun type picks a layout in getItemViewType: 7 becomes the memory card with app
 * icons, 100 becomes a banner ad slot, and everything else is a generic suggestion card filled in
 * by FunCardViewHolder.bind. When the banner slot is created or bound, its holder is kept in
 * bannerHolder, which showBanner and showBannerIfReady later use to load the ad into it. Clicks on
 * a card's open button pass the card's fun type and the clicked view to the listener set through
 * setOnFunCardClickListener.
 */
package com.zennolix.privacy.free.module.result.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.FunCardBean;
import com.zennolix.privacy.free.common.ads.AdManager;
import com.zennolix.privacy.free.common.ads.holder.BannerViewHolder;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.phoneclean.helper.MemoryCleaner;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;

public class FunCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The list is held by reference, so changes the caller makes reach the RecyclerView only after
     * a notify call.
     */
    private final List<FunCardBean> cards;
    private final LayoutInflater inflater;
    /**
     * Optional; while it is null, clicks on card buttons do nothing.
     */
    private OnFunCardClickListener listener;
    /**
     * Set from the constructor. When false, binding the banner slot shows the ad right away; when
     * true, binding does not show it, and an explicit showBanner or showBannerIfReady call is
     * needed.
     */
    public boolean showBanner;
    /**
     * The last banner holder created or bound. It stays null until a type 100 card reaches
     * onCreateViewHolder, so showBanner calls before then do nothing.
     */
    private BannerViewHolder bannerHolder;

    public FunCardAdapter(final Context context, final List<FunCardBean> cards,boolean showBanner) {
        this.showBanner=false;
        this.cards = cards;
        this.showBanner=showBanner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // View types come from getItemViewType: 0 is the generic card, 2 is the banner, and the
        // remaining value, 1, is the memory card.
        if (viewType == 0) {
            return new FunCardViewHolder(this.inflater.inflate(R.layout.item_fun_card, viewGroup, false));
        }
        if(viewType==2){
            View view=this.inflater.inflate(R.layout.item_result_banner_card,viewGroup,false);
            // Kept in the field so the banner can be shown after binding, from outside the
            // adapter.
            bannerHolder = new BannerViewHolder(view);
            return bannerHolder;
        }
        return new MemoryViewHolder(this.inflater.inflate(R.layout.item_memory_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FunCardViewHolder) {
            final FunCardViewHolder funCardViewHolder = (FunCardViewHolder)holder;
            final FunCardBean funCardBean = this.cards.get(position);
            // Reuses position to derive the last-item flag: with three cards, positions 0 and 1
            // give false and position 2 gives true. The card is read before position is
            // overwritten.
            if (position == this.cards.size() - 1) {
                position = 1;
            }
            else {
                position = 0;
            }
            funCardViewHolder.bind(funCardBean, position != 0);
            // The lambda captures this bean, so a recycled holder gets a fresh listener on every
            // bind.
            funCardViewHolder.openButton.setOnClickListener(view -> this.notifyCardClick(funCardBean, view));
        }
        else if (holder instanceof MemoryViewHolder) {
            final MemoryViewHolder memoryViewHolder = (MemoryViewHolder)holder;
            final FunCardBean cardBean = this.cards.get(position);
            // Memory cards only wire the button; their icons are filled once, when the holder is
            // built.
            memoryViewHolder.openButton.setOnClickListener(view -> this.dispatchCardClick(cardBean, view));
        }else if(holder instanceof BannerViewHolder){
            // Rebinding replaces the stored holder, so showBanner targets the most recently bound
            // slot.
            bannerHolder=(BannerViewHolder) holder;
            Log.e("111111111", "onBindViewHolder"+!showBanner);
            if(!showBanner)
                showBanner();
        }
    }

    /**
     * Both click helpers forward the card's fun type and the clicked view; a null listener or a
     * null card ends the click without effect.
     */
    private void notifyCardClick(final FunCardBean obj, final View view) {
        if (this.listener != null && obj != null) {
            this.listener.onFunClick(obj.getCardFunType(), view);
        }
    }

    private void dispatchCardClick(final FunCardBean obj, final View view) {
        if (this.listener != null && obj != null) {
            this.listener.onFunClick(obj.getCardFunType(), view);
        }
    }
    public void showBannerIfReady(){
        // All four conditions must hold: a banner holder with its banner view, notification ads
        // enabled, and a banner source available in AdManager.
        if (bannerHolder != null && bannerHolder.banner != null && AdManager.getInstance().isNotificationAdEnabled() && AdManager.getInstance().hasBannerSource()) {
            showBanner();
        }

    }
    public void showBanner(){
        // Without a bound banner view nothing happens, and no analytics event is sent.
        if(bannerHolder!=null&&bannerHolder.banner!=null){
            try{
                Log.e("asd","show");
                // The impression callback records the success event; the click and error callbacks
                // only log.
                bannerHolder.banner.show("YOUR_BANNER_PLACEMENT_ID",new OnBannerShowListener() {
                    @Override
                    public void onBannerImpression() {
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULTBANNERSUC);
                    }

                    @Override
                    public void onBannerClick() {
                        Log.e("asd","onBannerClick");
                    }

                    @Override
                    public void onBannerError(int code, String message) {
                        Log.e("asd","onBannerError    "+message);
                    }
                });
            }catch (Exception e){}
            // This attempt event is tracked whenever a banner view exists, even if show threw and
            // the exception was caught above.
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.AD_SHOWRESULTBANNER);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so getItemViewType and onBindViewHolder are never
        // reached with it.
        return (this.cards == null) ? 0 : this.cards.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Maps fun type 7 to view type 1 and 100 to view type 2; every other type, including
        // unknown ones, gets the generic card layout 0.
        final int cardFunType = this.cards.get(position).getCardFunType();
        if (cardFunType == 7) {
            return 1;
        }if (cardFunType==100){
         return 2;
        }
        return 0;
    }

    public void setOnFunCardClickListener(final OnFunCardClickListener listener) {
        this.listener = listener;
    }

    public interface OnFunCardClickListener
    {
        void onFunClick(final int p0, final View p1);
    }

    /**
     * Generic card view: one layout whose texts, icon and right-hand title are swapped per fun
     * type.
     */
    static class FunCardViewHolder extends RecyclerView.ViewHolder
    {
        private final Context context;
        private final TextView title;
        private final TextView desc;
        private final TextView openButton;
        private final ImageView icon;
        private final TextView rightTitle;

        public FunCardViewHolder(final View view) {
            super(view);
            this.context = view.getContext();
            this.title = (TextView)view.findViewById(R.id.tv_title);
            this.desc = (TextView)view.findViewById(R.id.tv_desc);
            this.openButton = (TextView)view.findViewById(R.id.tv_open);
            this.icon = (ImageView)view.findViewById(R.id.iv_icon);
            this.rightTitle = (TextView)view.findViewById(R.id.tv_title_right);
        }

        /**
         * Types 0 to 5 hide the right-hand title (visibility 8 is GONE), while 6 and 8 to 11 show
         * getTitleRight() with visibility 0 (VISIBLE). A type with no case, such as 7 or 100,
         * leaves whatever text and icon the recycled view already had.
         */
        public void bind(final FunCardBean funCardBean, final boolean isLast) {
            switch (funCardBean.getCardFunType()) {
                case 0: {
                    this.title.setText(this.context.getString(R.string.clean_garbage));
                    this.desc.setText(this.context.getString(R.string.phone_clean_desc));
                    this.openButton.setText(this.context.getString(R.string.instant_clean));
                    this.icon.setImageResource(R.drawable.icon_card_clean);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 1: {
                    this.title.setText(this.context.getString(R.string.app_lock));
                    this.desc.setText(this.context.getString(R.string.app_lock_desc));
                    this.openButton.setText(this.context.getString(R.string.open_now));
                    this.icon.setImageResource(R.drawable.icon_card_lock);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 2: {
                    this.title.setText(this.context.getString(R.string.anti_notification));
                    this.desc.setText(this.context.getString(R.string.anti_notification_desc));
                    this.openButton.setText(this.context.getString(R.string.open_now));
                    this.icon.setImageResource(R.drawable.icon_card_notification);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 3: {
                    this.title.setText(this.context.getString(R.string.realtime_protect));
                    this.desc.setText(this.context.getString(R.string.realtime_protect_desc));
                    this.openButton.setText(this.context.getString(R.string.open_now));
                    this.icon.setImageResource(R.drawable.icon_crad_protect);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 4: {
                    this.title.setText(this.context.getString(R.string.security_msg));
                    this.desc.setText(this.context.getString(R.string.security_msg_desc));
                    this.openButton.setText(this.context.getString(R.string.open_now));
                    this.icon.setImageResource(R.drawable.icon_card_securitymsg);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 5: {
                    this.title.setText(this.context.getString(R.string.kill_virus));
                    this.desc.setText(this.context.getString(R.string.scan_virus_desc));
                    this.openButton.setText(this.context.getString(R.string.scan_now));
                    this.icon.setImageResource(R.drawable.icon_card_virus);
                    this.rightTitle.setText("");
                    this.rightTitle.setVisibility(8);
                    break;
                }
                case 6: {
                    this.title.setText(this.context.getString(R.string.system_cache));
                    this.desc.setText(this.context.getString(R.string.permission_toast_assibi));
                    this.openButton.setText(this.context.getString(R.string.instant_clean));
                    this.icon.setImageResource(R.drawable.icon_card_clean);
                    this.rightTitle.setText(funCardBean.getTitleRight());
                    this.rightTitle.setVisibility(0);
                    break;
                }
                case 8: {
                    this.title.setText(this.context.getString(R.string.commonfun_item_cpu));
                    this.desc.setText(this.context.getString(R.string.card_fun_tip_cpu));
                    this.openButton.setText(this.context.getString(R.string.cool_now));
                    this.icon.setImageResource(R.drawable.icon_card_cpu);
                    this.rightTitle.setText(funCardBean.getTitleRight());
                    this.rightTitle.setVisibility(0);
                    break;
                }
                case 9: {
                    this.title.setText(this.context.getString(R.string.save_power));
                    this.desc.setText(this.context.getString(R.string.card_fun_tip_battery));
                    this.openButton.setText(this.context.getString(R.string.saving_battery_immediately));
                    this.icon.setImageResource(R.drawable.icon_card_battery);
                    this.rightTitle.setText(funCardBean.getTitleRight());
                    this.rightTitle.setVisibility(0);
                    break;
                }
                case 10: {
                    this.title.setText(this.context.getString(R.string.wifi_security));
                    this.desc.setText(this.context.getString(R.string.card_fun_tip_wifi));
                    this.openButton.setText(this.context.getString(R.string.check_now));
                    this.icon.setImageResource(R.drawable.icon_card_wifi);
                    this.rightTitle.setText(funCardBean.getTitleRight());
                    this.rightTitle.setVisibility(0);
                    break;
                }
                case 11: {
                    this.title.setText(this.context.getString(R.string.acce_memory));
                    this.desc.setText(this.context.getString(R.string.card_fun_tip_memory));
                    this.openButton.setText(this.context.getString(R.string.instant_clean));
                    this.icon.setImageResource(R.drawable.icon_card_memory);
                    this.rightTitle.setText(funCardBean.getTitleRight());
                    this.rightTitle.setVisibility(0);
                    break;
                }
            }
        }
    }

    /**
     * Memory card view whose icon row is built in the constructor from MemoryCleaner's deep-clean
     * list, so later binds do not refresh it.
     */
    static class MemoryViewHolder extends RecyclerView.ViewHolder
    {
        private final Context context;
        private final LinearLayout container;
        private final TextView openButton;

        public MemoryViewHolder(final View view) {
            super(view);
            this.context = view.getContext();
            this.container = (LinearLayout)view.findViewById(R.id.ll_img_container);
            this.openButton = (TextView)view.findViewById(R.id.tv_open);
            // Shows the icons of at most six apps to be cleaned.
            for (int min = Math.min(MemoryCleaner.getInstance().getDeepCleanBeans().size(), 6), i = 0; i < min; ++i) {
                // Each icon is 35 dp square with a 10 dp gap on its right; for example, nine
                // deep-clean entries yield six icons.
                final ImageView imageView = new ImageView(this.context);
                imageView.setImageDrawable(((MemoryBean)MemoryCleaner.getInstance().getDeepCleanBeans().get(i)).icon);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(35.0f), DensityUtils.dpToPx(35.0f));
                layoutParams.rightMargin = DensityUtils.dpToPx(10.0f);
                this.container.addView(imageView, layoutParams);
            }
        }
    }
}
