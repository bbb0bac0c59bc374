// Stand-in for QuickScroll's Scrollable interface (library not served by Maven): the adapter side
// of the fast scroller. Both methods get the flat list position and the group it falls in.
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** Text shown in the indicator while the scroller points at this position. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** List position that the list is moved to for this position. */
    int getScrollPosition(int childposition, int groupposition);
}
