/*
 * Shows the about screen under a title bar whose back arrow finishes the activity. initViews2 sets
 * the layout before binding listeners, because the rows are found by id in that layout. Both rows
 * share the one onClick dispatcher.
 */
package com.dalbetix.b.ui.account;

import com.dalbetix.b.R;
import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.ui.base.MBaseActivity2;

public class MSAboutActivity extends MBaseActivity2 {
  private void bindClickListeners() {
    findViewById(R.id.fl_version_container).setOnClickListener(this::onClick);
    findViewById(R.id.clicks_module).setOnClickListener(this::onClick);
  }

  private void onBackClicked(View view) {
    finish();
  }

  @Override
  protected void initViews2(Bundle savedInstanceState) {
    setTitleBarVisible(true);
    setContentView(R.layout.ac_about);
    getTitleLayout().setTitle(getString(R.string.txt_about));
    getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_back_orange_24dp, this::onBackClicked);
    bindClickListeners();
  }

  public void onClick(View v) {
    int viewId = v.getId();
    // The version row is matched so that its tap is consumed with no effect. Only the privacy row
    // navigates.
    if (viewId == R.id.fl_version_container) {
      // the version row has no action
    } else if (viewId == R.id.clicks_module) {
      // Opens the privacy settings screen on top of this one, so going back returns here.
      startActivity(MSPrivacySettingsActivity.createIntent(this));
    }
  }

  @Override
  protected int getTitleBarBackgroundColor() {
    return getResources().getColor(R.color.color_f5f5f5);
  }
}
