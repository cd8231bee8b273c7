/*
 * Maps a card type and level to the assets used to show the card: Lottie animation file names,
 * their image asset folders, static level drawables and a share drawable. Each public method
 * switches on type and passes level to a per-type helper. An unknown type yields an empty string
 * or 0. An unknown level yields an empty animation file name but falls back to the level-0
 * drawable for static images.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import com.ralrodex.cm.R;

// card type: 1 urge card, 2 read card, 3 gold card
public class CardResourceUtils {
    /**
     * Animation files exist only for levels 1 to 5; level 0 or any other level gives an empty
     * name. MedalDetailPage uses getLevelDrawable instead when the level is 0.
     */
    public static String getAnimationFile(int type, int level) {
        switch (type) {
            case 1:
                return getCallLevelFile(level);
            case 2:
                return getReadLevelFile(level);
            case 3:
                return getKrLevelFile(level);
        }
        return "";
    }

    /**
     * An unknown type returns 0 rather than a drawable id.
     */
    public static int getLevelDrawable(int type, int level) {
        switch (type) {
            case 1:
                return getCallDrawable(level);
            case 2:
                return getReadDrawable(level);
            case 3:
                return getKrDrawable(level);
        }
        return 0;
    }

    /**
     * Returns a folder with its trailing slash, given to LottieAnimationView.setImageAssetsFolder
     * so the images an animation references are loaded from that asset subfolder.
     */
    public static String getAnimationFolder(int type) {
        switch (type) {
            case 1:
                return "callimages/";
            case 2:
                return "raedimages/";
            case 3:
                return "kr_images/";
        }
        return "";
    }

    /**
     * Independent of level: there is one share drawable per type, and an unknown type gives 0.
     */
    public static int getShareDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.a5_share;
            case 2:
                return R.drawable.r5_share;
            case 3:
                return R.drawable.k5_share;
        }
        return 0;
    }

    /**
     * The returned names must match asset file names exactly, character for character.
     */
    private static String getCallLevelFile(int level) {
        switch (level) {
            case 1:
                return "call_level1.json";
            case 2:
                return "call_level2.json";
            case 3:
                return "call_lvell3.json";
            case 4:
                return "call_level4.json";
            case 5:
                return "call_level5.json";
        }
        return "";
    }

    private static String getKrLevelFile(int level) {
        switch (level) {
            case 1:
                return "kr_level1.json";
            case 2:
                return "kr_level2.json";
            case 3:
                return "kr_lvell3.json";
            case 4:
                return "kr_level4.json";
            case 5:
                return "kr_level5.json";
        }
        return "";
    }

    private static String getReadLevelFile(int level) {
        switch (level) {
            case 1:
                return "read_level1.json";
            case 2:
                return "read_level2.json";
            case 3:
                return "read_lvell3.json";
            case 4:
                return "read_level4.json";
            case 5:
                return "read_level5.json";
        }
        return "";
    }

    /**
     * Levels 0 to 5 map to r0 through r5; any other level, such as -1 or 6, falls back to r0.
     */
    private static int getReadDrawable(int level) {
        switch (level) {
            case 0:
                return R.drawable.r0;
            case 1:
                return R.drawable.r1;
            case 2:
                return R.drawable.r2;
            case 3:
                return R.drawable.r3;
            case 4:
                return R.drawable.r4;
            case 5:
                return R.drawable.r5;
        }
        return R.drawable.r0;
    }

    /**
     * Same mapping for type 1, falling back to a0.
     */
    private static int getCallDrawable(int level) {
        switch (level) {
            case 0:
                return R.drawable.a0;
            case 1:
                return R.drawable.a1;
            case 2:
                return R.drawable.a2;
            case 3:
                return R.drawable.a3;
            case 4:
                return R.drawable.a4;
            case 5:
                return R.drawable.a5;
        }
        return R.drawable.a0;
    }

    /**
     * Same mapping for type 3, falling back to k0.
     */
    private static int getKrDrawable(int level) {
        switch (level) {
            case 0:
                return R.drawable.k0;
            case 1:
                return R.drawable.k1;
            case 2:
                return R.drawable.k2;
            case 3:
                return R.drawable.k3;
            case 4:
                return R.drawable.k4;
            case 5:
                return R.drawable.k5;
        }
        return R.drawable.k0;
    }
}
