/*
 * Builds the view that GuideView adds for each pending tip.
 */
package com.dalbetix.guide;

import android.view.View;

public interface DescriptionArea {
    View createView(GuideView.MyTipInfo info);
}
