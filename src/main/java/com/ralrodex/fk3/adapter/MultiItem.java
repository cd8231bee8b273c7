/*
 * A contract for list items that report an integer type, which MultiItemAdapter uses to choose the
 * view type and holder.
 */
package com.ralrodex.fk3.adapter;

public interface MultiItem {
    /**
     * @return item的类型，用于确定视图类型和对应的holder
     * */
    int getMultiItemType();
}
