/*
 * Backs a ViewPager with a SectionList. Each position is one row, which holds a list of
 * StickerBean and is built as a four-column GridView. Whether a page is locked is worked out once
 * from the row's section group and the LockInfo. That flag drives the lock layer in the grid's
 * adapter and stops clicks before they reach the shared listener.
 */
package com.ralrodex.cm.ui.comment.sticker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.ebk.provider.api.bean.comic.StickerBean;
import com.teltaza.ebk.provider.api.bean.comic.StickerGroupBean;

import java.util.List;

/**
 * The sticker panel's pages: one page for each row of the sticker groups, its stickers in a grid.
 * A page of a locked group (a month-card group, or a group above the user's level, for a user
 * without a month card) shows its stickers under a lock and does not pass on their clicks.
 */
public class StickerPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;

    private final LockInfo lockInfo;
    /**
     * Rows are pages. getRowArgs(position)[0] is the row's section index, and that section's data
     * is its StickerGroupBean.
     */
    private final SectionList stickers;
    private final AdapterView.OnItemClickListener listener;

    public StickerPagerAdapter(LockInfo lockInfo, SectionList stickers, AdapterView.OnItemClickListener listener) {
        this.lockInfo = lockInfo;
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The flag is captured when the page is built. A later change to LockInfo reaches a page
        // only once the pager builds that page again.
        final boolean locked = isLocked(position);
        // An unchecked cast: the row at each position must be a List of StickerBean.
        final List<StickerBean> page = (List<StickerBean>) stickers.get(position);
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new PageAdapter(page, locked));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (!locked) {
                    // pos is the index within this page, not across all stickers.
                    listener.onItemClick(parent, view, pos, id);
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private boolean isLocked(int position) {
        StickerGroupBean group = stickers.getSectionData(stickers.getRowArgs(position)[0]);
        // A month-card user is never locked. For a user at level 3 without a month card, a level-5
        // group is locked (5 > 3). A level-3 group that is not month-card is open. A month-card
        // group is locked at any level.
        return !lockInfo.isMonthCard() && (group.isMonthCard || group.level > lockInfo.getLevel());
    }

    private static class PageAdapter extends BaseAdapter {
        private final List<StickerBean> page;
        private final boolean locked;

        PageAdapter(List<StickerBean> page, boolean locked) {
            this.page = page;
            this.locked = locked;
        }

        @Override
        public int getCount() {
            return page.size();
        }

        @Override
        public Object getItem(int position) {
            return page.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position within the page.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every child, including lockLayer, is set on each call, so a recycled view carries no
            // stale image, name or lock.
            View view = convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.sticker_item, null);
            StickerBean sticker = page.get(position);
            ImgLoader.display(sticker.getImg(), (ImageView) view.findViewById(R.id.stickerImg), R.drawable.default_img_cover_1_mini);
            ((TextView) view.findViewById(R.id.stickerName)).setText(sticker.getName());
            view.findViewById(R.id.lockLayer).setVisibility(locked ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
