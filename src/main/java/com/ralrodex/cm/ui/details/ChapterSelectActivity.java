/*
 * Lets the user pick chapters of one book in a grid, then buys them or saves them for offline
 * reading, depending on the isBuy intent flag. ChapterSelectPageBusiness loads the data and calls
 * back with chapters, balance and batch discounts. onChaptersLoaded merges offline state, the
 * preselected chapter and the earlier selection into the adapter. The chapterSelector tracks the
 * selection, and every change runs refreshPrice, which recomputes discounted and original totals
 * and the buy button label. onBuyClick routes the selection to a lazily built ChapterBuyPresenter
 * or straight to doBuy. That presenter's success hook shows a finishing dialog in buy mode and
 * continues into doBuy in download mode.
 */
package com.ralrodex.cm.ui.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyContract;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyInfo;
import com.ralrodex.cm.business.chapterbuy.ChapterBuyPresenter;
import com.ralrodex.cm.business.chapterbuy.ChapterKey;
import com.ralrodex.cm.business.page.book.chapter.ChapterSelectPageBusiness;
import com.ralrodex.cm.business.page.book.chapter.ChapterSelectView;
import com.ralrodex.cm.data.db.OfflineChapterDBHelper;
import com.ralrodex.cm.data.db.OfflineUtils;
import com.ralrodex.cm.data.info.OfflineBookInfo;
import com.ralrodex.cm.data.info.OfflineChapterInfo;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.ralrodex.fk3.adapter.ItemSelector;
import com.ralrodex.framework.utils.NetworkUtils;
import com.ralrodex.framework.utils.CountFormatter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.SizeUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.ebk.provider.api.bean.comic.ChapterItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.chapter.BatchDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * <p>
 * 章节下载、购买(批量)
 */
public class ChapterSelectActivity extends AbsPageActivity implements ChapterSelectView {


    /**
     * Page presenter that loads chapters, balance and discounts; getDiscount also asks it for the
     * rate that fits a payable count.
     */
    private ChapterSelectPageBusiness pageBusiness;

    private CheckBox selectAllCheckBox;
    private GridView gridView;
    private TextView totalSizeText;
    private TextView buyButton;
    private TextView balanceText;
    private TextView costPriceText;
    private TextView titleText;
    private TextView titleLabelText;
    private TextView originalTotalPriceText;

    private TextView invertedOrderText;
    private TextView positiveSequenceText;
    private TextView discountInfoText;
    private TextView currentDiscountText;

    private ClassItemAdapter<ChapterItemBean> adapter;

    private ChapterBuyContract.BuyPresenter buyController;

    private String bookId;
    private OfflineBookInfo offlineInfo;
    /**
     * True when the grid shows chapters in reversed order; newly loaded lists are reversed to
     * match it.
     */
    private boolean reversed;
    private static final int REQUEST_BUY = 1;
    private static final int REQUEST_LOGIN = 2;
    private boolean isBuy;
    private MDouBean balanceBean;
    /**
     * Per-chapter price from the loaded book info; calcOriginalPrice charges it for each payable
     * chapter.
     */
    private int bookPrice;

    /**
     * Maps chapter id to whether its download has finished; any id present marks that chapter
     * disabled, whatever its value.
     */
    private CloneableArrayMap<String, Boolean> offlineStateMap =
            new CloneableArrayMap<>();
    /**
     * Sequence number of the chapter to preselect and scroll to, or -1 when the intent has none.
     */
    private int seqNum;
    /**
     * Shared with the buy presenter and disposed in onDestroy, which ends its pending work.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Rejects a click that comes too soon after the previous one; both sort switching and buying
     * check it.
     */
    private ClickFilter clickGuard = new ClickFilter(1000);
    private PromptLayout promptLayout;


