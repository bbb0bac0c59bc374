// Stand-in for the QuickScroll fast scroller (library not served by Maven): a thin vertical bar
// beside a list. Touching or dragging it maps the touch height to a list position, moves the list
// there and shows the Scrollable's indicator text next to the finger.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

public class QuickScroll extends View {

    private ListView listView;
    private Scrollable scrollable;
    /** 0 draws only the indicator while touched; any other type also draws a handlebar. */
    private int type;
    private int handleInactive = Color.GRAY;
    private int handleActive = Color.DKGRAY;
    private int handleStroke = Color.DKGRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private float touchY;
    private String indicator;

    public QuickScroll(Context context) {
        super(context);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** style is kept for the caller's sake; this scroller has one look. */
    public void init(int type, ListView listView, Scrollable scrollable, int style) {
        this.type = type;
        this.listView = listView;
        this.scrollable = scrollable;
        invalidate();
    }

    public void setHandlebarColor(int inactive, int activated, int activeStroke) {
        handleInactive = inactive;
        handleActive = activated;
        handleStroke = activeStroke;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || scrollable == null || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                touchY = Math.max(0, Math.min(getHeight() - 1, event.getY()));
                moveTo(touchY / getHeight());
                break;
            default:
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    private void moveTo(float fraction) {
        int count = listView.getCount();
        if (count == 0) {
            indicator = null;
            return;
        }
        int position = Math.min(count - 1, (int) (fraction * count));
        int group = position;
        if (listView instanceof ExpandableListView) {
            long packed = ((ExpandableListView) listView).getExpandableListPosition(position);
            group = ExpandableListView.getPackedPositionGroup(packed);
        }
        indicator = scrollable.getIndicatorForPosition(position, group);
        listView.setSelection(scrollable.getScrollPosition(position, group));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Unlike the library, which follows the list's scrolling, this stub does not listen to the
        // list, so the resting bar moves only when this view happens to redraw.
        if (type != 0 && listView != null && listView.getCount() > 0) {
            float y = touching ? touchY
                    : getHeight() * (float) listView.getFirstVisiblePosition() / listView.getCount();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(touching ? handleActive : handleInactive);
            canvas.drawRect(w - 12, y - 20, w, y + 20, paint);
            if (touching) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(handleStroke);
                canvas.drawRect(w - 12, y - 20, w, y + 20, paint);
            }
        }
        if (touching && indicator != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(32);
            float textWidth = paint.measureText(indicator);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(w - textWidth - 40, touchY - 30, w - 16, touchY + 14, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(indicator, w - textWidth - 28, touchY + 2, paint);
        }
    }
}
