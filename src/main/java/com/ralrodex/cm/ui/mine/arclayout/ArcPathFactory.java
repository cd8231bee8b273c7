package com.ralrodex.cm.ui.mine.arclayout;

import android.graphics.Path;

/**
 * The shape a crescent container cuts from its bottom edge: the two corners under an arc that
 * bows down to touch the bottom in the middle. The arc's depth follows the height the view was
 * first measured at, so stretching the view does not deepen the curve.
 */
final class ArcPathFactory {

    /** The arc is this fraction of the first measured height deep. */
    private static final float DEPTH_RATIO = 1 / 8f;

    private ArcPathFactory() {
    }

    static Path createPath(int width, int height, int initialHeight) {
        float depth = initialHeight * DEPTH_RATIO;
        Path path = new Path();
        path.moveTo(0, height - depth);
        // The middle of a quadratic curve lies halfway between the control point and the chord,
        // so a control point one depth below the bottom puts the arc's lowest point on the bottom.
        path.quadTo(width / 2f, height + depth, width, height - depth);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        return path;
    }
}
