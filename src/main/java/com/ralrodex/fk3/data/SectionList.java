/*
 * Presents a list of section objects as one flat list of rows: each element stored in the
 * underlying ArrayList is a section that spans rowSize() rows if it implements SectionSource and
 * exactly one row otherwise. updateSize() walks the sections once to cache each section's row
 * count in mRowSizes and their sum in mSize. size(), get(), getRowArgs() and getStartIndex() read
 * only that cache, so it must be refreshed after the sections or their row counts change; the
 * collection constructor, addAll and clear keep it in step.
 */
package com.ralrodex.fk3.data;

import android.support.annotation.NonNull;

import com.teltaza.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 分组列表
 */
public class SectionList extends ArrayList<Object> {
    /**
     * Row count of each section by section position, as cached by the last updateSize().
     */
    private ArrayList<Integer> mRowSizes = new ArrayList<>();
    /**
     * Sum of mRowSizes, returned by size() as the flat row count.
     */
    private int mSize;

    public SectionList() {
    }

    public SectionList(@NonNull Collection<?> collection) {
        super(collection);
        updateSize();
    }

    /**
     * 分组的size
     */
    public int sectionSize() {
        return super.size();
    }

    /**
     * 真实size
     * @see SectionList#sectionSize()
     */
    @Override
    public int size() {
        return mSize;
    }

    /**
     * Walks the sections in order, adding up their row counts, until the flat index falls inside
     * one. With row counts [3,1,2], get(4) skips rows 0..2 and row 3, lands in the third section
     * at startIndex 4 and returns its getRow(0); an index of 6 or more runs past every section and
     * yields null.
     */
    @Override
    public Object get(int index) {
        int startIndex = 0;
        Object sectionData;
        int sectionSize = sectionSize();
        for (int i = 0; i < sectionSize; i++) {
            sectionData = getSectionData(i);
            int rowSize = CollectionUtils.getOrDefault(mRowSizes, i, 0);
            if (index < (startIndex + rowSize)) {
                if (sectionData instanceof SectionSource) {
                    return ((SectionSource) sectionData).getRow(index - startIndex);
                }else{
                    // A section that is not a SectionSource counts as one row, so the section
                    // object itself is that row.
                    return sectionData;
                }
            }
            startIndex += rowSize;
        }
        return null;
    }

    /**
     * 根据真实index获取 真实的行号(即去掉grop所占用的行号)
     * @param index 所有行号
     * @return int[section,row,rowsize]
     */
    public int[] getRowArgs(int index) {
        // With no rows, any index yields {0, 0, 0}. Otherwise it uses the same walk as get(); with
        // row counts [3,1,2], index 4 gives {2, 0, 2}.
        if(mSize==0){
            return new int[3];
        }
        int startIndex = 0;
        int sectionSize = sectionSize();
        for (int i = 0; i < sectionSize; i++) {
            int rowSize = CollectionUtils.getOrDefault(mRowSizes, i, 0);
            if (index < (startIndex + rowSize)) {
                return new int[]{i, index - startIndex, rowSize};
            }
            startIndex += rowSize;
        }
        // Reached when index is at or beyond mSize.
        throw new IndexOutOfBoundsException("index:" + index + "  mSize:" + mSize+" mRowSizes:" + mRowSizes);
    }

    /**
     * Sums the cached row counts of the sections before section, giving the flat index of its
     * first row; with [3,1,2], section 2 starts at 4.
     */
    public int getStartIndex(int section) {
        int startIndex = 0;
        for (int i = 0; i < section; i++) {
            int rowSize = CollectionUtils.getOrDefault(mRowSizes, i, 0);
            startIndex += rowSize;
        }
        return startIndex;
    }


    /**
     * Returns the raw section element, bypassing the flat-row get(); because of the unchecked
     * cast, a wrong D only fails with ClassCastException where the caller uses the result.
     */
    public <D> D getSectionData(int position) {
        return (D) super.get(position);
    }


    @Override
    public boolean addAll(Collection<?> collection) {
        // The cache is rebuilt only when elements were actually added.
        if (super.addAll(collection)) {
            updateSize();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void clear() {
        super.clear();
        mSize=0;
        mRowSizes.clear();
    }

    /**
     * Rebuilds the cache from scratch. Call it after a SectionSource's rowSize() changes, since
     * get() and size() otherwise use the old counts.
     */
    public void updateSize() {
        int sectionSize = sectionSize();
        mRowSizes.clear();
        mSize = 0;
        Object sectionData;
        for (int i = 0; i < sectionSize; i++) {
            sectionData = getSectionData(i);
            int rowCount = sectionRowCount(sectionData);
            mRowSizes.add(rowCount);
            mSize += rowCount;
        }
    }

    private int sectionRowCount(Object sectionData) {
        if (sectionData instanceof SectionSource) {
            return ((SectionSource) sectionData).rowSize();
        } else {
            return 1;
        }
    }

    public interface SectionSource {
        int rowSize();

        Object getRow(int row);
    }
}
