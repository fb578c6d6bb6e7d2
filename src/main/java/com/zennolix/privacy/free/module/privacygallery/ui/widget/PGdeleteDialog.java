/*
 * A centered XPopup confirmation with a message line and Delete and Cancel buttons. The text
 * passed to the constructor is shown once onCreate runs. Only Delete reports to the
 * OnDeleteListener, and both buttons close the popup.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.lxj.xpopup.core.CenterPopupView;

public class PGdeleteDialog extends CenterPopupView {

    private TextView countView;
    private OnDeleteListener listener;
    private String countText;

    /**
     * The text is only stored here; it reaches countView in onCreate, after the layout is built.
     */
    public PGdeleteDialog(Context context, OnDeleteListener deleteListener, String text) {
        super(context);
        listener = deleteListener;
        countText = text;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The layout from getImplLayoutId must contain tv_delete_count, tv_delete and tv_cancel,
        // because onCreate looks up all three.
        countView = findViewById(R.id.tv_delete_count);
        countView.setText(countText);
        findViewById(R.id.tv_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete calls the listener before dismiss() and skips it when null. Cancel only
                // calls dismiss().
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pgfile_delete;
    }

    /**
     * A single callback, run when Delete is pressed and before the popup dismisses.
     */
    public interface OnDeleteListener {
        void onConfirm();
    }
}
