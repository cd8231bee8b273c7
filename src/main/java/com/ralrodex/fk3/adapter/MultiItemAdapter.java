/*
 * An adapter for mixed item kinds that maps each item's multi-item type to a compact view type and
 * a holder class. View types are handed out in the order their types first appear. LayoutItem rows
 * get a holder that inflates the type as a layout. Other types use a class registered through
 * putViewHolderConfig, or else one supplied by Injector's host. Registration is accepted only
 * until the first holder is created.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;
import android.util.SparseArray;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MultiItemAdapter extends BaseListAdapter<MultiItem> {
    private int viewTypeCount;
    private SparseArray<Class<? extends BaseItemHolder<? extends MultiItem>>> viewHolderConfigs;
    private ArrayList<Integer> multiItemTypeIndexes = new ArrayList<>();
    private boolean canPutConfig = true;

    public MultiItemAdapter(Activity activity, int viewTypeCount) {
        super(activity);
        this.viewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        long t1 = System.currentTimeMillis();
        int multiItemType = getItemMultiType(position);
        // 以MultiType的实际出现，顺序作为ViewType
        int viewType = multiItemTypeIndexes.indexOf(multiItemType);
        if (viewType < 0) {
            viewType = multiItemTypeIndexes.size();
            multiItemTypeIndexes.add(multiItemType);
        }
        long t2 = System.currentTimeMillis();
        // A warning is logged when the lookup takes more than one millisecond.
        if ((t2 - t1) > 1) {
            LogUtils.warn(TAG, "getItemViewType consume time : " + (t2 - t1) + "   position:" + position + "  multiItemType:" + multiItemType);
            LogUtils.info(TAG, "  mMultiItemTypeIdx:" + multiItemTypeIndexes);
        }
        return viewType;
    }

    protected int getItemMultiType(int position) {
        return getItem(position).getMultiItemType();
    }

    @Override
    public void setData(List<? extends MultiItem> list) {
        super.setData(list);
    }

    @Override
    protected BaseItemHolder createViewHolder(int position) {
        // Once any holder is built, later putViewHolderConfig calls are rejected, so configs must
        // be registered before the list first draws.
        canPutConfig = false;
        MultiItem info = getItem(position);
        if(info instanceof LayoutItem) {
            int layoutType = ((LayoutItem) info).getLayoutType();
            return new LayoutItemHolder(layoutType);
        }
        int multiItemType = info.getMultiItemType();
        try {
            // Any failure, such as no class found for the type or no usable constructor, is logged
            // and yields null.
            return (BaseItemHolder) getViewHolderClass(multiItemType).newInstance();
        } catch (Exception e) {
            LogUtils.error(TAG, "createViewHolder fail !! multiItemType:" + multiItemType, e);
            return null;
        }
    }

    private Class<?> getViewHolderClass(int multiItemType) {
        Class<?> viewHolderClass = viewHolderConfigs != null ? viewHolderConfigs.get(multiItemType) : null;
        // A locally registered class takes precedence over the host's class for the same type.
        return viewHolderClass == null ? Injector.getHost().getItemHolderClass(multiItemType) : viewHolderClass;
    }

    public void putViewHolderConfig(int multiType, Class<? extends BaseItemHolder<? extends MultiItem>> holder) {
        // A null holder class is also rejected, and only a warning is logged.
        if(canPutConfig && holder != null) {
            if(viewHolderConfigs == null) {
                viewHolderConfigs = new SparseArray<>();
            }
            viewHolderConfigs.put(multiType, holder);
        } else {
            LogUtils.warn(TAG, "putViewHolderConfig invalid!  mIsCanPutConfig:" + canPutConfig + "  viewHolderClass:" + holder);
        }
    }
}
