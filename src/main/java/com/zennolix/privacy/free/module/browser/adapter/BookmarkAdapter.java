/*
 * Shows bookmarks in a RecyclerView, where each BookmarkBean's flagType picks its row: 1 gives a
 * heading row that shows the bean's createTime as a date, and other values give a bookmark row
 * with a title, URL, icon and check box. Selection is stored on the beans themselves through
 * isChecked. selectAll, clearSelection, row clicks and check box clicks all write that flag, and
 * getCheckedBookmarks reads it back. The static editMode flag decides whether a row click opens
 * the bookmark through the listener or toggles its check box, and setEditMode rebinds every row so
 * the boxes appear or vanish.
 */
package com.zennolix.privacy.free.module.browser.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.browser.widget.UrlOvalImageView;
import com.ralrilor.app.commonlib.greendao.bean.BookmarkBean;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_BOOKMARK = 0;
    private final int TYPE_TITLE = 1;
    private OnBookmarkActionListener listener;
    /**
     * Static so that the static BookmarkViewHolder can read it in bind. As a result, every
     * BookmarkAdapter instance shares this one value, and calling setEditMode on any of them
     * changes it for all.
     */
    private static boolean editMode;
    /**
     * Held by reference from the constructor, not copied. replaceBookmarks and the selection
     * methods change this same list and its beans, so the caller sees those changes too.
     */
    private List<BookmarkBean> bookmarks;

    /**
     * Refills the list in place instead of swapping the reference, then redraws every row. The old
     * contents are cleared before copying, so passing the adapter's own list leaves it empty.
     */
    public void replaceBookmarks(List<BookmarkBean> bookmarks) {
        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        notifyDataSetChanged();
    }

    public interface OnBookmarkActionListener {
        void onItemClicked(BookmarkBean bookmark, int position);
        void onItemCheckChanged(int position, boolean isChecked);
    }

    public BookmarkAdapter(List<BookmarkBean> bookmarks, OnBookmarkActionListener listener) {
        this.bookmarks = bookmarks;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_TITLE gets the bookmark layout, including flagType values
        // other than 0 and 1.
        if (viewType == TYPE_TITLE) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intercept_record_title, parent, false);
            return new TitleViewHolder(titleView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false);
        return new BookmarkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkBean bookmark = bookmarks.get(position);
        // Heading rows only show a date, so they return here before any click handling is set up.
        if (getItemViewType(position) == TYPE_TITLE) {
            ((TitleViewHolder) holder).bind(bookmark);
            return;
        }

        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        bookmarkViewHolder.bind(bookmark);

        // Only flagType 0 rows get listeners. Any other non-heading row has its row click cleared,
        // so a recycled holder does not keep the handler of the bookmark it showed before.
        if (bookmark.flagType == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // In edit mode a row click toggles its check box
                        boolean isChecked = ((BookmarkViewHolder) holder).checkBox.isChecked();
                        ((BookmarkViewHolder) holder).checkBox.setChecked(!isChecked);
                        bookmark.isChecked = !isChecked;
                        if (listener != null) {
                            // position is the value captured when the row was bound, not read at
                            // click time.
                            listener.onItemCheckChanged(position, !isChecked);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemClicked(bookmark, position);
                        }
                    }
                }
            });

            bookmarkViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the box's current state onto the bean instead of flipping the bean,
                    // so the bean and the box agree whatever the box did with the click.
                    boolean isChecked = ((BookmarkViewHolder) holder).checkBox.isChecked();
                    bookmark.isChecked = isChecked;
                    if (listener != null) {
                        listener.onItemCheckChanged(position, isChecked);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Returns a fresh list of the checked beans in list order. It is empty, not null, when nothing
     * is checked or bookmarks is null or empty.
     */
    public List<BookmarkBean> getCheckedBookmarks() {
        List<BookmarkBean> checkedBookmarks = new ArrayList<>();
        if (bookmarks != null && bookmarks.size() > 0) {
            for (BookmarkBean bookmark : bookmarks) {
                if (bookmark.isChecked) {
                    checkedBookmarks.add(bookmark);
                }
            }
        }
        return checkedBookmarks;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        BookmarkAdapter.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Checks only bookmark beans (flagType 0), so headings never count as selected. For example, a
     * list of one heading and three bookmarks ends with three beans checked.
     */
    public void selectAll() {
        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkBean bookmarkBean = bookmarks.get(i);
            if (bookmarkBean.flagType == 0) {
                bookmarkBean.isChecked = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike selectAll, this clears every bean, headings included.
     */
    public void clearSelection() {
        for (BookmarkBean record : bookmarks) {
            record.isChecked = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's flagType is used directly as the view type, so flagType 1 marks a heading row
        // and any other value marks a bookmark row.
        return bookmarks.get(position).flagType;
    }

    @Override
    public int getItemCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView urlView;
        private final UrlOvalImageView iconView;
        private final ExpandClickCheckBox checkBox;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        public void bind(BookmarkBean bookmark) {
            if (bookmark != null) {
                titleView.setText(bookmark.title);
                urlView.setText(bookmark.url);

                checkBox.setChecked(bookmark.isChecked);
                // Visibility follows the static editMode, so the full rebind in setEditMode is
                // what shows or hides every box.
                checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

                // Prefers an icon built from the title text. The URL is used only when the title
                // is null or empty.
                if (!TextUtils.isEmpty(bookmark.title)) {
                    iconView.setIconByText(bookmark.title);
                } else {
                    iconView.setIconByUrl(bookmark.url);
                }
            }
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void bind(BookmarkBean bookmark) {
            if (bookmark != null) {
                // Heading rows show only the bean's createTime, formatted by
                // DateUtils.formatDateDot; the title and URL are ignored.
                titleView.setText(DateUtils.formatDateDot(bookmark.createTime));
            }
        }
    }
}
