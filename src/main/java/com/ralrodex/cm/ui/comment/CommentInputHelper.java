/*
 * Drives a comment input bar made of an EditText and a send button found inside a container view,
 * and links it to a business delegate that receives the typed text and focus changes. Focus is the
 * main state here. Gaining it shows the keyboard and refreshes the button, while losing it hides
 * the keyboard and, in compact mode, the whole container. Each focus change is reported to the
 * delegate. The delegate is fetched lazily from a BusinessSupplier and cached until the supplier
 * or business is replaced. showInput, dismiss and setVisible work by moving focus, so the focus
 * listener does the follow-up work.
 */
package com.ralrodex.cm.ui.comment;

import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.utils.KeyboardUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

public class CommentInputHelper implements EditSubmitContact.EditSubmitContactIView {

    private static final String TAG = "CommentHelper";

    protected View container;
    private EditText inputView;
    private View submitView;
    private EditSubmitContact.BusinessSupplier dataSource;
    private EditSubmitContact.Business delegate;
    /**
     * Only stored and returned through getPendingText and setPendingText; nothing in this class
     * reads it.
     */
    private String pendingText;
    private String pageName;

    /**
     * The container must hold views with the ids edit_text_send and img_send_btn.
     */
    public CommentInputHelper(@io.reactivex.annotations.NonNull View container) {
        this.container = container;
        this.inputView = container.findViewById(R.id.edit_text_send);
        this.submitView = container.findViewById(R.id.img_send_btn);
        bindListeners();
    }

    public CommentInputHelper(@io.reactivex.annotations.NonNull View container, EditSubmitContact.BusinessSupplier dataSource) {
        this(container);
        // Goes through setBusinessSupplier so its detach logic applies; on a fresh instance there
        // is no delegate or old source, so nothing is detached.
        setBusinessSupplier(dataSource);
    }

    private void bindListeners() {
        bindInputListeners();
        bindSubmitListener();
    }

