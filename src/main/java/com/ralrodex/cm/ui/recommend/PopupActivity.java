/*
 * Shows a popup listing the subscribed books passed in the intent extra. initViews wires the close
 * buttons, builds the prompt text with its clickable ending, fills a horizontal book list and
 * picks one of four character images at random. Tapping a book records a stat event and opens its
 * details. The link sets RESULT_OK and closes, while the close buttons and back close without
 * setting a result; all three close through a fade transition.
 */
package com.ralrodex.cm.ui.recommend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.base.ui.activity.BaseActivity;
import com.ralrodex.cm.ui.base.viewholder.AwardListAdapter;
import com.ralrodex.cm.ui.recommend.adapter.SpaceItemDecoration;
import com.ralrodex.framework.utils.StatUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.List;
import java.util.Random;

/**
 * 推荐订阅弹窗
 */
public class PopupActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView agreementView;
    private ImageView peopleTypeView;
    private ImageView peopleTypeFakeView;
    /**
     * Four drawables; setRandomPeopleType picks an index with nextInt(4), so that bound must match
     * this array's length.
     */
    private int[] peopleTypeRes = {R.drawable.popup_people_type_1, R.drawable.popup_people_type_2,
            R.drawable.popup_people_type_3, R.drawable.popup_people_type_4};

    private AwardListAdapter adapter;
    private ParamMap statParams;
    private List<BookItemBean> books;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // A touch outside the window finishes the activity directly, skipping closeActivity's
        // transition.
        setFinishOnTouchOutside(true);
        StatUtils.onEvent("subscriptionUpdateBox");
        // Unchecked cast of the serialized extra; a missing extra leaves books null, which
        // setupRecycler and buildAgreementText both check.
        books = (List<BookItemBean>) getIntent().getSerializableExtra("reco_subscribe_popup");
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.popup_recycle);
        agreementView = (TextView) findView(R.id.popup_agreement);
        peopleTypeView = (ImageView) findView(R.id.popup_people_type);
        peopleTypeFakeView = (ImageView) findView(R.id.popup_people_type_fake);

        findClickableView(R.id.popup_close_fake);
        findClickableView(R.id.popup_close);

        setupAgreement();
        setupRecycler();
        setRandomPeopleType();
    }

    private void setRandomPeopleType() {
        Random random = new Random();
        int index = random.nextInt(4);
        // Both image views always get the same drawable.
        peopleTypeView.setImageResource(peopleTypeRes[index]);
        peopleTypeFakeView.setImageResource(peopleTypeRes[index]);
    }

    private void setupRecycler() {
        // With no books the list gets no adapter, decoration or click handling and stays empty.
        if(books == null || books.size() == 0){
            return;
        }
        adapter = new AwardListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setData(books);
        adapter.notifyDataSetChanged();
        adapter.registerBinder(new PopupBookItemBinder());

        SpaceItemDecoration decoration = new SpaceItemDecoration(0);
        decoration.setShowHeadSpace(false);
        decoration.setShowTailSpace(false);
        // Exactly two books get 30 dp gaps and any other count gets 15 dp; head and tail gaps are
        // off, so spacing falls only between items.
        if (books.size() == 2){
            decoration.setSpace(ViewUtils.dpToPx(30.0F));
        }else{
            decoration.setSpace(ViewUtils.dpToPx(15.0F));
        }
        recyclerView.addItemDecoration(decoration);

        statParams = new ParamMap();
        adapter.setOnItemClickListener(new AwardListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // statParams is shared, and each click overwrites bookName before the event is
                // sent.
                statParams.put("bookName",books.get(position).bookName);
                StatUtils.onEventWithParams("subscriptionUpdateBoxClick",statParams);
                ActivityNavigator.openBookDetails(PopupActivity.this, books.get(position).bookId, books.get(position).bookName, getPageName());
                // Closes without the fade transition and without setting a result.
                finish();
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void setupAgreement() {
        agreementView.setText(buildAgreementText());
        // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight hides
        // the tap flash.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    private SpannableString buildAgreementText() {
        // The ending reads one way for exactly three books and another for any other count,
        // including null.
        String promptText = "主上,你订阅的漫画更新啦~ヽ(･∀･)ﾉ~" + (books != null && books.size() == 3 ? "查看更多" : "去看看");
        SpannableStringBuilder largeSmallSpanText = new SpannableStringBuilder(promptText);
        // The first two characters get 18 sp and characters from index 3 on get 14 sp; the comma
        // at index 2 keeps the view's own size.
        largeSmallSpanText.setSpan(new AbsoluteSizeSpan(18, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        largeSmallSpanText.setSpan(new AbsoluteSizeSpan(14, true), 3, largeSmallSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString ss = new SpannableString(largeSmallSpanText);

        // The link starts at index 21, the length of the fixed prefix, so only the ending phrase
        // is clickable and drawn red with an underline; changing the prefix means changing 21.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ViewUtils.getColor(R.color.standard_text_color_red));
                ds.setUnderlineText(true);
            }


            @Override
            public void onClick(View widget) {
                confirmAndOpen();
            }
        }, 21, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void confirmAndOpen() {
        // RESULT_OK is set only here, so the caller can tell the link apart from the other ways of
        // closing.
        setResult(RESULT_OK);
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.popup_close:
                closeActivity();
                break;
            case R.id.popup_close_fake:
                closeActivity();
                break;
        }
    }

    private void closeActivity(){
        finish();
        // Called right after finish so the exit uses the alpha fade animations.
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    @Override
    public String getPageName() {
        return "";
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same fade close instead of the default finish.
        closeActivity();
    }
}
