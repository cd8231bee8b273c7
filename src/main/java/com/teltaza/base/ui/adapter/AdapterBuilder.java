package com.teltaza.base.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a multi-type adapter: each data class is shown by an item view class ({@link AbsItemView}
 * or {@link ItemRenderer}), optionally with a listener. When only the item view class is given,
 * its data class is read from the item view's type argument.
 * {@link #build(Activity)} makes a ListView adapter, {@link #buildRecyclerAdapter(Activity)} a
 * RecyclerView adapter.
 */
public class AdapterBuilder {
    private final ItemViewHelper helper = new ItemViewHelper();
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<ItemListener<?>> listeners = new ArrayList<>();
    private List<Object> dataList;
    private Fragment fragment;

    public AdapterBuilder addHolder(Class<?> dataClass, Class<?> itemClass) {
        return add(dataClass, itemClass, null);
    }

    public AdapterBuilder addHolder(Class<?> itemClass) {
        return add(findDataClass(itemClass), itemClass, null);
    }

    public AdapterBuilder addHolder(Class<?> itemClass, ItemListener<?> listener) {
        return add(findDataClass(itemClass), itemClass, listener);
    }

    private AdapterBuilder add(Class<?> dataClass, Class<?> itemClass, ItemListener<?> listener) {
        helper.add((Class<Object>) dataClass, itemClass, listener);
        itemClasses.add(itemClass);
        listeners.add(listener);
        return this;
    }

    /**
     * Shows one more data class with an item view class added before, with that item's listener.
     */
    public AdapterBuilder bindData(Class<?> dataClass, Class<?> itemClass) {
        int index = itemClasses.indexOf(itemClass);
        return add(dataClass, itemClass, index < 0 ? null : listeners.get(index));
    }

    /** Same as {@link #addHolder(Class, Class)}. */
    public AdapterBuilder putHolder(Class<?> dataClass, Class<?> itemClass) {
        return addHolder(dataClass, itemClass);
    }

    /** Same as {@link #addHolder(Class, Class)}. */
    public AdapterBuilder register(Class<?> dataClass, Class<?> itemClass) {
        return addHolder(dataClass, itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder register(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class, Class)}. */
    public AdapterBuilder registerItem(Class<?> dataClass, Class<?> itemClass) {
        return addHolder(dataClass, itemClass);
    }

    /** Same as {@link #addHolder(Class, Class)}. */
    public AdapterBuilder putItemClass(Class<?> dataClass, Class<?> itemClass) {
        return addHolder(dataClass, itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder putItemClass(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class, ItemListener)}. */
    public AdapterBuilder putItemClass(Class<?> itemClass, ItemListener<?> listener) {
        return addHolder(itemClass, listener);
    }

    /** Same as {@link #addHolder(Class, Class)}. */
    public AdapterBuilder addType(Class<?> dataClass, Class<?> itemClass) {
        return addHolder(dataClass, itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder add(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addItem(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addItemClass(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addItemView(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class, ItemListener)}. */
    public AdapterBuilder addItemView(Class<?> itemClass, ItemListener<?> listener) {
        return addHolder(itemClass, listener);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addItemViewClass(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addHolderView(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addHolderClass(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addRenderer(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder addAdHolder(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /** Same as {@link #addHolder(Class)}. */
    public AdapterBuilder setItemType(Class<?> itemClass) {
        return addHolder(itemClass);
    }

    /**
     * Makes the controller of each {@link ItemRenderer}; without it a plain ListDataController is used.
     */
    public AdapterBuilder setControllerCreator(ListDataController.ControllerCreator creator) {
        helper.setControllerCreator(creator);
        return this;
    }

    public AdapterBuilder setControllerFactory(final ListDataController.ControllerFactory<ItemRenderer> factory) {
        return setControllerCreator(new ListDataController.ControllerCreator() {
            @Override
            public ListDataController create(ItemRenderer itemRenderer) {
                return factory.createController(itemRenderer);
            }
        });
    }

    /** Same as {@link #setControllerCreator}. */
    public AdapterBuilder setListenerFactory(ListDataController.ControllerCreator creator) {
        return setControllerCreator(creator);
    }

    /** Same as {@link #setControllerCreator}. */
    public AdapterBuilder setHolderFactory(ListDataController.ControllerCreator creator) {
        return setControllerCreator(creator);
    }

    /** Same as {@link #setControllerCreator}. */
    public AdapterBuilder withBinder(ListDataController.ControllerCreator creator) {
        return setControllerCreator(creator);
    }

    /** Same as {@link #setControllerCreator}. */
    public AdapterBuilder setListener(ListDataController.ControllerCreator creator) {
        return setControllerCreator(creator);
    }

    /**
     * The list the adapter shows and keeps; a new empty list when not set.
     */
    public AdapterBuilder setDataList(List<?> dataList) {
        this.dataList = (List<Object>) dataList;
        return this;
    }

    /** Same as {@link #setDataList(List)}. */
    public AdapterBuilder withSection(List<?> dataList) {
        return setDataList(dataList);
    }

    /**
     * The page holding the list: when it is a {@link PageView}, items read it as the adapter's
     * current page.
     */
    public AdapterBuilder setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * A ListView (or GridView) adapter.
     */
    public ListAdapter2 build(Activity activity) {
        ListAdapter2 adapter = new ListAdapter2(activity, helper, getDataList());
        adapter.setCurPage(getPage());
        return adapter;
    }

    /** Same as {@link #build(Activity)}. */
    public ListAdapter2 buildListAdapter(Activity activity) {
        return build(activity);
    }

    /**
     * A RecyclerView adapter.
     */
    public MultiTypeAdapter buildRecyclerAdapter(Activity activity) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(activity, helper, getDataList());
        adapter.setCurPage(getPage());
        return adapter;
    }

    private List<Object> getDataList() {
        return dataList != null ? dataList : new ArrayList<Object>();
    }

    private PageView getPage() {
        return fragment instanceof PageView ? (PageView) fragment : null;
    }

    /**
     * The data class an item view class shows: the type argument D of its ItemRenderer&lt;B, D&gt;
     * or AbsItemView&lt;D&gt; super class, followed through the type arguments of the classes between.
     */
    private static Class<?> findDataClass(Class<?> itemClass) {
        Map<TypeVariable<?>, Type> args = new HashMap<>();
        for (Class<?> c = itemClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType pt = (ParameterizedType) superType;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] actual = pt.getActualTypeArguments();
            if (raw == ItemRenderer.class) {
                return toClass(actual[1], args);
            }
            if (raw == AbsItemView.class) {
                return toClass(actual[0], args);
            }
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            for (int i = 0; i < vars.length; i++) {
                next.put(vars[i], actual[i] instanceof TypeVariable ? args.get(actual[i]) : actual[i]);
            }
            args = next;
        }
        throw new IllegalArgumentException("no data type for " + itemClass.getName());
    }

    private static Class<?> toClass(Type type, Map<TypeVariable<?>, Type> args) {
        if (type instanceof TypeVariable) {
            type = args.get(type);
        }
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
