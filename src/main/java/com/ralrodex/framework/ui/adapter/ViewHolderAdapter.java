/*
 * Rows are bound in getView: a new row gets a fresh renderer built by reflection plus a controller
 * stored as the view's tag, a recycled row reuses the controller from its tag, and every call then
 * hands the current item to that controller. setData replaces the whole item list and refreshes
 * the list.
 */
package com.ralrodex.framework.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are all shown by one {@link ItemRenderer} class, made through its
 * no-argument constructor, each with its own {@link ListDataController}.
 */
public class ViewHolderAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final Class<? extends ItemRenderer> rendererClass;
    /**
     * The adapter holds its own copy of the references, so later changes to the caller's list do
     * not alter the rows until setData is called again.
     */
    private final List<T> dataList = new ArrayList<>();

    public ViewHolderAdapter(Activity activity, Class<? extends ItemRenderer> rendererClass) {
        this.activity = activity;
        this.rendererClass = rendererClass;
    }

    /**
     * A null list clears all rows; notifyDataSetChanged runs in both cases so the list redraws.
     */
    public void setData(List<? extends T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever setData reorders or replaces
        // items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListDataController controller;
        if (convertView == null) {
            ItemRenderer renderer;
            try {
                // newInstance needs an accessible no-argument constructor; its checked failures
                // become an unchecked IllegalStateException naming the renderer class.
                renderer = rendererClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + rendererClass.getName(), e);
            }
            controller = new ListDataController(renderer);
            convertView = renderer.getView(activity, parent, controller);
            // The tag is what lets a recycled row recover its controller, so the cast below holds
            // only for views this adapter created.
            convertView.setTag(controller);
        } else {
            controller = (ListDataController) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so a reused row always shows the item at
        // its current position.
        controller.setItemData(0, getItem(position));
        return convertView;
    }
}
