/*
 * Sets up the TuSdk camera SDK and records whether setup succeeded. init binds the SDK context,
 * registers the app key and loads filters at most once per process, and isInitialized reports the
 * outcome.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;

import com.ralrodex.cm.R;
import com.teltaza.base.tools.AppConfig;

import java.lang.reflect.Field;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.impl.components.camera.TuCameraFilterView;

public class BeautyCameraSdkManager {
    private static final String TAG = "BeautyCameraSdkManager";
    private static volatile boolean filtersLoaded;
    /**
     * 是否已经初始化过了
     */
    private static volatile boolean initialized;

    /**
     * 初始化
     */
    public static void init(Context context) {
        try {
            TuSdkContext tuSdk = TuSdkContext.init(context.getApplicationContext());
            // Let the SDK resolve its resources through the app's R class
            Field f = tuSdk.getClass().getDeclaredField("c");
            // Any exception here, including a failed lookup of the declared field, jumps to the
            // catch. TuSdk.init and filter loading are then skipped and initialized ends up false.
            f.setAccessible(true);
            f.set(tuSdk, R.class);

            TuSdk.init(context.getApplicationContext(), AppConfig.instance.getTuSdkAppKey());

            // filtersLoaded survives later init calls, so a repeated init redoes the SDK setup but
            // builds the filter view only once.
            if (!filtersLoaded) {
                TuCameraFilterView filterView = new TuCameraFilterView(context);
                filterView.loadFilters();
                filtersLoaded = true;
            }
            initialized = true;
        } catch (Exception e) {
            initialized = false;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