    /**
     * The order is fixed: intent data and pageBusiness first, then views, then grid and selector,
     * because refreshPrice reads the selection and asks pageBusiness for a discount.
     */
    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.chapter_select_activity);
        pageBusiness = initRefreshLayout();
        initViews();
        updateTitle();
        initGrid();
        refreshPrice();
        updateSortColors();
        return pageBusiness;
    }


    /**
     * offlineInfo must come from the intent before reportBuy and before bookId is read, since both
     * dereference it; a missing extra throws here.
     */
    private ChapterSelectPageBusiness initRefreshLayout() {
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        seqNum = getIntent().getIntExtra("seqNum", -1);
        offlineInfo = getIntent().getParcelableExtra("bookOfflineInfo");
        bookId = offlineInfo.bookId;

        reportBuy();
        return new ChapterSelectPageBusiness(this, bookId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void updateTitle() {
        // The book name wins over the generic title; without one, the title follows the mode.
        if (offlineInfo != null && !StringUtils.isEmpty(offlineInfo.bookName)) {
            titleText.setText(offlineInfo.bookName);
        } else if (isBuy) {
            titleText.setText(R.string.select_buy);
        } else {
            titleText.setText(R.string.select_download);
        }
    }

    private void loadOfflineStates() {
        // The map is rebuilt from the offline chapter table on each load, so chapters removed from
        // storage become selectable again.
        offlineStateMap.clear();
        List<OfflineChapterInfo> chapters = OfflineChapterDBHelper.getChapters(bookId);
        for (OfflineChapterInfo chapter : chapters) {
            boolean offline = OfflineUtils.isDownloaded(chapter);
            offlineStateMap.put(chapter.chapterId, offline);
        }
    }

    private void initViews() {
        selectAllCheckBox = (CheckBox) findView(R.id.allSelect);
        gridView = (GridView) findView(R.id.grid_view);
        totalSizeText = (TextView) findView(R.id.text_total_size);
        costPriceText = (TextView) findView(R.id.cost_price);
        balanceText = (TextView) findView(R.id.text_balance);
        buyButton = (TextView) findClickableView(R.id.btn_buy);
        titleLabelText = (TextView) findView(R.id.title_label_text);
        titleText = (TextView) findView(R.id.text_title);
        originalTotalPriceText = (TextView) findView(R.id.original_total_price_tv);
        invertedOrderText = (TextView) findClickableView(R.id.chapter_inverted_order);
        positiveSequenceText = (TextView) findClickableView(R.id.chapter_positive_sequence);
        discountInfoText = (TextView) findView(R.id.discount_info_text);
        currentDiscountText = (TextView) findView(R.id.current_discount);

    }

    /**
     * Created on first use, because offlineInfo is needed for the ChapterKey; later calls return
     * the same instance.
     */
    private ChapterBuyContract.BuyPresenter getBuyController() {
        if (buyController == null) {
            ChapterKey chapterKey = new ChapterKey(offlineInfo.bookId, offlineInfo.bookName);
            buyController = new ChapterBuyPresenter(chapterKey, disposables,
                    new BuyDialog(this, getPageName())) {
                @Override
                protected void showBuyResult(ChapterBuyInfo buyInfo, boolean hasDiscount) {
                    // After a purchase succeeds, buy mode shows a dialog that closes the screen,
                    // while download mode goes on to save the chapters, first checking the
                    // network.
                    super.showBuyResult(buyInfo, hasDiscount);
                    if (isBuy) {
                        showAwardDialog(R.string.buy_succeed);
                    } else {
                        checkNetworkAndBuy();
                    }
                }

                @Override
                protected void onPriceChanged() {
                    // Prices changed on the server side, so the page data is reloaded from
                    // scratch.
                    super.onPriceChanged();
                    pageBusiness.loadPageData(true);
                }
            };
        }
        return buyController;
    }

    private void initGrid() {
        adapter = new ClassItemAdapter<>(getActivity(), ChapterSelectItem.class);
        // The selector is bound to the adapter and the select-all box before it becomes the grid's
        // click listener.
        chapterSelector.setAdapter(adapter, selectAllCheckBox);
        chapterSelector.setSelectMode(true);
        gridView.setOnItemClickListener(chapterSelector);
        gridView.setAdapter(adapter);
    }

    /**
     * Called after every selection change and data load to keep size, title, prices and button
     * label in step with the selection.
     */
    private void refreshPrice() {
        if (isBuy) {
            totalSizeText.setVisibility(View.GONE);
        } else {
            totalSizeText.setVisibility(View.VISIBLE);
            totalSizeText.setText(getString(R.string.total_size, getTotalSize()));
        }
        titleLabelText.setText(buildTitleText());

        int totalPrice = calcTotalPrice();
        int originalPrice = calcOriginalPrice();

        costPriceText.setText(ViewUtils.getString(R.string.cost_price, StringUtils.formatNumber(totalPrice)));
        // The original total is shown only when the discounted total differs, e.g. 4 payable
        // chapters with bookPrice 10 and total 30 show both 40 and 30.
        if (originalPrice != totalPrice) {
            originalTotalPriceText.setVisibility(View.VISIBLE);
            originalTotalPriceText.setText(ViewUtils.getString(R.string.cost_price,
                    StringUtils.formatNumber(originalPrice)));
        } else {
            originalTotalPriceText.setVisibility(View.GONE);
        }
        // Recharge takes priority whenever a known balance is below the cost; before the balance
        // arrives, the button follows the mode and whether anything costs money.
        if (balanceBean != null && balanceBean.getTotalM() < totalPrice) {
            buyButton.setText(R.string.recharge);
        } else if (isBuy) {
            buyButton.setText(R.string.buy);
        } else if (totalPrice > 0) {
            buyButton.setText(R.string.buy_and_download);
        } else {
            buyButton.setText(R.string.download);
        }
        currentDiscountText.setVisibility(View.GONE);

    }

    /**
     * The rate depends on how many selected chapters are payable, so adding chapters can move the
     * selection into a better batch discount.
     */
    private double getDiscount() {
        return pageBusiness.getDiscount(countPayable());
    }

    private SpannableString buildTitleText() {
        List<ChapterItemBean> selected = chapterSelector.getSelectedItems();
        int count = selected.size();
        // An empty count string is formatted in when nothing is selected, so the title carries no
        // number.
        String countText = count > 0 ? count + "个" : "";
        String text = ViewUtils.getString(
                isBuy ? R.string.select_chapter_to_buy : R.string.select_chapter_to_download,
                countText);
        SpannableString sb = new SpannableString(text);

        if (count > 0) {
            // The span starts at index 4 of the formatted text and covers only the digits, e.g.
            // count 12 colors characters 4 to 5.
            sb.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.standard_text_color_gold)), 4,
                    4 + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public boolean isBuy() {
        return isBuy;
    }

    /**
     * Sums the prices of selected chapters not yet bought and applies the batch rate, truncating
     * toward zero, e.g. prices 5, 5 and 5 at 0.75 give (int) 11.25 = 11.
     */
    private int calcTotalPrice() {
        List<ChapterItemBean> selected = chapterSelector.getSelectedItems();
        int total = 0;
        double discount = getDiscount();
        for (ChapterItemBean i : selected) {
            if (i.hasBuy) continue;
            total += i.price;
        }

        return (int) (total * discount);
    }

    /**
     * Charges bookPrice for each selected chapter that is unbought and priced above zero, ignoring
     * that chapter's own price.
     */
    private int calcOriginalPrice() {
        List<ChapterItemBean> selected = chapterSelector.getSelectedItems();
        int total = 0;
        for (ChapterItemBean i : selected) {
            if (i.hasBuy || i.price <= 0) continue;
            total += bookPrice;
        }

        return total;
    }

    /**
     * Counts the same chapters calcOriginalPrice and buildBuyMap charge for: selected, unbought
     * and with price above zero.
     */
    private int countPayable() {
        List<ChapterItemBean> selected = chapterSelector.getSelectedItems();
        int count = 0;
        for (ChapterItemBean i : selected) {
            if (i.hasBuy || i.price <= 0) continue;
            ++count;
        }

        return count;
    }

    /**
     * Adds every selected chapter's size, free and bought chapters included, before formatting.
     */
    private String getTotalSize() {
        List<ChapterItemBean> selected = chapterSelector.getSelectedItems();
        int total = 0;
        for (ChapterItemBean i : selected) {
            total += i.getSize();
        }
        return SizeUtils.formatSize(total);
    }

    private ItemSelector<ChapterItemBean> chapterSelector = new ItemSelector<
            ChapterItemBean>() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Taps on disabled items are dropped before the base selector toggles anything.
            if (isDisabled(ChapterSelectActivity.this.adapter.getItem(position))) return;
            super.onItemClick(parent, view, position, id);
            refreshPrice();
        }

        @Override
        public void selectAll(boolean selected) {
            // Always clears first, so passing false deselects everything and passing true rebuilds
            // the selection from enabled items only.
            selectedItems.clear();
            if (ChapterSelectActivity.this.adapter == null
                    || ChapterSelectActivity.this.adapter.getData() == null) return;
            if (selected) {
                for (ChapterItemBean i : ChapterSelectActivity.this.adapter.getData()) {
                    if (isDisabled(i)) {
                        continue;
                    }
                    selectedItems.add(i);
                }
                // If no item can be selected, the select-all box is turned back off.
                if (selectedItems.size() == 0) {
                    setCheckBoxChecked(false);
                }
            }
            ChapterSelectActivity.this.adapter.notifyDataSetChanged();
            refreshPrice();
        }

        // 已离线的章节不可选；购买模式下免费或已购买的章节也不可选
        private boolean isDisabled(ChapterItemBean i) {
            // A chapter is disabled when it has an offline record; in buy mode it is also disabled
            // unless it is unbought and priced above zero.
            return offlineStateMap.containsKey(i.chapterId) || (isBuy && !(i.price > 0 && !i
                    .hasBuy));
        }

        @Override
        protected int getAdapterCount() {
            // The enabled-item count is cached until onChaptersLoaded resets cachedSelectedCount
            // to -1.
            if (cachedSelectedCount >= 0) return cachedSelectedCount;

            int count = 0;
            for (ChapterItemBean i : ChapterSelectActivity.this.adapter.getData()) {
                if (isDisabled(i)) {
                    continue;
                }
                ++count;
            }
            cachedSelectedCount = count;
            return count;
        }
    };
    private int cachedSelectedCount = -1;
    private boolean firstLoad = true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_buy:
                onBuyClick();
                break;
            case R.id.chapter_inverted_order:
                setSortReversed(false);
                break;
            case R.id.chapter_positive_sequence:
                setSortReversed(true);
                break;
            default:
                break;
        }
    }

    private void setSortReversed(boolean reversed) {
        // Nothing happens when the requested order is already active or the click comes too fast.
        if (this.reversed == reversed) return;
        if (clickGuard.isFastClick()) return;  // 避免重复点击
        this.reversed = reversed;
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            // The adapter's own list is reversed in place, so the selection keeps the same item
            // objects.
            Collections.reverse(adapter.getData());
        }
        adapter.notifyDataSetChanged();
        updateSortColors();
    }

    private void updateSortColors() {
        if (reversed) {
            invertedOrderText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            positiveSequenceText.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
        } else {
            positiveSequenceText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            invertedOrderText.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
        }
    }


    private void onBuyClick() {
        // Both fast repeat clicks and an empty selection are rejected before any purchase or
        // download starts.
        if (clickGuard.isFastClick()) return;  // 避免重复批量购买
        if (chapterSelector.getSelectedItems().size() == 0) {
            ToastUtils.show(R.string.please_select_chapter);
            return;
        }
        if (isBuy) {
            // 购买模式
            ChapterBuyInfo buyInfo = new ChapterBuyInfo(buildBuyMap(),
                    bookPrice, getDiscount());
            getBuyController().setBuyInfo(buyInfo);
        } else {
            // In download mode, login and a purchase are needed only when the selection costs
            // something; free or already bought chapters go straight to the network check and
            // saving.
            if (calcTotalPrice() > 0) {
                // 下载模式
                if (!LoginUtils.isLoggedIn()) {
                    // Opens login for a result instead of buying; the selection stays, and the
                    // user taps buy again after logging in.
                    ActivityNavigator.openLoginForResult(this, REQUEST_LOGIN);
                } else {
                    // 已登录,直接购买
                    ChapterBuyInfo buyInfo = new ChapterBuyInfo(buildBuyMap(),
                            bookPrice, getDiscount());
                    getBuyController().setBuyInfo(buyInfo);
                }
            } else {
                // 无需要购买的章节
                checkNetworkAndBuy();
            }
        }
    }

    private Map<Integer, Integer> buildBuyMap() {
        // Maps sequence number to price for each payable selected chapter; a repeated sequence
        // number keeps the last price.
        CloneableArrayMap<Integer, Integer> buyMap = new CloneableArrayMap<>();
        List<ChapterItemBean> selectedItems = chapterSelector.getSelectedItems();
        if (CollectionUtils.isEmpty(selectedItems)) {
            return buyMap;
        }
        for (ChapterItemBean i : selectedItems) {
            if (i.hasBuy || i.price <= 0) {
                continue;
            }
            buyMap.put(i.seqNum, i.price);
        }
        return buyMap;
    }

    private void checkNetworkAndBuy() {
        // On a mobile network only the negative button continues with saving; otherwise saving
        // starts at once.
        if (NetworkUtils.isMobileNetwork(this)) {
            MTDialog dialog = new MTDialog(getActivity());
            dialog.setMessage(R.string.offline_network_note);
            dialog.setOkButton(R.string.not_user_mobile_network);
            dialog.setNegativeButton(R.string.continue_user,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doBuy();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            doBuy();
        }
    }

    @Override
    public PromptLayout getPromptLayoutHelper() {
        // Built on first request from the prompt root view and reused afterwards.
        if (promptLayout == null) {
            promptLayout = new PromptLayout(findViewById(R.id.prompt_root_layout));
        }
        return promptLayout;
    }

    private void doBuy() {
        List<ChapterItemBean> selectedItems = chapterSelector.getSelectedItems();
        if (selectedItems == null || selectedItems.size() < 0) return;
        // Queues all selected chapters for offline saving, then reports the download event.
        OfflineUtils.saveChapters(offlineInfo, selectedItems);
        reportDownload();
        // After a 100 ms delay the screen closes when isBack is missing or true; otherwise the
        // selection is cleared and the user is sent to the offline chapter list, unless they came
        // from there, in which case the screen closes.
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("isBack", true)) {
                    finish();
                } else {
                    resetSelection();
                    if (getIntent().getBooleanExtra("is_from_offline_chapter", false)) {
                        finish();
                    } else {
                        ActivityNavigator.openOfflineChapters(getActivity(), offlineInfo);
                    }
                }
            }
        }, 100L);

    }

    private void reportDownload() {
        if (offlineInfo != null && !StringUtils.isEmpty(offlineInfo.bookName)) {
            UmengStatistics.getInstance().bookDownload(offlineInfo.bookName);
        }
    }

    /**
     * Clears the selection and the select-all box, then drops the business layer's page data.
     */
    private void resetSelection() {
        chapterSelector.selectAll(false);
        chapterSelector.setCheckBoxChecked(false);
        pageBusiness.clearPageData();
    }

    private void showAwardDialog(int message) {
        MTDialog dialog = new MTDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.award_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Closing the dialog any way finishes the activity, not only through its button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Keeps only selected chapters equal to an item in the new list and stores them in the new
     * list's order, so stale beans from an older load do not stay selected.
     */
    private void retainSelection(ArrayList<ChapterItemBean> gList) {
        List<ChapterItemBean> selectedItems = chapterSelector.getSelectedItems();
        if (selectedItems == null || selectedItems.isEmpty()) return;
        if (gList == null || selectedItems.isEmpty()) {
            selectedItems.clear();
            return;
        }

        List<ChapterItemBean> retains = new ArrayList<>();
        for (ChapterItemBean i : gList) {
            if (selectedItems.contains(i)) {
                retains.add(i);
            }
        }
        selectedItems.clear();
        selectedItems.addAll(retains);
    }

    /**
     * Returns the index of the chapter matching seqNum and selects it, or -1 when there is no
     * seqNum, no match, or the chapter already has an offline record.
     */
    private int findInitialPosition(ArrayList<ChapterItemBean> gList) {
        if (seqNum <= 0) return -1;
        for (int i = 0; i < gList.size(); i++) {
            ChapterItemBean bean = gList.get(i);
            if (bean.seqNum == seqNum) {
                if (offlineStateMap.containsKey(bean.chapterId)) {
                    return -1;
                }
                chapterSelector.select(bean);
                return i;
            }
        }
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_BUY results are handled here: a failed or cancelled result closes the
        // screen, and success reloads the data.
        if (requestCode == REQUEST_BUY) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                pageBusiness.loadPageData(true);
            }
        }
    }

    @Override
    public String getPageName() {
        return "作品下载页";
    }

    public void reportBuy() {
        UmengStatistics.getInstance().gotobuy(getIntent().getStringExtra("view_name"),
                offlineInfo.bookName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void showDiscounts(@org.jetbrains.annotations.NotNull ArrayList<BatchDiscount> discounts) {
        // An empty discount list clears the text instead of showing only the heading.
        if (CollectionUtils.isEmpty(discounts)) {
            discountInfoText.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder(getString(R.string.discount_info_head));
        for (BatchDiscount i : discounts) {
            // A comma goes before each entry once the builder holds more than two characters, so
            // whether the first entry gets one depends on the heading string's length.
            if (sb.length() > 2) {
                sb.append("，");
            }
            // Each rate is multiplied by ten before formatting, e.g. 0.8 is shown as 8.
            sb.append(getString(R.string.discount_info, i.getChapterCount(), CountFormatter
                    .formatDecimal(i.getDiscount() * 10)));
        }
        discountInfoText.setText(sb);
    }

    @Override
    public void showBalance(@org.jetbrains.annotations.NotNull MDouBean balance) {
        // The balance is kept so refreshPrice can switch the button to recharge; the text is not
        // recomputed here.
        balanceBean = balance;
        balanceText.setText(getString(R.string.buy_dialog_balance,
                StringUtils.formatNumber(balance.M), StringUtils.formatNumber(balance.mcoupons)));
    }

    @Override
    public void onChaptersLoaded(@org.jetbrains.annotations.NotNull ChapterListBean data) {
        // The enabled-item cache is cleared first, since offline state and the chapter list both
        // change below.
        cachedSelectedCount = -1;
        if (data.isEmpty()) {
            adapter.clear();
            return;
        }
        if (data.bookInfo != null) {
            bookPrice = data.bookInfo.price;
        }
        ArrayList<ChapterItemBean> gList = data.gList();
        // New data arrives in natural order and is reversed to match the grid's current order
        // before positions are computed.
        if (reversed) {
            Collections.reverse(gList);
        }
        // Offline states must be loaded before findInitialPosition, which skips chapters with an
        // offline record.
        loadOfflineStates();
        // The preselected chapter is added before retainSelection runs, so it survives the
        // filtering because it comes from the new list.
        int suggestPosition = findInitialPosition(gList);
        retainSelection(gList);
        adapter.putExtra("chapter_offline_state_map", offlineStateMap);
        if (data.bookInfo != null) {
            adapter.putExtra("original_price", bookPrice);
        }
        adapter.setData(gList);
        // The grid scrolls to the preselected chapter only once, and only when its index is above
        // zero.
        if (suggestPosition > 0 && firstLoad) {
            firstLoad = false;
            gridView.setSelection(suggestPosition);
        }
        refreshPrice();
    }
}
