package app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for the big name and title texts, which the Font helpers style.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
