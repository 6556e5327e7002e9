package com.mivira.framework.base;

import android.content.Intent;

/**
 * A presenter that has nothing to do on resume, pause or an activity result.
 */
public abstract class NormalPresenter<V> extends BasePresenter<V> {

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
