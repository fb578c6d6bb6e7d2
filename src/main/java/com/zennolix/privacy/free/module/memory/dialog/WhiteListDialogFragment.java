/*
 * Shows a dialog for one app's memory entry, with its icon, name and size, and reports the user's
 * choice back through a listener. newInstance stores the bean in the fragment arguments, onCreate
 * reads it back, and onCreateView binds the views and fills them, so the bean is in place before
 * any view is drawn. The add button reports onSelect and the confirm button reports onDeselect,
 * each after dismissing. Cancel only dismisses.
 */
package com.zennolix.privacy.free.module.memory.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.SizeFormatter;
import com.zennolix.privacy.free.module.memory.listener.MemoryActionListener;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.glide.bean.ApkIconModel;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

public class WhiteListDialogFragment extends DialogFragment {

    private static final String TAG = "WhiteListDialogFragment";
    @BindView(R.id.iv_icon)
    ImageView iconIv;

    @BindView(R.id.tv_name)
    TextView nameTv;

    @BindView(R.id.tv_memory_size)
    TextView memorySizeTv;

    MemoryBean memoryBean;

    private MemoryActionListener listener;

    /**
     * The bean goes into the arguments bundle under "memory_bean" rather than into a field, so it
     * is restored when the system recreates the fragment.
     */
    public static WhiteListDialogFragment newInstance(MemoryBean memoryBean) {
        WhiteListDialogFragment dialogFragment = new WhiteListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("memory_bean", memoryBean);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment is created through newInstance, because getArguments() is
        // null for a fragment built with the bare constructor.
        memoryBean = getArguments().getParcelable("memory_bean");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The width is 81% of the screen width and the height wraps the content. For
                // example, 1080 px gives (int) 874.8 = 874 px. Any exception from the window
                // lookup is swallowed and the dialog keeps its default size.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.81), ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (null != dialog) {
            // FEATURE_NO_TITLE has to be requested before the dialog's content is set, so it is
            // done here, before the view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(R.layout.fragment_white_list_dialog, null);
        // Binding has to come before updateViews, which writes to the bound fields.
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;
    }

    private void updateViews() {
        try {
            // Icon loading errors are swallowed. Both the placeholder and the error image are
            // icon_apk.
            ApkIconLoader.with(iconIv).load(new ApkIconModel(memoryBean.packageName))
                    .placeholder(R.drawable.icon_apk).error(R.drawable.icon_apk).into(iconIv);
        } catch (Exception e) {
        }
        nameTv.setText(memoryBean.name);
        // A size of 0 is shown as the "unknown" string instead of a formatted zero size.
        if (memoryBean.size == 0)
            memorySizeTv.setText(getString(R.string.memory_space, getString(R.string.unkonwn)));
        else
            memorySizeTv.setText(getString(R.string.memory_space, SizeFormatter.getInstance().formatSize(memoryBean.size)));
    }

    @OnClick(R.id.tv_add_white_list)
    public void addWhiteList() {
        // The dialog is dismissed before the listener is called. With no listener set, the click
        // only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onSelect(memoryBean);
        }
    }

    @OnClick(R.id.tv_cancel)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.tv_confirm)
    public void confimClick() {
        dismiss();
        if (listener != null) {
            listener.onDeselect(memoryBean);
        }
    }


    /**
     * 添加选择事件监听
     */
    public void setListener(MemoryActionListener listener) {
        // The listener is not kept in the arguments, so a recreated fragment has a null listener
        // until this is called again.
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * 在 onSaveInstanceState 之后调用也不会崩溃
     **/
    @Override
    public void dismiss() {
        // All three click handlers close the dialog through this override.
        dismissAllowingStateLoss();
    }
}
