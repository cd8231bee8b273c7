package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for TuSDK's TuCameraFilterView (not served by any registry): the camera's filter bar.
 * The filter engine is not here, so there are no filters to load.
 */
public class TuCameraFilterView extends FrameLayout {

    public TuCameraFilterView(Context context) {
        super(context);
    }

    /** Loads the filters the SDK is set up with: none here. */
    public void loadFilters() {
        Log.i("TuCameraFilterView", "no filters: the filter engine is not available");
    }
}
