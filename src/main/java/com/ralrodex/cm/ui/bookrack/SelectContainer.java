package com.ralrodex.cm.ui.bookrack;

/**
 * The screen that holds a bookrack list in edit mode: the list tells it when the select-all state
 * and the delete button's state change.
 */
public interface SelectContainer {

    /** Sets the select-all check box to selectAll, without calling back into the list. */
    void setSelectAllCheckBox(boolean selectAll);

    /** Makes the batch (delete) button clickable or not. */
    void setBatchBtnClickable(boolean clickable);
}
