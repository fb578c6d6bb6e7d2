/*
 * Shows a fixed-width popup listing the given strings as tappable rows and reports each tap by its
 * index to a single listener. All rows are built once in the constructor. The listener is read at
 * click time, so it may be set after construction or replaced later.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.List;

public class OptionPopupWindow extends PopupWindow {


    private final List<String> items;
    private OnItemClickListener itemClickListener;

    public OptionPopupWindow(Context context, List<String> items) {
        super(context);
        this.items = items;
        // 130 dp wide, with the height following the rows.
        setWidth(DensityUtils.dpToPx(130));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // A ColorDrawable with no color set draws nothing but still gives the popup window a
        // background.
        ColorDrawable colorDrawable = new ColorDrawable();
        setBackgroundDrawable(colorDrawable);

        // With a null or empty list no content view is set, so the popup has nothing to show.
        if (items == null || items.isEmpty()) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_applock, null);
        setContentView(contentView);

        LinearLayout container = contentView.findViewById(R.id.ll_container);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.item_touch_bg);
            textView.setGravity(Gravity.START);
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // 10 dp padding on the start, top and bottom sides and none on the end side.
            final int p = DensityUtils.dpToPx(10);
            textView.setPaddingRelative(p, p, 0, p);
            textView.setText(item);
            // A copy of i, because the lambda can capture only effectively final locals. A tap on
            // the third row reports position 2.
            final int position = i;
            textView.setOnClickListener(v -> onItemClicked(position, v));
            container.addView(textView, lp);
        }

    }

    /**
     * Taps made before a listener is set are dropped.
     */
    private void onItemClicked(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
