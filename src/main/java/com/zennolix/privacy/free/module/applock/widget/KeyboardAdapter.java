/*
 * Supplies the keys of a numeric PIN pad to a RecyclerView. It builds eleven key cells from a
 * fixed list (digits 1 to 9, a blank key, then 0), plus one extra trailing cell for delete. Digit
 * cells are inflated from a layout and bound per position, while the delete cell is built in code
 * and never bound. Presses go to one OnKeyClickListener: a digit is sent as a string when the
 * touch ends, and delete is sent on click. The shared enabled flag silences both, although digit
 * keys still show their pressed background.
 */
package com.zennolix.privacy.free.module.applock.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<KeyItem> items;
    /**
     * Checked at each press; false drops key events without changing how the pad looks.
     */
    private       boolean       enabled = true;
    private       OnKeyClickListener keyClickListener;
    private final Context context;

    /**
     * Fills the key list in display order. The entry with number -1 is a blank key that shows
     * nothing and never reports a press; it sits at index 9, just before 0 at index 10.
     */
    public KeyboardAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
        items.add(new KeyItem(1, ""));
        items.add(new KeyItem(2, ""));
        items.add(new KeyItem(3, ""));
        items.add(new KeyItem(4, ""));
        items.add(new KeyItem(5, ""));
        items.add(new KeyItem(6, ""));
        items.add(new KeyItem(7, "PQRS"));
        items.add(new KeyItem(8, ""));
        items.add(new KeyItem(9, "WXYZ"));
        items.add(new KeyItem(-1, ""));
        items.add(new KeyItem(0, ""));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is only the delete cell. It is a vertical LinearLayout centring a 22x16 dp
        // icon, with a plain click listener. Because it is not a KeyViewHolder, onBindViewHolder
        // leaves it untouched.
        if (viewType == 1) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.keyboardview_delete_icon);
            layout.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dpToPx(22), DensityUtils.dpToPx(16)));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyClickListener != null && enabled) {
                        keyClickListener.onDeleteClick();
                    }
                }
            });
            return new RecyclerView.ViewHolder(layout) {
            };
        }

        // Row height is a quarter of the parent height, capped at 300 dp. For example, a 1000 px
        // parent where 300 dp equals 900 px gives 900 / 4 = 225 px. Before the parent is measured
        // its height is 0, and the layout's own height is kept.
        int parentHeight = parent.getHeight();
        View view = inflater.inflate(R.layout.item_keyboardview, parent, false);
        if (parentHeight > 0) {
            int maxHeight = DensityUtils.dpToPx(300);
            int realHeight = parentHeight > maxHeight ? maxHeight : parentHeight;
            int minHeight = (int) (realHeight / 4f);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = minHeight;
            }
        }
        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KeyViewHolder) {
            ((KeyViewHolder) holder).bind(items.get(position));
        }
    }

    // the extra last position holds the delete key
    @Override
    public int getItemViewType(int position) {
        if (items.size() == position) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the key list so the delete cell fits after the last key; getItemViewType
        // relies on this to return type 1 for index items.size().
        return items.size() + 1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnKeyClickListener(OnKeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder {

        private final TextView       numberView;
        private final TextView       codeView;
        private final LinearLayout   contentLayout;

        public KeyViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_num);
            codeView = itemView.findViewById(R.id.tv_code);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }

        /**
         * Runs on every bind, so the touch listener is replaced each time and captures the current
         * key. This keeps a recycled view from reporting the key it showed before.
         */
        public void bind(final KeyItem keyItem) {
            if (keyItem.number >= 0) {
                numberView.setText(keyItem.number + "");
                codeView.setText(keyItem.code);
                // Key 0 hides its letter line with GONE; every other digit keeps it visible even
                // when its text is empty.
                codeView.setVisibility(TextUtils.equals("0", String.valueOf(keyItem.number)) ? View.GONE : View.VISIBLE);
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                numberView.setText("");
                codeView.setText("");
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            // Returning true consumes every touch, so the item view never receives a click. The
            // digit is reported only here, when the touch ends, and the blank key only flashes the
            // pressed background.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_DOWN:
                                contentLayout.setBackgroundResource(R.drawable.shape_press_keyboradview);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                contentLayout.setBackgroundColor(Color.TRANSPARENT);
                                if (keyClickListener != null && enabled && keyItem.number >= 0) {
                                    keyClickListener.onNumberClick(String.valueOf(keyItem.number));
                                }
                                break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    private class KeyItem {

        private int    number;
        private String code;

        public KeyItem(int number, String code) {
            this.number = number;
            this.code = code;
        }
    }

    public interface OnKeyClickListener {

        void onNumberClick(String number);

        void onDeleteClick();


    }
}
