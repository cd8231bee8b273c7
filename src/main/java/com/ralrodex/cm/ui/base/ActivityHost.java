package com.ralrodex.cm.ui.base;

import android.app.Activity;

/**
 * A page that lives in an activity: an activity itself, or a fragment that answers with its host.
 */
public interface ActivityHost {

    Activity getHostActivity();
}
