/*
 * Lays out a list of sign-in awards as AwardView items in a top and a bottom LinearLayout over a
 * background line image. setData rebuilds both rows. Lists of up to four awards use the short line
 * and show the next-station view, while longer lists use the long line and hide it. fillRows fills
 * the top row first and puts the rest in the bottom row. layoutRows then shifts rows of one or two
 * items using translations and gravity.
 */
package com.ralrodex.cm.ui.signin;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.SignInAwardBean;

import java.util.List;

/**
 * 签到奖励展示
 */
public class SignAwardView extends RelativeLayout {

    public static final int MAX_SINGLE_ROW_COUNT = 4;

    public static final int ROW_SIZE_DEFAULT = 2;
    public static final int ROW_SIZE_LARGE = 3;


    /**
     * These offsets are in dp and are converted with dp2px when applied.
     */
    public static final float FIRST_ITEM_OFFSET = 12;
    public static final float SINGLE_ITEM_OFFSET = -30;

    public static final float ITEM_SPACING = 40;

    private static final String TAG = "SignAwardView";

    private LinearLayout topContainer;
    private LinearLayout bottomContainer;

    private View nextStation;

    private ImageView bgLine;

    private Context context;

    private LinearLayout.LayoutParams itemParams;

    private int rowSize;

    public SignAwardView(Context context) {
        super(context);
        init(context);
    }

    public SignAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SignAwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.sign_award_layout, this);
        setClipChildren(false);
        setClipToPadding(false);
        topContainer = findViewById(R.id.top_award_container);
        bottomContainer = findViewById(R.id.bottom_award_cotainer);
        bgLine = findViewById(R.id.bg_line);
        nextStation = findViewById(R.id.next_station);
        // The next-station view is shifted 10 dp left once, at construction.
        ViewCompat.setTranslationX(nextStation, ViewUtils.dp2px(-10));


        // A single params object is shared by every item. Zero width with weight 1 gives each item
        // an equal share of its row's width.
        itemParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    public void setData(List<SignInAwardBean> beanList) {
        if(beanList == null) {
            return;
        }
        // A null or empty list leaves the current rows in place.
        if(beanList.isEmpty()) {
            return;
        }
        bindAwards(beanList);
    }


    private void bindAwards(List<SignInAwardBean> beanList) {
        int size = beanList.size();
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
        if(size <= MAX_SINGLE_ROW_COUNT) {
            nextStation.setVisibility(View.VISIBLE);
            rowSize = ROW_SIZE_DEFAULT;
            bgLine.setImageResource(R.drawable.bg_sign_line_s);
            fillRows(beanList, rowSize);
        } else {
            bgLine.setImageResource(R.drawable.bg_sign_line_l);
            nextStation.setVisibility(View.GONE);
            // Seven awards use a row size of 3, which gives 4 on top and 3 below. Other lists
            // longer than four use 2.
            rowSize = size == 7 ? 3 : ROW_SIZE_DEFAULT;
            fillRows(beanList, rowSize);
        }
        layoutRows();
    }

    private void layoutRows() {
        int topChildCount = topContainer.getChildCount();
        int bottomChildCount = bottomContainer.getChildCount();
        // Rows with three or more items keep the plain equal-weight layout. Only rows of 1 or 2
        // items are adjusted.
        if(topChildCount == 1) {
            layoutSingleRow(topContainer);
        } else if(topChildCount == 2) {
            layoutDoubleRow(topContainer);
        }
        if(bottomChildCount == 1) {
            layoutSingleRow(bottomContainer);
        } else if(bottomChildCount == 2) {
            layoutDoubleRow(bottomContainer);
        }
    }

    /**
     * The single item is left-aligned and shifted 12 dp right. Its pivot at 40 dp only matters for
     * scaling or rotation.
     */
    private void layoutSingleRow(LinearLayout container) {
        ((AwardView)container.getChildAt(0)).setGravity(Gravity.LEFT);
        ViewCompat.setPivotX(container.getChildAt(0), ViewUtils.dp2px(ITEM_SPACING));
        ViewCompat.setTranslationX(container.getChildAt(0), ViewUtils.dp2px(FIRST_ITEM_OFFSET));
    }

    /**
     * The first item moves 30 dp left. In the top row the second item moves 40 dp right, while in
     * the bottom row it is right-aligned instead.
     */
    private void layoutDoubleRow(LinearLayout container) {
        ViewCompat.setTranslationX(container.getChildAt(0), ViewUtils.dp2px(SINGLE_ITEM_OFFSET));
        if(container == topContainer) {
            ViewCompat.setTranslationX(container.getChildAt(1), ViewUtils.dp2px(ITEM_SPACING));
        } else {
            ((AwardView)container.getChildAt(1)).setGravity(Gravity.RIGHT);
        }
    }

    private void fillRows(List<SignInAwardBean> beanList, int maxRowCount) {
        for(int i=0;i<beanList.size();i++) {
            // The top row takes items while it has at most maxRowCount children, so it fills to
            // maxRowCount + 1. Every later item goes to the bottom, since the top count then stays
            // at maxRowCount + 1. For example, 4 awards with row size 2 give 3 on top and 1 below.
            if(topContainer.getChildCount() <= maxRowCount) {
                topContainer.addView(createAwardView(beanList.get(i), i));
            } else if(topContainer.getChildCount() == maxRowCount + 1) {
                bottomContainer.addView(createAwardView(beanList.get(i), i));
            }
        }
    }


    /**
     * Each item gets the shared weighted params before its bean is bound.
     */
    private AwardView createAwardView(SignInAwardBean bean, int index) {
        AwardView awardView;
        awardView = new AwardView(context);
        awardView.setLayoutParams(itemParams);
        awardView.setData(bean);
        return awardView;
    }
}
