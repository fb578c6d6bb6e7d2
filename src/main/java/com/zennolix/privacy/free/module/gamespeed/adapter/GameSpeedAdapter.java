/*
 * Shows the user's speed-up games in a grid from a list the caller supplies, and treats the last
 * position as an add tile that opens AddGameActivity. Each getView call inflates a fresh item,
 * binds it through ViewHolder and sets a checkbox listener, a click listener and, except on the
 * add tile, a long-press listener. Selection is kept in each bean's isChecked flag, so
 * getCheckedGames reads the list and not the views. A long press turns on edit mode both here and
 * in the owning AcceGameActivity, then redraws the grid.
 */
package com.zennolix.privacy.free.module.gamespeed.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.gamespeed.AcceGameActivity;
import com.zennolix.privacy.free.module.gamespeed.AddGameActivity;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralrilor.app.commonlib.glide.ApkIconLoader;
import com.ralrilor.app.commonlib.greendao.bean.SpeedGameBean;

import java.util.ArrayList;
import java.util.List;

public class GameSpeedAdapter extends BaseAdapter {

    private AcceGameActivity activity;
    private List<SpeedGameBean> games;
    private GameItemListener listener;
    /**
     * In edit mode, rows other than the add tile show their checkbox, and a click toggles the
     * check instead of reporting onItemClicked; setEditMode does not redraw, so visible rows
     * change only on the next getView.
     */
    private boolean editMode = false;
    /**
     * Reused buffer that getCheckedGames refills; every caller gets this same instance, so a later
     * call overwrites the list an earlier caller holds.
     */
    private List<SpeedGameBean> checkedGames = new ArrayList<>();

    private long lastClickTime = 0;  //记录上次点击的毫秒时间

    public GameSpeedAdapter(AcceGameActivity activity, List<SpeedGameBean> games, GameItemListener listener) {
        this.activity = activity;
        this.games = games;
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Rebuilds the selection from the beans' isChecked flags in list order and returns an empty
     * list when nothing is checked.
     */
    public List<SpeedGameBean> getCheckedGames() {
        checkedGames.clear();
        for (SpeedGameBean speedGame : games) {
            if (speedGame.isChecked) {
                checkedGames.add(speedGame);
            }
        }
        return checkedGames;
    }

    @Override
    public int getCount() {
        return games.size();        //多了一个add_game
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return position >= games.size()?null:games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view and attaches new listeners to
        // it.
        View view = View.inflate(activity, R.layout.item_speed_game_grid, null);
        final ViewHolder holder = new ViewHolder(view);
        final SpeedGameBean bean = games.get(position);
        holder.bind(bean);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // The bean holds the check state, so it survives the row being inflated again.
                bean.isChecked = checkBox.isChecked();
                if (listener != null) {
                    listener.onCheckChanged(position, bean.isChecked);
                }
            }
        });

        // lastClickTime is shared by all rows, so a click within 800 ms of the last accepted one
        // on any row is dropped: a click at 1000 ms accepts, one at 1500 ms is ignored, and one at
        // 1900 ms passes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //限制多次点击
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis();
                }else{
                    return;
                }
                // The last position is always the add tile, whatever its bean holds; with 5 items,
                // position 4 opens AddGameActivity.
                if (position == getCount() - 1) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_GAME_SPEED_ADD);
                    activity.startActivity(new Intent(activity, AddGameActivity.class));
                } else {
                    if (listener != null) {
                        if (editMode) {
                            // Bean and checkbox both flip from the old box state, so they end
                            // equal: an unchecked box sets the bean to true, checks the box and
                            // reports true. With no listener, nothing toggles.
                            bean.isChecked = !holder.checkBox.isChecked();
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            listener.onCheckChanged(position, holder.checkBox.isChecked());
                        } else {
                            listener.onItemClicked(bean, position);
                        }
                    }
                }
            }
        });

        // Both branches of bind hide the checkbox; visibility is decided here, where the add tile
        // never gets a checkbox or a long press.
        if (position == getCount() - 1) {
            holder.checkBox.setVisibility(View.GONE);
            view.setOnLongClickListener(null);
        } else {
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(bean.isChecked);
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editMode) {
                        editMode = true;
                    }
                    // The pressed row becomes checked, and the whole grid redraws so every row
                    // shows its checkbox.
                    bean.isChecked = true;
                    notifyDataSetChanged();

                    if (activity != null) {
                        activity.setEditMode(true);
                    }

                    return false;
                }
            });
        }

        return view;
    }

    static class ViewHolder {

        final CheckBox checkBox;
        ImageView icon;
        TextView label;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            label = (TextView) view.findViewById(R.id.app_name);
        }

        public void bind(SpeedGameBean bean) {
            if (bean != null) {
                // An empty package name marks the placeholder bean that draws the add tile.
                if (TextUtils.isEmpty(bean.packageName)) {
                    label.setText(label.getContext().getString(R.string.add_game));
                    icon.setImageResource(R.drawable.icon_add_game);
                    checkBox.setVisibility(View.GONE);
                } else {
                    label.setText(bean.name);
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));
                    ApkIconLoader.with(icon).load(bean.icon).apply(requestOptions).into(icon);
                    checkBox.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * onCheckChanged comes from the checkbox and from edit-mode clicks; onItemClicked comes only
     * from clicks outside edit mode on rows other than the add tile.
     */
    public interface GameItemListener {
        void onItemClicked(SpeedGameBean game, int position);

        void onCheckChanged(int position, boolean isChecked);
    }

}
