/*
 * Lists intercepted-call records loaded through InterceptRecordManager and clears them all behind
 * a slide-out animation. onCreate registers on EventBus, binds the views and calls reloadRecords,
 * which builds the adapter and the ViewFlipper animations. Later RecordChangedEvent posts re-query
 * through reloadRecords2. The KeyValueCache flag "key_intercept_record_delete" is shared by three
 * methods: playDeleteAnimation sets it after clearing, updateEmptyState uses it to pick the empty
 * text, and reloadRecords2 resets it once records reappear. The deleted field tells reloadRecords2
 * whether this instance flipped forward and must flip back.
 */
package com.zennolix.privacy.free.module.intercept;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.intercept.adapter.InterceptRecordAdapter;
import com.zennolix.privacy.free.module.intercept.event.RecordChangedEvent;
import com.zennolix.privacy.free.module.intercept.helper.InterceptRecordManager;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneRecordBean;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 拦截记录
 */
public class PhoneInterceptRecordActivity extends BaseTitleActivity {

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;

    private InterceptRecordAdapter adapter;
    /**
     * Assigned in reloadRecords together with adapter. The adapter null check in reloadRecords2
     * therefore also guarantees this is set.
     */
    private InterceptRecordManager recordRepository;
    private List<InterceptPhoneRecordBean> records;

    /**
     * Becomes true once this activity has cleared records and flipped the ViewFlipper forward.
     */
    private boolean deleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_intercept_record);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle(R.string.intercept_record);
        ButterKnife.bind(this);
        reloadRecords();
        setClickListeners();
    }

    private void setClickListeners() {
        tvRemove.setOnClickListener(this);
    }

    private void reloadRecords() {
        recordRepository = InterceptRecordManager.getInstance();
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        records = recordRepository.loadRecords();
        adapter = new InterceptRecordAdapter(this, records);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateEmptyState(records.isEmpty());
        // The in and out animations are set once here and used by the later showNext and
        // showPrevious calls.
        viewFlipper.setInAnimation(
                AnimationUtils.loadAnimation(this, R.anim.viewflipper_scan_in));
        viewFlipper
                .setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.viewflipper_out));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RecordChangedEvent event) {
        reloadRecords2();
    }

    private void reloadRecords2() {
        // Skips reloads that arrive before setup, or while the activity is finishing or destroyed,
        // so the views are not updated after teardown.
        if (adapter == null || isFinishing() || isDestroyed()) {
            return;
        }
        records = recordRepository.loadRecords();
        adapter.setData(records);
        // The flag is reset only when records exist again. For example, a clear sets the flag true
        // and the empty list shows the deleted text. The next interception posts an event,
        // records.size() becomes 1, the flag goes false, and the flipper steps back if this
        // instance had stepped forward.
        if (records.size() > 0 && KeyValueCache.getInstance()
                .getBoolean("key_intercept_record_delete", false)) {
            KeyValueCache.getInstance().putBoolean("key_intercept_record_delete", false);
            if (deleted) {
                viewFlipper.showPrevious();
            }
        }
        // Runs after the flag handling, so the empty text reflects the flag's current value.
        updateEmptyState(records.isEmpty());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateEmptyState(boolean emptyShown) {
        tvRemove.setVisibility(emptyShown ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
        if (emptyShown) {
            // Picks the after-deletion empty text while the flag is still true, and the plain
            // empty text otherwise.
            tvEmpty.setText(getString(
                    KeyValueCache.getInstance().getBoolean("key_intercept_record_delete", false)
                            ? R.string.intercept_record_phone_empty_deleted
                            : R.string.intercept_record_phone_empty));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The only view routed here is the remove button wired in setClickListeners.
            case R.id.tv_remove:
                playDeleteAnimation();
                break;
        }
    }

    /**
     * Slides the list left by one screen width over 500 ms. At 400 ms, before that slide ends, it
     * flips the ViewFlipper forward, clears the records, sets the flag and reloads. At 800 ms it
     * snaps the list back over 40 ms. The no-argument Handler posts to this thread's looper, here
     * the main thread.
     */
    private void playDeleteAnimation() {
        ObjectAnimator director_out = ObjectAnimator.ofFloat(recyclerView, "translationX", 0f,
                -ScreenUtils.getScreenWidth((Context) this));
        director_out.setDuration(500);
        director_out.setInterpolator(new AccelerateDecelerateInterpolator());
        director_out.start();
        // Built now but started only in the inner delayed runnable.
        ObjectAnimator director_in = ObjectAnimator
                .ofFloat(recyclerView, "translationX", -ScreenUtils.getScreenWidth((Context) this), 0f);
        director_in.setDuration(40);
        director_in.setInterpolator(new AccelerateDecelerateInterpolator());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before reloadRecords2 so that a later reload with records present knows to
                // call showPrevious.
                deleted = true;
                viewFlipper.showNext();
                recordRepository.clearRecords();
                // Set before reloadRecords2, so when loadRecords comes back empty the empty text
                // shows the deleted variant and the flag is not reset.
                KeyValueCache.getInstance().putBoolean("key_intercept_record_delete", true);
                reloadRecords2();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        director_in.start();
                    }
                }, 400);
            }
        }, 400);
    }

}
