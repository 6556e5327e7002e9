/*
 * Process-wide event bus built on one RxJava subject: post pushes any object to current
 * subscribers, and toObservable filters that stream by class. postSticky also stores the latest
 * event for each exact runtime class, and toObservableSticky replays that stored value to each new
 * subscriber alongside live events. Stored entries stay until removeStickyEvent drops them.
 */
package com.mivira.framework.base.rx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus
{

   private static volatile RxBus instance;

   public static RxBus getInstance() {

      if (instance == null) {
         synchronized (RxBus.class) {
            if (instance == null) {
               instance = new RxBus();
            }
         }
      }
      return instance;
   }

   /**
    * The serialized wrapper lets post be called from several threads without overlapping onNext
    * calls; PublishSubject keeps no history, so late subscribers miss earlier posts.
    */
   private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
   private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();


   // Posts an event to the current subscribers.
   public void post(Object event) {
      subject.onNext(event);
   }

   // ... and keeps it as the last sticky event of its class, so later sticky observers receive it too.
   public void postSticky(Object event) {
      synchronized (stickyEvents) {
         // The key is the exact runtime class, so a sticky lookup by a supertype will not find a
         // subclass event.
         stickyEvents.put(event.getClass(), event);
      }
      post(event);
   }

   public <T> T removeStickyEvent(Class<T> eventType) {
      synchronized (stickyEvents) {
         return eventType.cast(stickyEvents.remove(eventType));
      }
   }

   public <T> Observable<T> toObservable(Class<T> eventType) {
      return subject.ofType(eventType);
   }

   public <T> Observable<T> toObservableSticky(final Class<T> eventType) {
      synchronized (stickyEvents) {
         Observable<T> observable = subject.ofType(eventType);
         final Object event = stickyEvents.get(eventType);

         if (event != null) {
            // The sticky value is read when this method runs, so a later postSticky is not seen by
            // this replay; each subscriber receives it once.
            return observable.mergeWith(Observable.create(new Observable.OnSubscribe<T>() {
               @Override
               public void call(Subscriber<? super T> subscriber) {
                  subscriber.onNext(eventType.cast(event));
               }
            }));
         } else {
            return observable;
         }
      }
   }
}
