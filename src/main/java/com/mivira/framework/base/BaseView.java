/*
 * View contract shared by BaseActivity and BaseFragment: toasts, progress and typed dialogs, and
 * dismissal.
 */
package com.mivira.framework.base;

import android.app.Dialog;

public interface BaseView {

  void showToast(String msg);

  Dialog showProgressDialog(String text);

  Dialog createLoadingDialog(boolean cancelable);

  void dismissProgressDialog();

  Dialog createDialog(int type, boolean cancelable);
}