    private void bindSubmitListener() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no source, or a source that yields no business, taps do nothing; otherwise
                // the raw text, empty or not, is sent, and it is not cleared here.
                if (getDelegate() != null) {
                    getDelegate().send(inputView.getText().toString());
                }
            }
        });
    }

    private void bindInputListeners() {
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshSubmitState();
                if (hasFocus) {
                    // In non-compact mode refreshSubmitState has just enabled the button, so on
                    // focus gain this re-disables it when the text is empty.
                    submitView.setEnabled(!StringUtils.isEmpty(inputView.getText().toString()));
                    KeyboardUtils.showKeyboard(inputView.getContext(), inputView);
                } else {
                    KeyboardUtils.hideKeyboard(inputView.getContext(), inputView);
                }
                // The delegate hears about the focus change before compact mode may hide the
                // container.
                notifyFocus(hasFocus);
                hideWhenUnfocused(hasFocus);
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button tracks whether the field is empty keystroke by
                // keystroke.
                refreshSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void notifyFocus(boolean hasFocus) {
        if (getDelegate() != null) {
            getDelegate().onVisibilityChanged(hasFocus);
        }
    }

    public void hideWhenUnfocused(boolean hasFocus) {
        // Only compact mode hides the container when focus is lost; otherwise the bar stays on
        // screen.
        if (!compactMode) {
            return;
        }
        if (!hasFocus) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Compact mode keeps the button visible and enables it only for non-empty text; the normal
     * mode keeps it enabled and instead shows it only when there is text.
     */
    private void refreshSubmitState() {
        boolean isEmpty = StringUtils.isEmpty(inputView.getText().toString());
        if (compactMode) {
            submitView.setVisibility(View.VISIBLE);
            submitView.setEnabled(!isEmpty);
        } else {
            submitView.setEnabled(true);
            setSubmitEnabled(!isEmpty);
        }
    }

    public void setSubmitEnabled(boolean enabled) {
        // Despite the name, this toggles the button's visibility, not its enabled state.
        ViewUtils.setVisible(submitView, enabled);
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        setSubmitEnabled(isEnabled);
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    @Override
    public final void setBusinessSupplier(EditSubmitContact.BusinessSupplier dataSource) {
        // Before switching sources, the current delegate is detached if it exists or if the old
        // source supports editing.
        if (delegate != null || (this.dataSource != null && this.dataSource.isSupported())) {
            // If no delegate is cached but the old source is supported, getDelegate first fetches
            // one from the old source so that it can be detached.
            getDelegate().onDetach();
            delegate = null;
        }
        this.dataSource = dataSource;
    }

    protected EditSubmitContact.Business getDelegate() {
        // The delegate is fetched lazily from the data source and cached until setBusinessSupplier or
        // setBusiness replaces it.
        if (delegate == null && dataSource != null) {
            delegate = dataSource.getBusiness();
        }
        return delegate;
    }

    @Override
    public void setBusiness(EditSubmitContact.Business business) {
        this.delegate = business;
    }

    @Override
    public final void showInput() {
        if (inputView.hasFocus()) {
            return;
        }
        // requestFocus fires the focus listener, which shows the keyboard and notifies the
        // delegate; the early return above avoids repeating this while already focused.
        inputView.requestFocus();
        setVisible(true);
    }

    @Override
    public final void dismiss() {
        if (!inputView.hasFocus()) {
            return;
        }
        // clearFocus fires the focus listener, which hides the keyboard and, in compact mode, the
        // container.
        inputView.clearFocus();
    }

    @Override
    public final void setHint(int resId) {
        inputView.setHint(resId);
    }

    @Override
    public final void setHint(CharSequence hint) {
        if (hint == null) {
            // A null hint is shown as an empty hint.
            inputView.setHint("");
            return;
        }
        inputView.setHint(hint);
    }

    @Override
    public void clearText() {
        inputView.setText("");
    }

    public final void setVisible(boolean visible) {
        if (!visible && inputView.hasFocus()) {
            // Dropping focus first hides the keyboard and notifies the delegate before the
            // container disappears.
            dismiss();
        }
        ViewUtils.setVisible(container, visible);
    }

    public final void slideInput(boolean onlyHide) {
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        if (inputView.hasFocus()) {
            return;
        }
        LogUtils.d(TAG, "top:" + container.getTop() + " y:" + container.getY());
        int top = container.getTop();
        // The bar counts as at rest when its y equals its layout top. Hiding is skipped when it is
        // already offset, and restoring is skipped when it is already at rest.
        if ((container.getTop() == (int) container.getY()) == onlyHide) {
            return;
        }
        int height = container.getHeight();
        float y;
        if (onlyHide) {
            y = top;
        } else {
            // Example: top 800 and height 120 give a slide from y 800 to 920 when onlyHide is
            // false, and back from 920 to 800 when it is true.
            y = top + height;
        }
        LogUtils.d(TAG, "endy:" + y);
        ObjectAnimator.ofFloat(container, "y", container.getY(), y).start();
    }

    @Override
    public final void setMaxLength(int maxLength) {
        // Replaces any filters already on the field with this single length limit.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getPendingText() {
        return pendingText;
    }

    @Override
    public boolean isChecked() {
        // Consumes the check by dropping focus and returning true when the field is focused, so
        // the caller can stop there.
        if (inputView.hasFocus()) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    /**
     * The name of the page that holds the input, sent with its statistics events.
     */
    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The source the statistics of a sent comment name: the page, unless a subclass names another.
     */
    public String getSourceType() {
        // getItemId returns this value, so changing it here also changes the item id.
        return pageName;
    }

    @Override
    public String getItemId() {
        return getSourceType();
    }

    /**
     * Defaults to false, which is the normal mode.
     */
    protected boolean compactMode;

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        // Turning either mode on or off hides the container unless the field currently has focus.
        if (!inputView.hasFocus()) {
            setVisible(false);
        }
    }
}
