/*
 * Adapts RxJava's Observer to optional Kotlin function callbacks. onSubscribe keeps the Disposable
 * in a DisposableHolder and hands it to onStart, and each item goes to the success callback.
 * Streams reach onFinish either through onComplete or through handleError. An exception thrown by
 * the success callback disposes the subscription and is routed to handleError together with the
 * failing item. The setters return this so they can be chained before subscribing.
 */
package com.stone.qhttps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.stone.log.Logger;

@SuppressWarnings("unused")
public class SimpleObserver<T> implements io.reactivex.Observer<T> {
   /**
    * Receives the item whose success handling failed, or null when the stream itself errored; it
    * never receives the Throwable.
    */
   private Function1<? super T, Unit> errorCallback;
   private Function0<Unit> finishCallback;
   private Function1<? super DisposableHolder, Unit> startCallback;
   private final Function1<T, Unit> successCallback;
   private DisposableHolder disposableHolder;

   public SimpleObserver(Function1<? super T, Unit> successCallback) {
      super();
      this.successCallback = (Function1)successCallback;
   }

   // Kotlin default-argument constructor
   public SimpleObserver(Function1 successCallback, int mask, DefaultConstructorMarker marker) {
      // Bit 1 of mask marks successCallback as omitted, so null is passed on instead.
      this((mask & 1) != 0 ? null : successCallback);
   }

   // Subscription callback
   @Override
   public void onSubscribe(io.reactivex.disposables.Disposable s) {
      DisposableHolder holder = this.disposableHolder;
      // validate returns false and disposes s when a Disposable is already held, so onStart runs
      // only for the first subscription.
      if (io.reactivex.internal.util.EndConsumerHelper.validate(holder != null ? holder.getDisposable() : null, s, this.getClass())) {
         this.disposableHolder = new DisposableHolder(s);
         this.onStart(this.disposableHolder);
      }
   }

   public final SimpleObserver<T> setOnError(Function1<? super T, Unit> error) {
      this.errorCallback = error;
      return this;
   }

   public final SimpleObserver<T> setOnFinish(Function0<Unit> finish) {
      this.finishCallback = finish;
      return this;
   }

   protected void onStart(DisposableHolder disposable) {
      Function1<? super DisposableHolder, Unit> callback = this.startCallback;
      if (callback != null) {
         callback.invoke(disposable);
      }

      Logger.d("onStart Thread.currentThread() = " + Thread.currentThread());
   }

   // Next-item callback
   @Override
   public void onNext(T t) {
      Logger.d("QObserver.onNext() called with: t = [" + t + "]");

      try {
         this.onSuccess(t);
      } catch (Exception e) {
         Logger.e("Error onSuccess, msg = " + e.getMessage());
         // the stream ends here, so onComplete does not run onFinish a second time
         if (this.disposableHolder != null) this.disposableHolder.getDisposable().dispose();
         this.handleError(e, t);
      }

   }

   protected void onSuccess(T result) {
      Function1<T, Unit> callback = this.successCallback;
      if (callback != null) {
         callback.invoke(result);
      }

   }

   @Override
   public final void onError(Throwable t) {
      // Upstream errors carry no item, so the error callback gets null here.
      this.handleError(t, null);
   }

   protected void handleError(Throwable e, T data) {
      Logger.w("SimpleObserver.onError() called with: e = [" + e + "]");
      Function1<? super T, Unit> callback = this.errorCallback;
      if (callback != null) {
         callback.invoke(data);
      }

      // Both error paths end here, so the finish callback always runs after the error callback.
      this.onFinish();
   }

   @Override
   public void onComplete() {
      Logger.d("SimpleObserver.onComplete() called with: ");
      this.onFinish();
   }

   protected void onFinish() {
      Logger.d("onFinish Thread.currentThread() = " + Thread.currentThread());
      Function0<Unit> callback = this.finishCallback;
      if (callback != null) {
         callback.invoke();
      }

   }

   public SimpleObserver() {
      // Mask 1 marks successCallback as omitted, so this observer starts with no success callback.
      this(null, 1, null);
   }
}
