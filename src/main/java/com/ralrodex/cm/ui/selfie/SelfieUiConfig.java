package com.ralrodex.cm.ui.selfie;

/**
 * How the selfie camera screen is dressed.
 */
public class SelfieUiConfig {

    /**
     * The camera screen has its title bar, with the flash and explain buttons.
     */
    public static final boolean toolbarEnabled = true;

    /**
     * The camera preview is drawn under the status bar, and the title bar is moved below it.
     */
    public static final boolean immersiveEnabled = true;
}
