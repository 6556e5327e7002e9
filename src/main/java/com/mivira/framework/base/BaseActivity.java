/*
 * Base activity for presenter-driven screens: a subclass attaches a presenter, which then receives
 * onResume, onPause and onActivityResult, builds its views in initViews2, and can opt into a
 * LoadingLayout wrapper by calling setLoading(true) before setContentView. Toast and dialog
 * methods pass straight to AbstractActivity.
 */
package com.mivira.framework.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalbetix.base.AbstractActivity;
import com.mivira.framework.widget.LoadingLayout;

public abstract class BaseActivity<T extends BasePresenter> extends AbstractActivity implements BaseView {
  /**
   * Null until attachPresenter is called; every lifecycle forward checks for null, so screens
   * without a presenter still work.
   */
  protected T presenter;
  private boolean loading;
  private LoadingLayout loadingLayout;
  protected final String className = getClass().getName();

  @Override
  public void showToast(String msg) {
    super.showToast(msg);
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    initViews2(savedInstanceState);
  }

  protected abstract void initViews2(Bundle savedInstanceState);

  @Override
  protected void onPreCreate() {
  }

  /**
   * Does nothing when no view has focus, since there is then no window token to hide the keyboard
   * from.
   */
  public void hideKeyboard() {
    if (getCurrentFocus() != null) {
      InputMethodManager imm =
              (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public int getDimensionSize(int res) {
    // Converts a dimension resource to whole pixels for the current screen density.
    return getResources().getDimensionPixelSize(res);
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  /**
   * With loading set beforehand, the content is wrapped in loadingLayout, as BaseFragment does.
   */
  @Override
  public void setContentView(View view) {
    if (loading) {
      // The wrapper, not the original view, becomes the window content; keeping a reference lets
      // showEmpty swap in a custom view later.
      view = loadingLayout = LoadingLayout.wrapView(this, view);
    }
    super.setContentView(view);
  }

  protected void attachPresenter(T presenter) {
    this.presenter = presenter;
    // The activity is passed as both the presenter's Context and its view.
    presenter.attachView(this, this);
  }

  public Dialog showLoadingDialog(String msg, boolean cancelable) {
    return super.showProgressDialog(msg);
  }

  public void openActivity(Class c) {
    startActivity(new Intent(this, c));
  }

  public void openActivityForResult(Class c, int requestCode) {
    startActivityForResult(new Intent(this, c), requestCode);
  }

  @Override
  public Dialog createLoadingDialog(boolean cancelable) {
    return super.showDefaultProgressDialog();
  }

  @Override
  public void dismissProgressDialog() {
    super.dismissProgressDialog();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (presenter != null)
      presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onPause() {
    // super runs first so the activity is already paused when the presenter is told.
    super.onPause();
    if(presenter != null){
      presenter.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(presenter != null){
      presenter.onResume();
    }
  }

  /**
   * Needs setLoading(true) before setContentView; without it loadingLayout stays null.
   */
  public void showEmpty(View view){
    loadingLayout.showCustomView(view);
  }

  @Override
  public Dialog createDialog(int type, boolean cancelable) {
    return super.showProgressDialogById(type);
  }

}
