/*
 * Shows three recommended books picked at random from the bound list and lets the reader reshuffle
 * them or open one. bind keeps the source list but only picks when nothing is shown yet, so
 * rebinding keeps the current picks. The refresh button spins an icon once and picks again,
 * ignoring taps while the spin runs. Book slots map by position to shownBooks, so a tap opens
 * whichever book currently sits in that slot.
 */
package com.ralrodex.cm.ui.read.items;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 阅读页推荐界面
 */
public class RecommendHolder extends ItemRenderer<ListDataController, ArrayList<BookBean>> {

    private View root;

    private View refreshImg;
    private ValueAnimator refreshAnimator;

    private List<BookBean> sourceBooks;
    /**
     * Current picks in slot order; empty until the first pick, which is what bind checks.
     */
    private List<BookBean> shownBooks = new ArrayList<>();

    private ImageView[] coverImages;
    private TextView[] nameViews;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        this.activity = activity;
        root = ViewUtils.inflate(activity, R.layout.read_recommend_layout, parent);
        initViews();
        return root;
    }

    private void initViews() {
        bindClickListener(root, R.id.read_recommend_refresh_layout);
        refreshImg = findView(root, R.id.read_recommend_refresh_img);
        initAnimator();

        int[] ids = {
                R.id.read_recommend_book_1,
                R.id.read_recommend_book_2,
                R.id.read_recommend_book_3
        };
        // Both arrays are sized from ids, so the slot count and the pick count follow this id
        // list.
        coverImages = new ImageView[ids.length];
        nameViews = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View itemView = bindClickListener(root, ids[i]);
            coverImages[i] = (ImageView) findView(itemView, R.id.recommend_book_cover);

            nameViews[i] = (TextView) findView(itemView, R.id.recommend_book_name);
        }
    }

    private void initAnimator() {
        final int duration = 600;
        // One 600 ms linear turn of the refresh icon; with no repeat count set it plays once per
        // start.
        refreshAnimator = ObjectAnimator.ofFloat(refreshImg, "rotation", 0, 360)
                .setDuration(duration);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void bind(ArrayList<BookBean> bundle) {
        sourceBooks = bundle;
        // If the source was empty nothing was picked, so the next bind tries again.
        if (CollectionUtils.isEmpty(shownBooks)) {
            refreshBooks();
        }
    }

    private void refreshBooks() {
        // Picks are removed from a copy, so sourceBooks is untouched and no book is picked twice;
        // sourceBooks must be non-null here.
        ArrayList<BookBean> sourcesCopy = new ArrayList<>(sourceBooks);
        Random random = new Random();
        shownBooks.clear();
        // Stops at the slot count or when the copy runs out: five sources give three distinct
        // books, two sources give two.
        for (int i = 0; i < coverImages.length && sourcesCopy.size() > 0; i++) {
            BookBean book = sourcesCopy.remove(random.nextInt(sourcesCopy.size()));
            shownBooks.add(book);
        }
        for (int i = 0; i < coverImages.length; i++) {
            BookBean book = CollectionUtils.getItem(shownBooks, i);
            ImageView imgView = coverImages[i];
            if (book == null) {
                // An empty slot hides its cover with INVISIBLE, keeping its space; its name text
                // is left as it was.
                imgView.setVisibility(View.INVISIBLE);
            } else {
                imgView.setVisibility(View.VISIBLE);
                ImgLoader.display(book.getCover1b5(), imgView, R.drawable.default_img_cover_1_5);
                nameViews[i].setText(book.bookName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.read_recommend_book_1:
                onBookClick(0);
                break;
            case R.id.read_recommend_book_2:
                onBookClick(1);
                break;
            case R.id.read_recommend_book_3:
                onBookClick(2);
                break;
            case R.id.read_recommend_refresh_layout:
                // While the spin runs, a tap neither restarts it nor repicks, but the statistic
                // below still records the tap.
                if (!refreshAnimator.isRunning()) {
                    refreshAnimator.start();
                    refreshBooks();
                }
                trackRefreshClick();
                break;
        }
    }

    private void trackRefreshClick() {
        UmengStatistics.getInstance().readingRecommendChangeClick();
    }

    private void onBookClick(int bookIndex) {
        // Null for a slot without a book, e.g. slot 2 when only two books were picked.
        BookBean book = CollectionUtils.getItem(shownBooks, bookIndex);
        if (book == null) {
            return;
        }
        trackBookClick(book.bookName);
        ActivityNavigator.openBookDetails(activity, book.bookId, book.bookName, "");
    }

    private void trackBookClick(String bookName) {
        UmengStatistics.getInstance().readingRecommendBookClick();
    }
}
