/*
 * Base row holder for BaseListAdapter. The adapter creates the holder, links itself to it, calls
 * createView once, and then calls bind for each position and item the row shows. bind stores these
 * values and runs onBind. Views found through findView2 forward their clicks to the adapter's item
 * click listener along with this holder. Extras put on the adapter are read back here with type
 * checks and defaults.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;
import android.view.View;

import com.teltaza.base.widgets.delegate.ClickBinder;

public abstract class BaseItemHolder<D> extends ClickBinder {
    protected BaseListAdapter<D> adapter;
    protected int position;
    protected D data;
    private View.OnClickListener clickListener;

    protected abstract View createView(Activity activity);

    protected abstract void onBind();

    public void setAdapter(BaseListAdapter<D> adapter) {
        this.adapter = adapter;
    }

    /**
     * This is final so subclasses cannot skip storing position and data before onBind reads them.
     */
    public final void bind(int position, D data) {
        this.position = position;
        this.data = data;
        onBind();
    }

    /**
     * check内部封装的 {@link #getClickListener()} click，会调用adapter的点击事件
     * */
    protected <V extends View> V findView2(View root, int resId) {
        View view = findView(root, resId);
        if (view != null) {
            view.setOnClickListener(getClickListener());
        }
        return (V) view;
    }

    /**
     * One listener is created lazily and shared by every view wired through findView2. It reads
     * the adapter's listener at click time, so a listener set after binding still fires.
     */
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getOnItemClickListener() != null) {
                        adapter.getOnItemClickListener().onItemClick(v, BaseItemHolder.this);
                    }
                }
            };
        }
        return clickListener;
    }

    public int getPosition() {
        return position;
    }

    public D getData() {
        return data;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public <A> A getExtra(String key) {
        return adapter == null ? null : (A) adapter.getExtra(key);
    }

    public String getStringExtra(String key) {
        Object o = getExtra(key);
        // Any non-String value, a missing key or an absent adapter gives an empty string.
        return o instanceof String ? (String) o : "";
    }

    public boolean getBooleanExtra(String key, boolean defValue) {
        Object o = getExtra(key);
        // A missing key or a value of another type, such as an Integer 1, returns defValue.
        return o instanceof Boolean ? (boolean) o : defValue;
    }

    protected int getIntExtra(String key, int defValue) {
        Object o = getExtra(key);
        return o instanceof Integer  ? (int) o : defValue;
    }
}
