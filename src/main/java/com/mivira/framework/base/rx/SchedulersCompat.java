/*
 * Supplies ready-made RxJava transformers that run an observable's subscription on a background
 * scheduler and deliver its items on the Android main thread. Each transformer is one raw instance
 * shared by every caller; the generic accessors cast it to the caller's element type, which holds
 * because it only adds scheduling and never changes items. JobExecutor.INSTANCE backs both the
 * job-executor transformer and the bare scheduler.
 */
package com.mivira.framework.base.rx;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulersCompat
{

   /**
    * The computation scheduler is sized for CPU-bound work; because observeOn follows subscribeOn,
    * every operator added after compose runs on the main thread.
    */
   private static final Observable.Transformer computationTransformer = new Observable.Transformer() {
      @Override
      public Object call(Object observable) {
         return ((Observable) observable)
                  .subscribeOn(Schedulers.computation())
                  .observeOn(AndroidSchedulers.mainThread());
      }
   };

   @SuppressWarnings("unchecked")
   public static <T> Observable.Transformer<T, T> computationTransformerOf() {
      return (Observable.Transformer<T, T>) computationTransformer;
   }

   /**
    * The io scheduler uses a growing thread pool suited to blocking calls such as disk or network
    * access.
    */
   private static final Observable.Transformer ioTransformer = new Observable.Transformer() {
      @Override
      public Object call(final Object observable) {
         return ((Observable) observable)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread());
      }

   };

   @SuppressWarnings("unchecked")
   public static <T> Observable.Transformer<T, T> ioTransformerOf() {
      return (Observable.Transformer<T, T>) ioTransformer;
   }

   private static final Observable.Transformer newThreadTransformer = new Observable.Transformer() {
      @Override
      public Object call(final Object observable) {
         return ((Observable) observable)
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread());
      }

   };

   private static final Observable.Transformer trampolineTransformer = new Observable.Transformer() {
      @Override
      public Object call(final Object observable) {
         return ((Observable) observable)
                  .subscribeOn(Schedulers.trampoline())
                  .observeOn(AndroidSchedulers.mainThread());
      }

   };

   private static final Observable.Transformer jobExecutorTransformer = new Observable.Transformer() {
      @Override
      public Object call(final Object observable) {
         return ((Observable) observable)
                  .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                  .observeOn(AndroidSchedulers.mainThread());
      }

   };

   @SuppressWarnings("unchecked")
   public static <T> Observable.Transformer<T, T> jobExecutorTransformerOf() {
      return (Observable.Transformer<T, T>) jobExecutorTransformer;
   }

   private static final Observable.Transformer mainThreadTransformer = new Observable.Transformer() {
      @Override
      public Object call(final Object observable) {
         // Only delivery moves to the main thread; the subscription stays on whichever thread
         // subscribes.
         return ((Observable) observable).observeOn(AndroidSchedulers.mainThread());
      }

   };

   public static Scheduler jobExecutorScheduler() {
      // Schedulers.from wraps the executor in a new Scheduler on each call, though all of them
      // share the JobExecutor's threads.
      return Schedulers.from(JobExecutor.INSTANCE);
   }

}
