/*
 * Combines RxJava 1 observables, either one after another or by subscribing to each after its own
 * delay, and collects what they emit into one list.
 */
package com.dalbetix.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class RxUtils {

  /**
   * 创建一个不做任何事的 Observable
   *
   * @param <T> type
   * @return rx
   */
  public static <T> Observable<T> fromSubscriber() {
    // The subscriber is never called, so the result emits nothing, never completes and never
    // errors.
    return Observable.create(RxUtils::doNothing);
  }

  /**
   * 依次执行订阅，一个回话结束后再订阅下一个
   */
  public static Observable<?> concatObservables(Observable<?>... toConcat) {
    // toList emits one list only after every source completes; an error in any source ends the
    // whole chain.
    return Observable.concat(new ArrayList<Observable<?>>(Arrays.asList(toConcat))).toList();
  }

  /**
   * 延期但顺序执行
   */
  public static Observable<?> delayedConcat(long delay, long offset, Observable<?>... toConcat) {
    ArrayList<Observable<?>> observables = new ArrayList<>();
    for (int i = 0; i < toConcat.length; ++i) {
      // Delays are delay for the first and i times offset after that, e.g. delay 500 and offset
      // 100 give 500, 100 and 200 ms, so the first can start last.
      long time = (i == 0 ? delay : i * offset);
      // A failing source is turned into an empty completion, so it cannot cancel the combined
      // list.
      observables.add(toConcat[i].delaySubscription(time, TimeUnit.MILLISECONDS).onErrorResumeNext(Observable.empty()));
    }

    // merge subscribes to all sources at once; order comes only from the delays, and items appear
    // as they arrive.
    return Observable.merge(observables).toList();
  }

  /**
   * 顺序执行，且每个回话之间有间隔
   * @param offset 回话之间的间隔
   */
  public static Observable<?> staggeredConcat(long offset, Observable<?>... toConcat) {
    return delayedConcat(0, offset, toConcat);
  }

  public static Observable<?> defaultStaggeredConcat(Observable<?>... toConcat) {
    // Uses 100 ms between subscriptions, with the first started at once.
    return staggeredConcat(100, toConcat);
  }

  public static Observable<?> delayedMapConcat(long delayed, long offset, Observable<?>... toConcat) {
    ArrayList<Observable<?>> observables = new ArrayList<>();
    for (int i = 0; i < toConcat.length; ++i) {
      long time = (i == 0 ? delayed : i * offset);
      // Mapping each item to empty leaves the list with no items, so only timing and completion
      // matter; errors here are not suppressed.
      observables.add(toConcat[i].delaySubscription(time, TimeUnit.MILLISECONDS).flatMap(RxUtils::emptyObservable));
    }

    return Observable.merge(observables).toList();
  }


  public static Observable<?> staggeredMapConcat(long offset, Observable<?>... toConcat) {
    return delayedMapConcat(0, offset, toConcat);
  }

  public static Observable<?> defaultStaggeredMapConcat(Observable<?>... toConcat) {
    return staggeredMapConcat(100, toConcat);
  }

  private static void doNothing(Subscriber<?> subscriber) {

  }

  private static Observable emptyObservable(Object object) {
    return Observable.empty();
  }
}
