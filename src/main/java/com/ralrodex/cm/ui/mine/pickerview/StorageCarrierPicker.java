/*
 * Builds the view used to choose where storage goes. It holds a two-row list: internal phone
 * storage at index 0 and the SD card at index 1. Each row shows a label, free space and path. The
 * row matching the saved card_storage_location preference starts marked. A tap moves the mark and
 * updates currentIndex. Callers use hasChanged and getSelectedIndex to act on the choice; the
 * preference itself is never written here.
 */
package com.ralrodex.cm.ui.mine.pickerview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.info.OfflineTaskInfo;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StorageUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 存储位置选择
 */
public class StorageCarrierPicker extends ClickBinder {
    private View rootView;
    private ListView listView;
    private StorageCarrierAdapter adapter;
    private List<OfflineTaskInfo> storages;
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_SDCARD = 1;
    /**
     * Relative path built with the platform separator.
     */
    public static final String CARD_DIR = "storage" + File.separator + "cards";
    private Activity activity;
    //标识当前选择的位置 0-内置 1-外置
    private int currentIndex = 0;
    //原始位置坐标
    private int originalIndex = 0;
    /**
     * initView must run first: it sets activity, which loadStorages reads, and creates the adapter
     * that bindData fills.
     */
    public StorageCarrierPicker(Activity activity) {
        initView(activity);
        bindData();

    }

    /**
     * 初始化布局view
     */
    private void initView(Activity activity) {
        this.activity = activity;
        rootView = ViewUtils.inflate(activity, R.layout.storage_carrier_select);
        listView = (ListView) findView(rootView, R.id.storage_list);
        adapter = new StorageCarrierAdapter(this.activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // loadStorages builds the new list into the field itself and does not read its argument,
        // so the adapter receives the freshly built list.
        loadStorages(storages);
        adapter.updateData(storages);
    }

    public View getRootView() {
        return rootView;
    }

    private void loadStorages(List<OfflineTaskInfo> storages) {
        this.storages = new ArrayList<>();
        OfflineTaskInfo phoneStorage = new OfflineTaskInfo();
        // Inserting at TYPE_PHONE and then TYPE_SDCARD makes each row's position equal its type
        // constant.
        this.storages.add(TYPE_PHONE, phoneStorage);
        OfflineTaskInfo sdcardStorage = new OfflineTaskInfo();
        this.storages.add(TYPE_SDCARD, sdcardStorage);
        // 设置手机内存
        phoneStorage.url = activity.getResources().getString(R.string.storage_path_phone);
        String intSdcard = StorageUtils.getInternalStoragePath();
        File file = new File(intSdcard);
        // The directory is created if it is missing. If it still does not exist, getUsableSpace
        // returns 0 and the row shows zero free space.
        if (!file.exists()) {
            file.mkdirs();
        }
        phoneStorage.path = ViewUtils.getString(R.string.storage_free,
                new Object[]{StorageUtils.formatFileSize(file.getUsableSpace())});
        phoneStorage.name = intSdcard;
        // 设置TF卡
        sdcardStorage.url = activity.getResources().getString(R.string.storage_path_sdcard);
        String sdcardPath = StorageUtils.getSdcardPath();
        file = new File(sdcardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        sdcardStorage.path = ViewUtils.getString(R.string.storage_free,
                new Object[]{StorageUtils.formatFileSize(file.getUsableSpace())});
        sdcardStorage.name = StorageUtils.getSdcardPath();
        // Only the exact value "internal" selects the phone. A missing preference also defaults to
        // "internal", while any other value, including an empty one, selects the SD card.
        String location = SpUtils.getStringWithDefault("card_storage_location", "internal");
        if (StringUtils.isEquals("internal", location)) {
            originalIndex = TYPE_PHONE;
            currentIndex = TYPE_PHONE;
            phoneStorage.finished = true;
            sdcardStorage.finished = false;
        } else {
            originalIndex = TYPE_SDCARD;
            currentIndex = TYPE_SDCARD;
            phoneStorage.finished = false;
            sdcardStorage.finished = true;
        }
    }
    /**
     * item对应position的点击事件监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against taps before the list exists.
            if (storages == null) {
                return;
            }
            // Clearing every flag and then setting the tapped one keeps exactly one row marked.
            Iterator<OfflineTaskInfo> iterator = storages.iterator();
            while (iterator.hasNext()) {
                OfflineTaskInfo storage = iterator.next();
                storage.finished = false;
            }
            storages.get(position).finished = true;
            // The adapter copies the list again, so the redraw reflects the new flags.
            adapter.updateData(storages);
            currentIndex = position;
        }
    };

    /**
     * 判断选择是否有变化
     */
    public boolean hasChanged() {
        // Compares the current choice with the one loaded from the preference. Tapping away and
        // back to the original row reports no change.
        return currentIndex != originalIndex;
    }

    /**
     * 当前选择的位置
     */
    public int getSelectedIndex() {
        return currentIndex;
    }

}
