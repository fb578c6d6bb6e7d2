/*
 * Builds the memory feature's window view: create inflates the layout, shows the left icon and the
 * title, and routes the callback both to the left icon's click, which calls onStart, and to the
 * root layout's touch listener. setTitle writes to the title view that create stores, so it works
 * only after create has run.
 */
package com.zennolix.privacy.free.module.memory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.WindowLinearLayout;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class MemoryWindowView {

    /**
     * Fixed at construction from AppContextHolder and used both for inflating the layout and for
     * loading the title string.
     */
    private final Context context;

    private WindowLinearLayout rootLayout;
    private ImageView leftIcon;
    private TextView titleText;

    public MemoryWindowView() {
        this.context = AppContextHolder.getContext();
    }

    public ViewGroup create(CleanCallback callback) {
        final ViewGroup view = (ViewGroup) View.inflate(context, R.layout.memory_clean_windowview_layout, null);

        this.rootLayout = (WindowLinearLayout) view.findViewById(R.id.ll_root);
        this.leftIcon = (ImageView) view.findViewById(R.id.iv_left);
        this.titleText = (TextView) view.findViewById(R.id.tv_title);

        this.leftIcon.setVisibility(View.VISIBLE);
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(context.getString(R.string.acce_memory));

        this.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });

        // With a null callback the root layout gets no touch listener, and the icon's click
        // listener does nothing.
        if (callback != null) {
            this.rootLayout.setNoxShadowTouchEventListener(callback);
        }

        return view;
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }
}
