/*
 * No-op subscriber that ignores both success and failure callbacks.
 */
package com.dalbetix.b;

public class SimpleAwesomeSubscriber<T> extends AwesomeSubscriber<T> {

  @Override
  public void onSuccess(T t) {
  }

  @Override
  public void onFailure(int code, String msg) {
  }

}
