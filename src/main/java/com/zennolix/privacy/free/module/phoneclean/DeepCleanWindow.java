/*
 * Builds and drives a deep-clean progress view for the cleaning screen. inflateView inflates the
 * layout, keeps references to its child views and wires the back icon and root touch handling to
 * the given callback, so it must run before setSize, reduceSize or setPath, which write to those
 * views. setSize records a starting byte total, and reduceSize then lowers it as cleaning goes on;
 * both render the number through formatSize. When reduceSize reaches zero it notifies the finish
 * listener. startLoading and stopLoading run and halt the diffuse and rotating animations.
 */
package com.zennolix.privacy.free.module.phoneclean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.CleanType;
import com.zennolix.privacy.free.common.widget.DiffuseView;
import com.zennolix.privacy.free.common.widget.WindowLinearLayout;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.utils.AppContextHolder;
import com.ralrilor.app.commonlib.widget.RotateImageView;

import java.util.List;

public class DeepCleanWindow {

    private Context mContext;

    private WindowLinearLayout mLlRoot;

    private DiffuseView mDiffuseView;

    private ImageView mIvLeft;
    private TextView mTvTitle;

    private RotateImageView mRivInner;

    private TextView mTvTotalGarbages;
    private TextView mTvPath;

    private CleanFinishListener mFinishListener;

    /**
     * Byte count currently shown. setSize sets it and reduceSize only lowers it; both clamp
     * negatives, so it never goes below zero.
     */
    private long mTotalGarbageSize = 0L;

    public interface CleanFinishListener {
        void onFinish();
    }

    /**
     * Keeps only the application context. The finish listener stays null here, so reaching zero in
     * reduceSize notifies nobody.
     */
    public DeepCleanWindow(List<CleanType> types) {
        mContext = AppContextHolder.getContext();

    }

    public DeepCleanWindow(CleanFinishListener listener) {
        mContext = AppContextHolder.getContext();
        mFinishListener = listener;
    }

    /**
     * Returns the inflated root. The callback may be null; then the back icon only stops the
     * animations and no touch listener is set on the root.
     */
    public ViewGroup inflateView(final CleanCallback callback) {
        ViewGroup rootView = (ViewGroup) View.inflate(mContext, R.layout.window_deep_clean_file, null);
        mLlRoot = rootView.findViewById(R.id.ll_root);

        mIvLeft = rootView.findViewById(R.id.iv_left);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mDiffuseView = rootView.findViewById(R.id.diffuse_view);
        mRivInner = rootView.findViewById(R.id.riv_inner);

        mTvTotalGarbages = rootView.findViewById(R.id.tv_clean_total_garbage);
        mTvPath = rootView.findViewById(R.id.tv_clean_path);

        mIvLeft.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(mContext.getString(R.string.clean_garbage));
        // Tapping the back icon calls the callback's onStart first and then halts the loading
        // animations.
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onStart();
                stopLoading();
            }
        });

        if (callback != null) {
            mLlRoot.setNoxShadowTouchEventListener(callback);
        }
        return rootView;
    }

    public void setSize(long size) {
        if (size < 0) {
            size = 0;
        }

        mTotalGarbageSize = size;
        SpannableStringBuilder ssb = formatSize(size);
        mTvTotalGarbages.setText(ssb);
    }

    /**
     * Takes the new remaining total, not an amount to subtract. A value not below the current
     * total is ignored, so the figure can only fall: with 5000 shown, 7000 is dropped and 3000
     * replaces it. A negative value passes the check and is clamped to 0. Reaching 0 fires the
     * finish listener, but a call made when the total is already 0 returns early and fires
     * nothing.
     */
    public void reduceSize(long reduceSize) {

        if (reduceSize >= mTotalGarbageSize) {
            return;
        }

        if (reduceSize < 0) {
            reduceSize = 0;
        }

        mTotalGarbageSize = reduceSize;

        SpannableStringBuilder ssb = formatSize(reduceSize);
        mTvTotalGarbages.setText(ssb);

        if (reduceSize == 0 && mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    /**
     * Picks the unit from 1024-based thresholds and enlarges only the number part with a
     * RelativeSizeSpan. For example, 1536 gives 1.5 and KB, text length 5, so factor 3.2;
     * 123456789 gives 117.7 and MB, length 7, so the smaller 2.8. The one-decimal format follows
     * the default locale.
     */
    public SpannableStringBuilder formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        String info;
        String unit;
        if (size < 1024) {
            info = String.valueOf(size);
            unit = "B";
        } else if (size < 1048576) {
            info = String.format("%.1f", (size / 1024.0));
            unit = "KB";
        } else if (size < 1073741824) {
            info = String.format("%.1f", (size / 1048576.0));
            unit = "MB";
        } else {
            info = String.format("%.1f", (size / 1073741824.0));
            unit = "GB";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(info + unit);
        float nubmerProportion = (spannableStringBuilder.length() >= 6 ? 2.8f : 3.2f);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(nubmerProportion), 0, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Null or empty paths are ignored, and the previously shown path stays in place.
     */
    public void setPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            mTvPath.setText(path);
        }

    }

    /**
     * Each view is null-checked, so this and stopLoading do nothing before inflateView. The
     * rotation runs forward with a rotate duration of 300.
     */
    public void startLoading() {
        if (mDiffuseView != null)
            mDiffuseView.start();
        if (mRivInner != null) {
            mRivInner.setRotateDuration(300L);
            mRivInner.setReverse(false);
            mRivInner.startRotate();
        }
    }

    public void stopLoading() {
        if (mDiffuseView != null)
            mDiffuseView.stop();
        if (mRivInner != null)
            mRivInner.stopRotate();
    }

    public void onDismiss() {

    }
}
