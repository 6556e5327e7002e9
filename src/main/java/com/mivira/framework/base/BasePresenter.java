/*
 * Presenter base holding the view and context from attachView plus a CompositeSubscription for Rx
 * work; unsubscribe cancels all of it, and in RxJava 1 anything added afterwards is unsubscribed
 * at once.
 */
package com.mivira.framework.base;

import android.content.Context;
import android.content.Intent;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V> {
  protected V view;
  protected Context context;
  protected CompositeSubscription subscriptions;

  public BasePresenter() {
    subscriptions = new CompositeSubscription();
  }

  public abstract void onResume();

  public abstract void onPause();

  public void unsubscribe() {
    subscriptions.unsubscribe();
  }

  public void attachView(Context context,V view) {
    this.view = view;
    this.context = context;
  }

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);


}
