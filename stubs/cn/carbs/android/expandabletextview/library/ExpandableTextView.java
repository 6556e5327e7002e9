package cn.carbs.android.expandabletextview.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for ExpandableTextView (cn.carbs.android.expandabletextview.library), which no registry
 * serves: a TextView shown whole (q) or cut to a few lines ending in an ellipsis (t). A tap on a
 * cut text shows it whole.
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (getMaxLines() == COLLAPSED_LINES) {
                q();
            }
        });
    }

    /** Shows the whole text. */
    public void q() {
        setEllipsize(null);
        setMaxLines(Integer.MAX_VALUE);
    }

    /** Cuts the text to its first lines. */
    public void t() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
    }
}
