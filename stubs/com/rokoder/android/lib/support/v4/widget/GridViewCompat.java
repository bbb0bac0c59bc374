// Stand-in for rokoder's GridViewCompat (library not served by Maven). That library back-ported
// GridView's choice mode and checked-item API to old Android; the platform GridView that this app
// now runs on already has setChoiceMode, getCheckedItemCount, getCheckedItemPosition(s) and
// CHOICE_MODE_*, so the subclass only needs its constructors.
package com.rokoder.android.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewCompat extends GridView {

    public GridViewCompat(Context context) {
        super(context);
    }

    public GridViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
