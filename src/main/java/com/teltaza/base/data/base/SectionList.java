/*
 * Stores sections as the underlying ArrayList elements and presents their rows as one flat list
 * through size and get. A Section element contributes rowSize rows; any other element counts as
 * one row. The counts are cached in mRowSizes and summed in mSize, so updateSize must run again
 * after the sections or their row counts change. The collection constructor and addAll do this
 * themselves, and clear resets both fields.
 */
package com.teltaza.base.data.base;

import android.support.annotation.NonNull;

import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 将各section的行展开为一个扁平列表
 */
public class SectionList extends ArrayList<Object> {

    /**
     * Total rows across all sections, which is always the sum of mRowSizes after updateSize.
     */
    private int mSize;
    private ArrayList<Integer> mRowSizes = new ArrayList<>();

    public SectionList() {
    }

    public SectionList(@NonNull Collection<?> collection) {
        super(collection);
        updateSize();
    }

    @Override
    public int size() {
        return mSize;
    }

    @Override
    public Object get(int index) {
        // Subtracts each section's row count until the index falls inside one. With counts [2,1,3]
        // and index 4, it subtracts 2 to get 2, then 1 to get 1, and lands on section 2, row 1.
        int sectionSize = sectionSize();
        for (int i = 0; i < sectionSize; i++) {
            Object data = getSectionData(i);
            int rowSize = CollectionUtils.getItem(mRowSizes, i, 0);
            if (index >= rowSize) {
                index -= rowSize;
                continue;
            }
            if (data instanceof Section) {
                return ((Section) data).getRow(index);
            }
            return data;
        }
        // An index at or past the cached total gives null rather than an exception.
        return null;
    }

    /**
     * 返回 {section序号, section内行号, section行数}
     */
    public int[] getRowArgs(int index) {
        if (mSize == 0) {
            // An empty list gives {0,0,0} for any index.
            return new int[3];
        }
        int sectionSize = sectionSize();
        int rowIndex = index;
        for (int i = 0; i < sectionSize; i++) {
            int rowSize = CollectionUtils.getItem(mRowSizes, i, 0);
            if (rowIndex < rowSize) {
                return new int[]{i, rowIndex, rowSize};
            }
            rowIndex -= rowSize;
        }
        // Unlike get, an index at or past the total throws here.
        throw new IndexOutOfBoundsException("index:" + index + "  mSize:" + mSize + " mRowSizes:" + mRowSizes);
    }

    public int getStartIndex(int section) {
        int index = 0;
        // Sums the row counts of every section before the given one, giving the flat index of that
        // section's first row.
        for (int i = 0; i < section; i++) {
            index += CollectionUtils.getItem(mRowSizes, i, 0);
        }
        return index;
    }

    public <D> D getSectionData(int sectionIndex) {
        return (D) super.get(sectionIndex);
    }

    @Override
    public boolean addAll(Collection<?> collection) {
        boolean changed = super.addAll(collection);
        if (changed) {
            updateSize();
        }
        return changed;
    }

    @Override
    public void clear() {
        super.clear();
        mSize = 0;
        mRowSizes.clear();
    }

    public void updateSize() {
        int sectionSize = sectionSize();
        mRowSizes.clear();
        mSize = 0;
        for (int i = 0; i < sectionSize; i++) {
            // Each count is taken from the element's state at this moment.
            int rowSize = getRowSize(getSectionData(i));
            mRowSizes.add(rowSize);
            mSize += rowSize;
        }
    }

    private int getRowSize(Object data) {
        if (data instanceof Section) {
            return ((Section) data).rowSize();
        }
        return 1;
    }

    public int sectionSize() {
        return super.size();
    }

    public interface Section {
        int rowSize();

        Object getRow(int index);
    }

}
