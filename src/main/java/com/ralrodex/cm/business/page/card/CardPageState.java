package com.ralrodex.cm.business.page.card;

/**
 * What the card tome pages hand one another: the tome list's tapped position (CartoonCardsFragment),
 * whether the tome details page was left with the back key, and the cover chosen there, kept in
 * CoverStore with the QR code the server gave with it.
 */
public class CardPageState {

    /**
     * Adapter position of the tome last opened from the tome list.
     */
    public static int clickPos;

    /**
     * True once the tome details page was left with the back key rather than by setting a cover.
     */
    public static boolean backPressed;

    public static void setCoverImage(String coverUrl) {
        CoverStore.setCoverUrl(coverUrl);
    }

    public static String getCover() {
        return CoverStore.getCoverUrl();
    }

    public static String getQrcodeUrl() {
        return CoverStore.getCoverQrcodeUrl();
    }
}
