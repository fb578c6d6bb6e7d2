/*
 * A screen that lists saved bookmarks, with an edit mode for selecting, sharing and deleting them.
 * Bookmarks come from BookmarkManager with their checked flags reset and go into a
 * BookmarkAdapter. The adapter's check callbacks drive the select-all box, the enabled state of
 * share and the delete count. The edit toggle in the title bar, the back key and the left icon all
 * lead out of edit mode before the page can close. Tapping a bookmark outside these controls posts
 * its URL over EventBus and finishes the page.
 */
package com.zennolix.privacy.free.module.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.OpenSafeUrlEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.browser.adapter.BookmarkAdapter;
import com.zennolix.privacy.free.module.browser.bookmark.BookmarkManager;
import com.zennolix.privacy.free.module.browser.webview.UrlUtils;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookmarkActivity extends BaseTitleActivity implements BookmarkAdapter.OnBookmarkActionListener {

    @BindView(R.id.iv_tip_close)
    ImageView ivTipClose;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.checkbox_all)
    ExpandClickCheckBox checkboxAll;
    @BindView(R.id.rl_select_all)
    RelativeLayout rlSelectAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    private BookmarkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // ButterKnife.bind runs after setContentView, so the @BindView fields exist before
        // loadBookmarks and initListeners use them.
        ButterKnife.bind(this);
        setTitle(R.string.bookmark_manage);
        setRightTextRes(R.string.edit);
        loadBookmarks();
        initListeners();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_SHOW_BMLIST);
    }

    // 加载书签列表，控制引导与空状态。
    private void loadBookmarks() {
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        List<BookmarkBean> bookmarkBeans = BookmarkManager.getInstance().getGroupedBookmarks();
        for (BookmarkBean bookmarkBean : bookmarkBeans) {
            // Checked flags are cleared so that no earlier selection shows when the list first
            // opens.
            bookmarkBean.isChecked = false;
        }
        adapter = new BookmarkAdapter(bookmarkBeans, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // adapter is already set at this point, so updateEmptyState can leave edit mode on an
        // empty list.
        updateEmptyState(bookmarkBeans.isEmpty());
        // A stored true value means the tip was closed before; the tip stays hidden across visits.
        if (KeyValueCache.getInstance().getBoolean("key_bookmark_list_tip_close", false)) {
            llTip.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // All four views send their clicks to this activity's onClick, which tells them apart by
        // id.
        ivTipClose.setOnClickListener(this);
        checkboxAll.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    // 更新空页与编辑入口显示。
    private void updateEmptyState(boolean isEmpty) {
        tvEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        setRightTextVisible(!isEmpty);
        // The share/delete bar is always hidden here; it comes back only when a selection change
        // makes the checked count greater than zero.
        llBtn.setVisibility(View.GONE);
        if (isEmpty) {
            rlSelectAll.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setEditMode(false);
            }
        }
    }

    private void onSelectAllClicked() {
        if (adapter == null) {
            return;
        }
        // The checkbox has already flipped when this click arrives, so isChecked gives the state
        // the user just chose.
        boolean selected = checkboxAll.isChecked();
        if (selected) {
            adapter.selectAll();
            // Share needs exactly one checked bookmark. For example, select-all over 3 bookmarks
            // gives a count of 3, so share is disabled and the delete label shows 3.
            tvShare.setEnabled(adapter.getCheckedBookmarks().size() == 1);
            tvDelete.setText(getString(R.string.delete_count, adapter.getCheckedBookmarks().size()));
        } else {
            adapter.clearSelection();
        }
        // The button bar follows the checked count after the change, so clearing hides it.
        llBtn.setVisibility(adapter.getCheckedBookmarks().size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickRightTxt(View view) {
        if (adapter != null) {
            // Leaving edit mode also clears the selection and unticks select-all, so entering it
            // again starts with nothing checked.
            adapter.setEditMode(!adapter.isEditMode());
            setRightTextRes(adapter.isEditMode() ? R.string.done : R.string.edit);
            rlSelectAll.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
            if (!adapter.isEditMode()) {
                llBtn.setVisibility(View.GONE);
                adapter.clearSelection();
                checkboxAll.setChecked(false);
            }
        }
    }

    @Override
    public void onClickLeftIcon(View view) {
        // The left icon behaves like back, leaving edit mode first and closing the page only on a
        // later press.
        exitEditMode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tip_close:
                llTip.setVisibility(View.GONE);
                KeyValueCache.getInstance().putBoolean("key_bookmark_list_tip_close", true);
                break;
            case R.id.checkbox_all:
                onSelectAllClicked();
                break;
            case R.id.tv_share:
                shareSelected();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_BM_SHARE);
                break;
            case R.id.tv_delete:
                deleteSelected();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BROWSER_BM_DELETE);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.tv_share:
                shareSelected();
                break;
            default:
                super.onNoDoubleClick(view);
                break;
        }
    }

    private void deleteSelected() {
        if (adapter != null) {
            // After deletion the list is rebuilt from the manager, not edited in place.
            BookmarkManager.getInstance().deleteBookmarks(adapter.getCheckedBookmarks());
            reloadBookmarks();
        }
    }

    private void reloadBookmarks() {
        List<BookmarkBean> bookmarkBeans = BookmarkManager.getInstance().getGroupedBookmarks();
        for (BookmarkBean bookmarkBean : bookmarkBeans) {
            // The reloaded beans get their checked flags cleared, so nothing stays selected after
            // a delete.
            bookmarkBean.isChecked = false;
        }
        if (adapter != null) {
            adapter.replaceBookmarks(bookmarkBeans);
        }
        // updateEmptyState hides the button bar; when the last bookmark is gone it also hides
        // select-all and leaves edit mode.
        updateEmptyState(bookmarkBeans.isEmpty());
    }

    private void shareSelected() {
        if (adapter == null || adapter.getCheckedBookmarks().isEmpty()) {
            return;
        }
        // Only the first checked bookmark is shared.
        UrlUtils.shareUrl(this, adapter.getCheckedBookmarks().get(0).url);
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        refreshSelectionUi();
    }

    private void refreshSelectionUi() {
        if (adapter == null) {
            return;
        }
        int selectedCount = adapter.getCheckedBookmarks().size();
        tvShare.setEnabled(selectedCount == 1);
        tvDelete.setText(getString(R.string.delete_count, selectedCount));
        // Select-all is ticked only when the checked count equals the number of bookmarks in
        // BookmarkManager.getAllBookmarks(). For example, 2 of 2 checked ticks it, and 1 of 2
        // unticks it.
        checkboxAll.setChecked(selectedCount == BookmarkManager.getInstance().getAllBookmarks().size());
        llBtn.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(BookmarkBean bookmarkBean, int position) {
        if (bookmarkBean != null && !TextUtils.isEmpty(bookmarkBean.getUrl())) {
            // A bookmark with no URL posts nothing, but the page still closes below.
            EventBus.getDefault().post(new OpenSafeUrlEvent(bookmarkBean.getUrl()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        exitEditMode();
    }

    private void exitEditMode() {
        // The first back press only leaves edit mode. The page finishes only when edit mode is
        // already off.
        if (adapter != null && adapter.isEditMode()) {
            setRightTextRes(R.string.edit);
            adapter.setEditMode(false);
            checkboxAll.setChecked(false);
            adapter.clearSelection();
            rlSelectAll.setVisibility(View.GONE);
            llBtn.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
