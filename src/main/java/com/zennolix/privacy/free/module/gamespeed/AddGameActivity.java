/*
 * Screen where the user picks games to add to the speed-up list. onCreate registers with EventBus,
 * binds the views, sets a WhiteListAdapter over allGames and starts GameAppsLoadTask on that same
 * list. When a LoadGameEvent arrives, refreshData hides the progress bar and shows the empty text
 * if no games were found. Item clicks keep selectedGames in step with each bean's isChecked flag,
 * and the add button is enabled only while the selection is not empty. Pressing add stores the
 * selection through GreenDao on a background thread, posts AddGameEvent and closes the screen.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.AddGameEvent;
import com.zennolix.privacy.free.bean.event.LoadGameEvent;
import com.zennolix.privacy.free.bean.event.UnInstallSucEvent;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.gamespeed.util.GameAppsLoadTask;
import com.zennolix.privacy.free.module.whitelist.adapter.WhiteListAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddGameActivity extends BaseTitleActivity implements ItemClickListener<MemoryBean> {

    @BindView(R.id.ll_add_game_tip)
    View llAddGameTip;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.iv_close_tip)
    ImageView ivCloseTip;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar pbLoading;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    
    /**
     * The adapter and the load task share this one list instance. The task fills it and the
     * adapter reads it, so replacing the list object would leave the adapter showing a stale list.
     */
    private List<MemoryBean> allGames = new ArrayList<>();
    /**
     * Beans that are currently checked, in the order they were first checked. onItemClick checks
     * contains before adding, so the list has no duplicates.
     */
    private List<MemoryBean> selectedGames = new ArrayList<>();
    private WhiteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_game);
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only when the activity is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle(R.string.add_game);
        // Views must be bound before loadGames and setClickListeners run, because both use the
        // bound fields.
        ButterKnife.bind(this);
        loadGames();
        setClickListeners();
    }

    private void setClickListeners() {
        ivCloseTip.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private void loadGames() {
        // Once the user has closed the tip, it stays hidden on later visits. The default of false
        // shows it the first time.
        boolean isClickClose = KeyValueCache.getInstance().getBoolean("key_add_speed_game_tip_close", false);
        if (isClickClose) {
            llAddGameTip.setVisibility(View.GONE);
        }
        adapter = new WhiteListAdapter(this, allGames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        GameAppsLoadTask task = new GameAppsLoadTask();
        // The list is only refreshed on screen, and the empty state decided, when refreshData
        // receives a LoadGameEvent.
        task.execute(allGames);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close_tip:
                llAddGameTip.setVisibility(View.GONE);
                KeyValueCache.getInstance().putBoolean("key_add_speed_game_tip_close", true);
                break;
            case R.id.tv_add:
                saveSelectedGames();
                break;
        }
    }

    private void saveSelectedGames() {
        // The selection is copied on the UI thread, so taps made while the background thread loops
        // cannot change the list it is reading.
        final List<MemoryBean> selectedSnapshot = new ArrayList<>(selectedGames);
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<SpeedGameBean> beanList = new ArrayList<>();
                for (int i = 0; i < selectedSnapshot.size(); i++) {
                    MemoryBean memoryBean = selectedSnapshot.get(i);
                    SpeedGameBean speedGameBean = new SpeedGameBean();
                    speedGameBean.packageName = memoryBean.packageName;
                    speedGameBean.icon = memoryBean.icon;
                    speedGameBean.name = memoryBean.name;
                    beanList.add(speedGameBean);
                }
                // insertOrReplaceInTx writes all rows in one transaction, and a row whose key
                // already exists is replaced instead of failing. An empty selection inserts
                // nothing, but the event is still posted and the screen still closes.
                GreenDaoManager.getInstance().getSpeedGameDao().insertOrReplaceInTx(beanList);
                EventBus.getDefault().post(new AddGameEvent());
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnInstallSucEvent(UnInstallSucEvent event) {
        if (event != null) {
            final String pkgName = event.getPkgName();
            // The background task only posts back to the UI thread, so the list is edited on the
            // same thread the adapter reads it from.
            AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < allGames.size(); i++) {
                                MemoryBean memoryBean = allGames.get(i);
                                // Only the first entry with a matching package is removed. The
                                // loop breaks at once, so removing an item during iteration does
                                // not shift the index it uses.
                                if (TextUtils.equals(pkgName, memoryBean.packageName)) {
                                    allGames.remove(memoryBean);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(LoadGameEvent event) {
        if (event != null) {
            refreshEmptyView();
        }
    }

    /**
     * Runs only after a LoadGameEvent, when the load task has filled allGames.
     */
    private void refreshEmptyView() {
        pbLoading.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        boolean isEmpty = allGames.size() == 0;
        // For example, if zero games were loaded, the empty text is shown; if three were loaded,
        // it is hidden.
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding this activity or delivering events to it
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(int position, View pos, MemoryBean memoryBean) {
        if (memoryBean != null) {
            // The flag is read as it stands when the adapter reports the click, and the selection
            // is made to match it.
            boolean isChecked = memoryBean.isChecked;
            if (selectedGames != null) {
                if (isChecked) {
                    if (!selectedGames.contains(memoryBean)) {
                        selectedGames.add(memoryBean);
                    }
                } else {
                    if (selectedGames.contains(memoryBean)) {
                        selectedGames.remove(memoryBean);
                    }
                }
            }

        }
        // For example, checking two games enables the button, and unchecking both disables it
        // again.
        tvAdd.setEnabled(selectedGames != null && !selectedGames.isEmpty());

    }


}
