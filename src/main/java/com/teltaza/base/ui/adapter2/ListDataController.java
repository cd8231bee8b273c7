package com.teltaza.base.ui.adapter2;

import android.os.SystemClock;

import com.teltaza.base.ui.adapter.IAdapter;
import com.teltaza.base.ui.adapter.ItemDataSetter;

import java.util.List;

/**
 * Holds the data of a list item and dispatches it to its renderer.
 */
 public class ListDataController<D> implements ItemDataSetter {

    /**
     * Zero means never set; setItemData treats it as the first update.
     */
    private long lastUpdateTime      = 0;

    /**
     * Renderer that receives the bound data.
     */
    protected ItemRenderer renderer;
    private int viewType;
    private D data;

    private IAdapter adapter;
    private boolean needsUpdate;

    public ListDataController(ItemRenderer renderer) {
        this.renderer = renderer;
    }

    public ListDataController setNeedsUpdate(boolean update) {
        needsUpdate = update;
        return this;
    }

    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * True when the caller's timestamp predates the last data change.
     */
    public final boolean isExpired(long updateTime) {
        return updateTime < lastUpdateTime;
    }

    /**
     * A stale timestamp forces a full adapter refresh; otherwise the current data is rebound.
     */
    public final boolean refreshIfExpired(long updateTime) {
        if (isExpired(updateTime)) {
            notifyAdapterChanged();
            return true;
        } else {
            dispatchData(false, false, false);
            return false;
        }
    }

    public final void notifyAdapterChanged() {
        // Requires setAdapter first; with a null adapter this throws a NullPointerException.
        adapter.notifyDataSetChanged();
    }

    /** Same as {@link #notifyAdapterChanged()}. */
    public final void refreshList() {
        notifyAdapterChanged();
    }

    /**
     * Re-applies the current view type and data.
     *
     * @see #renderer
     */
    public final void refresh() {
        setItemData(viewType, data);
    }

    public final int getItemCount() {
        return adapter.getItemCount();
    }

    public final D getData() {
        return data;
    }

    public final int getViewType() {
        return viewType;
    }

    public final List<?> getList() {
        return adapter.getDataList();
    }

    /**
     * The item's position in the adapter's list, -1 when its data is not in the list.
     */
    public final int getPosition() {
        return getList().indexOf(data);
    }

    public void dispatchData(
        boolean isFirst, boolean viewTypeChanged, boolean dataChanged) {
        renderer.bind(getData());
    }

    public void onUpdate() { }

    /**
     * The item's view was clicked.
     */
    public void onItemClick() {
        onClick();
    }

    /**
     * Called by {@link #onItemClick()}; subclasses handle the click here or there.
     */
    public void onClick() {
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public void setAdapter(IAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setItemData(int viewType, Object data) {
        // Data is compared by reference, so mutating the same object in place is not a change.
        boolean viewTypeChanged = viewType != this.viewType,
            dataChanged = data != this.data, isFirst = lastUpdateTime == 0;
        // The timestamp only advances on a real change or the first call.
        if (dataChanged || viewTypeChanged || isFirst) {
            this.viewType = viewType;
            this.data = (D)data;
            lastUpdateTime = elapsedRealtime();
        }
        // Runs even when nothing changed, so the renderer rebinds on every call.
        dispatchData(isFirst, viewTypeChanged, dataChanged);
    }

    public interface ControllerFactory<V extends ItemRenderer> {
        ListDataController createController(V itemRenderer);
    }

    public interface ControllerCreator {
        ListDataController create(ItemRenderer itemRenderer);
    }
}
