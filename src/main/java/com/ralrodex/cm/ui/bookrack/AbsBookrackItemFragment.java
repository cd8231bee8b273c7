/*
 * Base class for bookrack list pages where rows can be selected for batch actions. Its
 * ItemSelector reports select-all and has-selection changes to the SelectContainer set through
 * setEditCallback, and sends row clicks to the subclass's onItemClicked. Subclasses provide the
 * adapter, the delete start and success hooks, and the empty check.
 */
package com.ralrodex.cm.ui.bookrack;

import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.ralrodex.fk3.adapter.ItemSelector;
import com.teltaza.base.ui.fragment.AbsPageFragment;

import java.util.ArrayList;

public abstract class AbsBookrackItemFragment<D> extends AbsPageFragment {

    public static final int INVALID_POSITION = -1;

    protected ClassItemAdapter<D> adapter;
    /**
     * Filled by subclasses with values taken from the selected items while a delete is handled.
     */
    protected ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The selector callbacks use this without a null check, so setEditCallback must run before the
     * selector reports any change.
     */
    private SelectContainer editCallback;

    protected ItemSelector<D> selector = new ItemSelector<D>() {
        @Override
        public void syncCheckBox(boolean checked) {
            editCallback.setSelectAllCheckBox(checked);
        }

        @Override
        public void onItemClicked(int position) {
            AbsBookrackItemFragment.this.onItemClicked(position);
        }

        @Override
        public void onHasSelectionChanged(boolean hasSelection) {
            super.onHasSelectionChanged(hasSelection);
            editCallback.setBatchBtnClickable(!hasSelection);
        }

        @Override
        protected int getAdapterCount() {
            // If a subclass returns anything but -1 from getSelectableCount, that value replaces
            // the adapter count the selector works with.
            return (AbsBookrackItemFragment.this.getSelectableCount() == -1) ? super.getAdapterCount() : AbsBookrackItemFragment.this.getSelectableCount();
        }
    };

    protected void setEditCallback(SelectContainer callback) {
        editCallback = callback;
    }

    protected abstract void onItemClicked(int position);

    /**
     * Selection mode follows visibility: it is on while the page is shown and off when it is
     * hidden.
     */
    protected void dispatchVisibleHint(boolean isVisibleToUser) {
        selector.setSelectMode(isVisibleToUser);
    }

    protected void setAllSelected(boolean selected) {
        selector.selectAll(selected);
    }

    protected abstract void onDeleteStart();

    protected int getSelectedCount() {
        return selector.getSelectedItems().size();
    }

    protected abstract void onDeleteSuccess();

    // -1 lets the selector fall back to the adapter's own count
    protected int getSelectableCount(){
        return -1;
    }

    protected abstract boolean isListEmpty();
}
