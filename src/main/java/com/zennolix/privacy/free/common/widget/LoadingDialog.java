/*
 * A centred XPopup dialog that shows the pg_loading_view layout with a caller-supplied message.
 */
package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LoadingDialog extends CenterPopupView {

    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * The message is applied after super.onCreate(); a null message leaves the text empty.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.tv_text);
        textView.setText(message);
    }

    /**
     * The layout has to contain tv_text, because onCreate looks it up and sets the message on it.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.pg_loading_view;
    }
}
