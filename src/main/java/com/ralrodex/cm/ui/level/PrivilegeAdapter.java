/*
 * Plain RecyclerView adapter over privilege beans that draws rows in the level row layout and
 * marks reached levels with a completion icon. setPrivileges replaces both the list and the level
 * it compares against, then redraws everything. The last position is drawn grayed out with no icon
 * or divider whatever its level; null beans are skipped without binding.
 */
package com.ralrodex.cm.ui.level;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LevelBean.PrivilegeBean> privileges;
    private Context context;
    private int currentLevel;

    public PrivilegeAdapter(Context context) {
        this.context = context;
        this.privileges = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout parameters are not applied.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.level_privilege_item, null));
    }

    public void setPrivileges(List<LevelBean.PrivilegeBean> beans, int level) {
        this.privileges.clear();
        this.privileges.addAll(beans);
        // The level is stored before notifyDataSetChanged so the rebinds compare against it.
        currentLevel = level;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LevelBean.PrivilegeBean privilege = privileges.get(position);
        if(privilege == null){
            return;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.titleView.setText(ViewUtils.getString(R.string.user_level, new Object[]{privilege.level}));
        viewHolder.descView.setText(privilege.resume);
        // Every branch sets each styled property, so a recycled holder never carries last-row
        // styling into a normal row or the reverse.
        if(position < getItemCount() - 1) {
            viewHolder.stateIcon.setImageResource(getPrivilegeIcon(privilege.level));
            viewHolder.titleView.setTextColor(viewHolder.defaultTitleColors);
            viewHolder.descView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }else {
            viewHolder.stateIcon.setImageDrawable(null);
            viewHolder.titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            viewHolder.descView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            viewHolder.dividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    /**
     * Reached means currentLevel is at least the parsed level: with currentLevel 3, "3" gives the
     * completion icon and "5" gives a transparent color resource. An empty level counts as
     * unreached, and non-numeric text makes parseInt throw.
     */
    private int getPrivilegeIcon(String level) {
        if(StringUtils.isEmpty(level)){
            return R.color.transparent;
        }
        if (currentLevel < Integer.parseInt(level)) {
            return R.color.transparent;
        } else {
            return R.drawable.icon_my_grade_complete;
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView stateIcon;
        View dividerLine;
        ColorStateList defaultTitleColors;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.user_level_privilege);
            // The layout's original title colors are captured before any bind changes them, so
            // normal rows can restore them after the holder was used for the last row.
            defaultTitleColors = titleView.getTextColors();
            descView = itemView.findViewById(R.id.user_level_privilege_des);
            stateIcon = itemView.findViewById(R.id.user_level_privilege_state);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }
}
