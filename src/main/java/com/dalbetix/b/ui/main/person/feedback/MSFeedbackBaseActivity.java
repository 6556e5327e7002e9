/*
 * Base screen for the feedback steps: initViews2 shows the title bar with the feedback title and a
 * back icon that finishes the activity. The subclasses here call it first and then set their own
 * layout.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

public class MSFeedbackBaseActivity extends MBaseActivity2 {

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        getTitleLayout().setTitle(getResources().getString(R.string.feedbackzero_title));
        getTitleLayout().setLeftIconResource(R.drawable.vector_svg_back_black, this::onBackClicked);
    }
}
