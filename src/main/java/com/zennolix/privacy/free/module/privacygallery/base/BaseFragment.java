/*
 * Base fragment that builds its view through createView, binds annotated views with ButterKnife,
 * optionally registers with the default EventBus, and calls initData once the activity is created.
 * Clicks are debounced before they reach onViewClick. onDestroyView then destroys the presenter,
 * releases the bindings and undoes the EventBus registration.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennolix.privacy.free.R;

import java.util.Calendar;
import java.util.List;

public abstract class BaseFragment<T extends Presenter> extends Fragment implements
        View.OnClickListener, FragmentContract {
    protected T presenter;
    private Unbinder unbinder;
    private int lastClickedId = 0;
    private long lastClickTime = 0;
    protected List<Integer> ignoreClickIds = null;

    public BaseFragment() {
        // An empty arguments bundle is set at construction, so getArguments is non-null unless it
        // is replaced later.
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        View view = createView(pInflater, pContainer, pSavedInstanceState);
        try {
            // Binding failures are only logged, so the view is still returned and the fields stay
            // unbound.
            unbinder = ButterKnife.bind(this, view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.usesEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstanceState) {
        super.onActivityCreated(pSavedInstanceState);
        initData(pSavedInstanceState);
    }

    @Override
    public void onClick(View view) {
        long curTime = Calendar.getInstance().getTimeInMillis();
        // A click fires if it is on a different view not in ignoreClickIds, or if more than 800 ms
        // passed since the previous click. Two taps on the same button 300 ms apart fire once.
        // Rejected clicks still reset the id and time, so a burst of rapid taps keeps being
        // dropped.
        if (((lastClickedId != view.getId()) && (ignoreClickIds == null || !ignoreClickIds.contains(view.getId()))) || ((curTime - lastClickTime) > 800)) {
            lastClickedId = view.getId();
            lastClickTime = curTime;
            onViewClick(view);
        } else {
            lastClickedId = view.getId();
            lastClickTime = curTime;
        }
    }

    protected void onViewClick(View view) {
        if (view.getId() == R.id.top_back) {
            this.getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        presenter = null;
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
        if (this.usesEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Subclasses return true to receive EventBus events. The value must be the same in
     * onCreateView and onDestroyView so that register and unregister pair up.
     */
    public boolean usesEventBus() {
        return false;
    }
}
