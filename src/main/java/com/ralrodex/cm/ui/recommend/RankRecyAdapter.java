/*
 * Feeds a RecyclerView of ranked books whose last row is a "more" card instead of a book.
 * updateBooks swaps in the list and a state code, then redraws. getItemViewType marks the last
 * index, and onCreateViewHolder builds a MoreViewHolder or a BookItemHolder, which
 * onBindViewHolder fills. Under a StaggeredGridLayoutManager, that last row spans every column
 * once attached.
 */
package com.ralrodex.cm.ui.recommend;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrodex.cm.R;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.List;

/**
 * 功能描述：排行榜列表适配器
 */
public class RankRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_IMAGE = 1;
    public static final int VIEW_TYPE_EXTRA = 2;

    /**
     * Must be set through updateBooks before layout, since getItemCount and getItemViewType read
     * its size. Its last element fills the more card's slot and is never bound as a book.
     */
    private List<BookBean> books;
    private Activity activity;
    /**
     * Copied onto each holder at creation and again at bind, so a change shows after the next
     * rebind.
     */
    private boolean showRankNumber;
    private String stateCode;
    private OnMoreClickListener moreClickListener;
    private OnItemClickListener itemClickListener;

    public RankRecyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShowRankNumber(boolean show) {
        showRankNumber = show;
    }

    public void updateBooks(List<BookBean> books, String stateCode) {
        this.books = books;
        this.stateCode = stateCode;
        notifyDataSetChanged();
    }

    /**
     * These ordinals, 0 and 1, are the view type values getItemViewType actually returns.
     */
    enum ITEM_TYPE {
        ITEM_TYPE_NORMAL,
        ITEM_TYPE_IMAGE
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            View inflate = View.inflate(activity, R.layout.rank_more, null);
            return new MoreViewHolder(inflate);
        } else {
            BookItemHolder holder = BookItemHolder.create(activity, parent);
            holder.showRank = showRankNumber;
            attachItemClick(holder);
            return holder;
        }
    }

    /**
     * The listener is attached only at creation, and only if one is set by then.
     * setOnItemClickListener must therefore come before the first holders are created.
     */
    private void attachItemClick(final BookItemHolder holder) {

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a recycled holder reports the row it currently shows.
                    int pos = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookItemHolder) {
            BookItemHolder bookHolder = (BookItemHolder) holder;
            bookHolder.showRank = showRankNumber;
            bookHolder.bind(books.get(position), position);
        } else if (holder instanceof MoreViewHolder) {

            // State code "3" shows the no-more image and removes the click. Any other code,
            // including null, shows the more image; moreClickListener is read at click time, so it
            // may be set later.
            if ("3".equals(stateCode)) {
                ((MoreViewHolder) holder).coverImage.setImageResource(R.drawable.ranking_no_more);
                ((MoreViewHolder) holder).itemView.setOnClickListener(null);
            } else {
                ((MoreViewHolder) holder).coverImage.setImageResource(R.drawable.ranking_more);
                ((MoreViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreClickListener != null) {
                            moreClickListener.onMoreClick();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 books, positions 0 to 3 return 0 and position 4 returns 1; an empty list gives
        // -1, which matches no position.
        return position == books.size() - 1 ? ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal() : ITEM_TYPE.ITEM_TYPE_NORMAL.ordinal();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // A full span makes the more card fill a whole row rather than one column.
            p.setFullSpan(holder.getPosition() == books.size() - 1);
        }
    }

    /**
     * item 点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;

        public MoreViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.rank_more_img);
        }
    }

}
