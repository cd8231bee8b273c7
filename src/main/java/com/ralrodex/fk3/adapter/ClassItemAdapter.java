/*
 * An adapter whose rows all use a single holder class, created by reflection through its
 * no-argument constructor. A null class or a failed instantiation yields a null holder.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;

/**
 * 不需要处理复杂逻辑的适配器
 * 通过holder类反射创建BaseItemHolder实例
 * */
public class ClassItemAdapter<D> extends BaseListAdapter<D> {
    private Class<? extends  BaseItemHolder> holderClass;
    public ClassItemAdapter(Activity activity, Class<? extends BaseItemHolder> holderClass) {
        super(activity);
        this.holderClass = holderClass;
    }

    @Override
    protected BaseItemHolder createViewHolder(int position) {
        if (holderClass == null) { return null; }
        try {
            // Without an accessible no-argument constructor, the exception is printed and null is
            // returned.
            return holderClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
