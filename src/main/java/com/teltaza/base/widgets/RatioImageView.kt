/*
 * Declares RatioImageView in the widgets package, with no body shown.
 */
package com.teltaza.base.widgets

class RatioImageView
