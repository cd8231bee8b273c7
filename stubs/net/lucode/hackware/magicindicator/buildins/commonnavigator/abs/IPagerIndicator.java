package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the MagicIndicator library's IPagerIndicator (not served by any registry): the
 * mark that shows which title is selected, told where the titles are and how the pages move.
 */
public interface IPagerIndicator {

    /** The bounds of the titles, in order, in the navigator's coordinates. */
    void onTitlesLaidOut(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
