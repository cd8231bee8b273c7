/*
 * Tracks multi-selection for a list. It acts as the list's item click listener, toggles clicked
 * items in a selection list it shares by reference with a BaseListAdapter, and keeps an optional
 * select-all CheckBox in step. Outside select mode, clicks go to onItemClicked instead. Subclasses
 * override onItemClicked and onHasSelectionChanged; the latter fires when the selection goes from
 * empty to non-empty or back. setAdapter must come before clicks or select-all can change
 * anything.
 */
package com.ralrodex.fk3.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 方便处理列表多选逻辑
 * */
public class ItemSelector<D> implements AdapterView.OnItemClickListener {
    private final String TAG = "ListSelector";

    private boolean selectMode;

    /**
     * adapter 持有 {@link #selectedItems} 引用，重置数据的时候需要需要重新绑定引用。
     * 不能使用set代替add/remove 原因：已有引用无法跟随set 操作，会丢失原引用，导致引用数据不一致。
     */
    protected ArrayList<D> selectedItems = new ArrayList<D>();
    private BaseListAdapter<D> adapter;
    private CheckBox checkBox;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectAll(isChecked);
        }
    };

    public void setAdapter(BaseListAdapter<D> adapter) {
        setAdapter(adapter, null);
    }

    /**
     * The adapter receives this selector's own selectedItems list and current mode. The CheckBox,
     * if given, gets the listener that turns a tick into selectAll.
     */
    public void setAdapter(BaseListAdapter<D> adapter, CheckBox checkBox) {
        this.checkBox = checkBox;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
        this.adapter = adapter;
        this.adapter.setSelectedItems(selectedItems);
        this.adapter.setMultiSelect(selectMode);
    }

    /**
     * @param isAllSelect 是否全选
     */
    public void syncCheckBox(boolean isAllSelect) {
        setCheckBoxChecked(isAllSelect);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Outside select mode, or with no adapter set, the click is passed on as a plain click.
        if (!isSelectMode() || adapter == null) {
            onItemClicked(position);
            return;
        }
        Object item;
        try {
            // The item is read from the clicking AdapterView's adapter, and any exception while
            // reading it drops the click.
            item = parent.getAdapter().getItem(position);
        } catch (Exception e) {
            return;
        }
        int preCount = selectedItems.size();
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add((D) item);
        }
        adapter.notifyDataSetChanged();
        // With 5 rows, selecting the fifth item ticks the box and dropping back to 4 unticks it;
        // any other count leaves the box alone.
        if (selectedItems.size() == getAdapterCount()) {
            syncCheckBox(true);
        } else if (selectedItems.size() == getAdapterCount() - 1) {
            syncCheckBox(false);
        }

        int curCount = selectedItems.size();
        // isEmpty is false when the selection goes from 0 to 1 or more, and true when it goes from
        // 1 or more to 0.
        if (preCount == 0 && curCount > 0) {
            onHasSelectionChanged(false);
        } else if (preCount > 0 && curCount == 0) {
            onHasSelectionChanged(true);
        }
    }

    protected int getAdapterCount() {
        return this.adapter.getCount();
    }

    /**
     * Adds the item without notifying the adapter or the listener, and skips an item that is
     * already selected.
     */
    public void select(D item) {
        if (selectedItems.contains(item)) {
            return;
        } else {
            selectedItems.add(item);
        }
    }

    /**
     * 切换模式的时候，之前的选择会被清空。
     *
     * @param isSelect true:多选模式, false:非多选模式
     */
    public void setSelectMode(boolean isSelect) {
        this.selectMode = isSelect;
        // The list is cleared in place rather than replaced, so the adapter's reference stays
        // valid.
        selectedItems.clear();
        setCheckBoxChecked(false);
        if (adapter == null) {
            return;
        }
        if (selectMode) {
            // Entering select mode reports an empty selection, since the list was just cleared.
            onHasSelectionChanged(true);
        }
        adapter.setMultiSelect(selectMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * @param isSelected 是否全选
     */
    public void selectAll(boolean isSelected) {
        // As in onItemClick, the counts before and after decide whether onHasSelectionChanged
        // fires.
        int preCount = selectedItems.size();
        selectedItems.clear();
        if (adapter == null) {
            return;
        }
        if (isSelected) {
            // Select-all takes every item in the adapter's data list.
            selectedItems.addAll(adapter.getData());
        }
        int curCount = selectedItems.size();
        if (preCount == 0 && curCount > 0) {
            onHasSelectionChanged(false);
        } else if (preCount > 0 && curCount == 0) {
            onHasSelectionChanged(true);
        }
        adapter.notifyDataSetChanged();
    }

    public List<D> getSelectedItems() {
        return selectedItems;
    }

    private boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 子类需要重写
     *
     * @param position 当前点击item 的位置
     */
    public void onItemClicked(int position) {
    }

    /**
     * 子类需要重写
     *
     * @param isEmpty cur selectedItems.size() == 0
     */
    public void onHasSelectionChanged(boolean isEmpty) {

    }

    public void setCheckBoxChecked(boolean checked) {
        if (checkBox == null) {
            return;
        }
        // The listener is detached while the state is set, so setChecked does not call back into
        // selectAll and rewrite the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(checkedListener);
    }
}
