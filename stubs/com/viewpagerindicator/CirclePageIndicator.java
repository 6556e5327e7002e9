package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator), which the
 * registry serves only as an apklib. The app only binds the view from its layout and calls nothing
 * on it, so it is a plain view.
 */
public class CirclePageIndicator extends View {

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // Draws nothing, unlike the library's view, which draws one circle per page.
        super(context, attrs);
    }
}
