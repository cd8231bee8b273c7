/*
 * Wraps a layout that starts hidden and acts as the comment input view. showInput makes it visible
 * and focuses the text box. The send button passes the current text to the presenter. dismiss
 * hides the layout and tells the business, when one is set, that the panel is no longer visible.
 * Whether the panel is open is read from the layout's own visibility; no separate flag is kept.
 */
package com.ralrodex.cm.ui.comment;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.comment.contract.CommentContract;

/**
 * The comment input that opens over a page (its layout holds comment_panel_edit and comment_panel_send):
 * shown, the text is typed and sent through the page's presenter; sending closes it.
 */
public class CommentInputPanel implements CommentContract.InputView, View.OnClickListener {

    /**
     * The root view; its visibility is the only open or closed state, and isChecked reads it.
     */
    private final View layout;
    private final EditText editText;
    /**
     * This must be set before the send button can be tapped, since onClick calls it without a null
     * check.
     */
    private CommentContract.Presenter presenter;
    private EditSubmitContact.Business business;
    private boolean articleMode;
    /**
     * Handed back unchanged by getItemId.
     */
    private String viewName;

    public CommentInputPanel(View layout) {
        this.layout = layout;
        editText = layout.findViewById(R.id.comment_panel_edit);
        layout.findViewById(R.id.comment_panel_send).setOnClickListener(this);
        // The panel starts closed, so nothing shows until showInput runs.
        layout.setVisibility(View.GONE);
    }

    public void setArticleMode(boolean articleMode) {
        this.articleMode = articleMode;
    }

    public void setPresenter(CommentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void show() {
        showInput();
    }

    public void hide() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The raw text is sent, even when empty; the box is not cleared or hidden here.
        presenter.sendComment(getText());
    }

    @Override
    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    @Override
    public void setHint(int resId) {
        editText.setHint(resId);
    }

    @Override
    public void setBusiness(EditSubmitContact.Business business) {
        this.business = business;
    }

    @Override
    public void setMaxLength(int maxLength) {
        // setFilters replaces the whole filter array, so any filter set earlier on the box is
        // dropped in favour of this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void showInput() {
        layout.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    @Override
    public void dismiss() {
        layout.setVisibility(View.GONE);
        // business stays null until setBusiness or setBusinessSupplier runs. showInput never
        // reports a change to visible.
        if (business != null) {
            business.onVisibilityChanged(false);
        }
    }

    @Override
    public void clearText() {
        editText.setText("");
    }

    @Override
    public void setBusinessSupplier(EditSubmitContact.BusinessSupplier businessSupplier) {
        // The supplier is asked once, at this call; later changes on its side are not picked up.
        setBusiness(businessSupplier.getBusiness());
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        layout.findViewById(R.id.comment_panel_send).setEnabled(isEnabled);
    }

    @Override
    public String getItemId() {
        return viewName;
    }

    /** The back key closes the open panel (true: handled) and else leaves the page (false). */
    @Override
    public boolean isChecked() {
        // A panel that is already closed leaves the back key to the page.
        if (layout.getVisibility() != View.VISIBLE) {
            return false;
        }
        dismiss();
        return true;
    }
}
