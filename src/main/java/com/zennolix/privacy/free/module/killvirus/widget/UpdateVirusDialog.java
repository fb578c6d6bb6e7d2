/*
 * A dialog with three screens switched by showState. The offer screen has text plus cancel and
 * update buttons. The updating screen has a progress bar, a percent and a downloaded/total size.
 * The finished screen shows completion text. The caller drives each change through showUpdating,
 * setProgress and showFinished, and reacts to clicks via the DialogListener passed to setListener.
 * The dialog neither starts an update nor dismisses itself.
 */
package com.zennolix.privacy.free.module.killvirus.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

public class UpdateVirusDialog extends AlertDialog {

    /**
     * Used for string lookup and for the screen width in show.
     */
    private final Context context;

    /**
     * These are final with constant values, which is what lets showState use them as case labels.
     */
    private final int stateNew = 0;
    private final int stateUpdating = 1;
    private final int stateFinished = 2;
    private DialogListener listener;
    private TextView contentText;
    private View buttonLayout;
    private TextView cancelButton;
    private TextView updateButton;
    private RelativeLayout updatingLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView sizeText;
    private TextView okButton;

    public UpdateVirusDialog(@NonNull Context context) {
        super(context, R.style.Theme_Custome_Dialog);
        this.context = context;
        View contentView = View.inflate(context, R.layout.dialog_updatevirus, null);
        this.setView(contentView);
        // Back presses and outside taps do not close it; only the caller can dismiss it.
        this.setCancelable(false);

        // initViews ends by showing the offer screen, so a new dialog always starts there.
        initViews(contentView);
    }

    private void initViews(View contentView) {
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        buttonLayout = contentView.findViewById(R.id.ll_btn);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        updateButton = (TextView) contentView.findViewById(R.id.tv_update);
        updatingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_updating);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress);
        sizeText = (TextView) contentView.findViewById(R.id.tv_update_size);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        showState(stateNew);
    }

    private void showState(int state) {
        switch (state){
            case stateNew:
                buttonLayout.setVisibility(View.VISIBLE);
                updatingLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                contentText.setText(context.getString(R.string.has_new_virusdb));
                break;
            case stateUpdating:
                updatingLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                contentText.setText(context.getString(R.string.virus_updating));
                break;
            case stateFinished:
                okButton.setVisibility(View.INVISIBLE);
                buttonLayout.setVisibility(View.GONE);
                updatingLayout.setVisibility(View.GONE);
                contentText.setText(context.getString(R.string.virus_update_finished));
                break;
            default:break;
        }
    }

    /**
     * 显示更新界面
     */
    public void showUpdating() {
        showState(stateUpdating);
    }

    /**
     * 更新进度：
     * 1.设置进度条
     * 2.设置进度文字
     * 3.设置文件大小
     */
    public void setProgress(int progress, long size){
        // Negative progress becomes zero.
        if (progress < 0) {
            progress = 0;
        }
        if (progress == 100) {
            progress = 100;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress +"%");
        // The sum is done as a long because size is long, and the division truncates. Example: 40
        // percent of 5,000,000 gives 2,000,000, shown as the downloaded half of
        // "downloaded/total".
        long downedSize = progress * size /100;
        sizeText.setText(FileUtils.getSizeString(downedSize)+"/"+FileUtils.getSizeString(size));
    }

    public void showFinished() {
        showState(stateFinished);
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show(), once the window is set up. The
        // background is made transparent so only the inflated layout draws one.
        Window wnd = this.getWindow();
        WindowManager.LayoutParams lp = wnd.getAttributes();
        wnd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 81 percent of the screen; for example, a 1080 px screen gives 874 px.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.81f);
        lp.width = dialogWidth;
        lp.gravity = Gravity.CENTER;
        wnd.setAttributes(lp);
    }

     /**
      * Call this after construction, since it wires the buttons found in initViews. Calling it
      * again replaces all three handlers. Clicks change no screen, so the caller must call
      * showUpdating or showFinished itself.
      */
     public void setListener(final DialogListener listener) {
         this.listener = listener;
         cancelButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null){
                 // The cancel button reports through onCancelUpdate.
                 listener.onCancelUpdate();
                 }
             }
         });
         updateButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null){
                 // The update button reports through onStartUpdate.
                 listener.onStartUpdate();
                 }
             }
         });
         okButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(listener != null){
                 listener.onOk();
                 }
             }
         });
     }

    /**
     * Receives the three button clicks; a null listener makes each click do nothing.
     */
    public interface DialogListener {
        /**
         * 取消更新
         */
        void onCancelUpdate();

        /**
         * 进行更新
         */
        void onStartUpdate();

        /**
         * 完成更新
         */
        void onOk();
    }
}
