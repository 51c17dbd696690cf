package com.bralerix.widget.viewpagerindicator;

/**
 * One entry of a RecyclerViewIndicator, such as a GIF tag: the name its tab shows.
 */
public interface IndicatorItem {
    /**
     * Shown as the tab's text exactly as returned.
     */
    String getName();
}
