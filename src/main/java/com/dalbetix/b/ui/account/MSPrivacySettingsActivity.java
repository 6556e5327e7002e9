/*
 * Shows the privacy settings screen with a single LoadingSwitch, under a title bar whose back
 * arrow finishes the activity. initViews2 sets the layout, then finds the switch, then registers
 * its change listener, since the listener is attached to the found view.
 */
package com.dalbetix.b.ui.account;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.widget.LoadingSwitch;

public class MSPrivacySettingsActivity extends MBaseActivity2 {
  private LoadingSwitch loadingSwitch;

  /**
   * Explicit intent with no extras; the about screen starts this activity through it.
   */
  public static Intent createIntent(Context context) {
    final Intent intent = new Intent(context, MSPrivacySettingsActivity.class);
    return intent;
  }

  private void bindListeners() {
    loadingSwitch.setOnLoadingChangeListener(this::onSwitchChanged);
  }

  private void initViews() {
    loadingSwitch = findViewById(R.id.ls_privacy);
  }

  private void onBackClicked(View view) {
    finish();
  }

  public void onSwitchChanged(LoadingSwitch ls, boolean isOpen) {
    // The listener reads the switch's own checked state and writes that same value back; the
    // isOpen argument is not read here.
    final int switchId = ls.getId();
    final boolean checked = ls.isChecked();
    if (switchId == R.id.ls_privacy) {
      ls.setChecked(checked);
    }
  }

  @Override
  protected void initViews2(Bundle savedInstanceState) {
    setTitleBarVisible(true);
    setContentView(R.layout.ac_privacy_settings);
    getTitleLayout().setTitle(getString(R.string.mi_privacy_settings));
    getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_back_orange_24dp, this::onBackClicked);
    initViews();
    bindListeners();
  }

  @Override
  protected int getTitleBarBackgroundColor() {
    return getResources().getColor(R.color.color_f5f5f5);
  }
}
