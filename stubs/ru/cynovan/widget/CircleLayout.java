// Stand-in for ru.cynovan's CircleLayout (library not served by Maven): a ViewGroup that places its
// children evenly on a ring around its centre. Attributes come from this package's R
// (styleable CircleLayout); layoutMode takes the values R.id.normal or R.id.pie, and in pie mode
// sliceDivider is drawn between neighbouring children.
package ru.cynovan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CircleLayout extends ViewGroup {

    private float innerRadius;
    private float angleOffset;
    private float angleRange = 360;
    private int layoutMode = R.id.normal;
    private Drawable sliceDivider;
    private int dividerWidth;
    /** Id of the child placed in the centre instead of on the ring; 0 for none. */
    private int innerCircleId;

    public CircleLayout(Context context) {
        this(context, null);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLayout);
        innerRadius = a.getDimension(R.styleable.CircleLayout_innerRadius, 0);
        angleOffset = a.getFloat(R.styleable.CircleLayout_angleOffset, 0);
        angleRange = a.getFloat(R.styleable.CircleLayout_angleRange, 360);
        layoutMode = a.getInt(R.styleable.CircleLayout_layoutMode, R.id.normal);
        sliceDivider = a.getDrawable(R.styleable.CircleLayout_sliceDivider);
        dividerWidth = a.getDimensionPixelSize(R.styleable.CircleLayout_dividerWidth, 1);
        innerCircleId = a.getResourceId(R.styleable.CircleLayout_innerCircle, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private int ringCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() != innerCircleId || innerCircleId == 0) {
                n++;
            }
        }
        return n;
    }

    private float outerRadius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float cx = getPaddingLeft() + (r - l - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (innerRadius + outerRadius()) / 2f;
        float step = angleRange / Math.max(1, ringCount());
        int slot = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float x = cx, y = cy;
            if (innerCircleId == 0 || child.getId() != innerCircleId) {
                double angle = Math.toRadians(angleOffset + step * (slot++ + 0.5f));
                x += (float) (radius * Math.cos(angle));
                y += (float) (radius * Math.sin(angle));
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(Math.round(x - w / 2f), Math.round(y - h / 2f),
                    Math.round(x + w / 2f), Math.round(y + h / 2f));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = ringCount();
        if (layoutMode != R.id.pie || sliceDivider == null || n < 2) {
            return;
        }
        int cx = getWidth() / 2, cy = getHeight() / 2;
        float step = angleRange / n;
        for (int i = 0; i < n; i++) {
            canvas.save();
            canvas.rotate(angleOffset + step * i, cx, cy);
            sliceDivider.setBounds(cx + (int) innerRadius, cy - dividerWidth / 2,
                    cx + (int) outerRadius(), cy + dividerWidth - dividerWidth / 2);
            sliceDivider.draw(canvas);
            canvas.restore();
        }
    }
}
