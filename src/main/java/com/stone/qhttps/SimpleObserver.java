package com.stone.qhttps;

import a.i;

import com.stone.log.Logger;

@SuppressWarnings("unused")
public class SimpleObserver<T> implements io.reactivex.g<T> {
   private a.d.a.b_2<? super T, i> errorCallback;
   private a.d.a.a_2<i> finishCallback;
   private a.d.a.b_2<? super DisposableHolder, i> startCallback;
   private final a.d.a.b_2<T, i> successCallback;
   private DisposableHolder disposableHolder;

   public SimpleObserver(a.d.a.b_2<? super T, i> successCallback) {
      super();
      this.successCallback = (a.d.a.b_2)successCallback;
   }

   // Kotlin default-argument constructor
   public SimpleObserver(a.d.a.b_2 successCallback, int mask, a.d.b.d_2 marker) {
      // Bit 1 of mask means successCallback was omitted, so null is passed instead of the given
      // argument.
      this((mask & 1) != 0 ? (a.d.a.b_2)null : successCallback);
   }

   // Subscription callback
   @Override
   public void a(io.reactivex.a.b_2 s) {
      DisposableHolder holder = this.disposableHolder;
      // onStart runs only when this check accepts the new subscription; otherwise the existing
      // holder is kept.
      if (io.reactivex.d.h.a_2.a(holder != null ? holder.getDisposable() : null, s, this.getClass())) {
         this.disposableHolder = new DisposableHolder(s);
         this.onStart(this.disposableHolder);
      }
   }

   public final SimpleObserver<T> setOnError(a.d.a.b_2<? super T, i> error) {
      this.errorCallback = error;
      return this;
   }

   public final SimpleObserver<T> setOnFinish(a.d.a.a_2<i> finish) {
      this.finishCallback = finish;
      return this;
   }

   protected void onStart(DisposableHolder disposable) {
      a.d.a.b_2<? super DisposableHolder, i> callback = this.startCallback;
      if (callback != null) {
         callback.bp(disposable);
      }

      Logger.d("onStart Thread.currentThread() = " + Thread.currentThread());
   }

   // Next-item callback
   @Override
   public void bt(T t) {
      Logger.d("QObserver.onNext() called with: t = [" + t + "]");

      // An exception from the success callback goes through the error path, together with the item
      // that caused it.
      try {
         this.onSuccess(t);
      } catch (Exception e) {
         Logger.e("Error onSuccess, msg = " + e.getMessage());
         this.handleError(e, t);
      }

   }

   protected void onSuccess(T result) {
      a.d.a.b_2<T, i> callback = this.successCallback;
      if (callback != null) {
         callback.bp(result);
      }

   }

   @Override
   public final void onError(Throwable t) {
      // Stream errors carry no item, so the error callback receives null here.
      this.handleError(t, null);
   }

   protected void handleError(Throwable e, T data) {
      Logger.w("SimpleObserver.onError() called with: e = [" + e + "]");
      // The error callback gets the item or null, not the throwable; the throwable only reaches
      // the log.
      a.d.a.b_2<? super T, i> callback = this.errorCallback;
      if (callback != null) {
         callback.bp(data);
      }

      this.onFinish();
   }

   @Override
   public void onComplete() {
      Logger.d("SimpleObserver.onComplete() called with: ");
      this.onFinish();
   }

   protected void onFinish() {
      Logger.d("onFinish Thread.currentThread() = " + Thread.currentThread());
      a.d.a.a_2<i> callback = this.finishCallback;
      if (callback != null) {
         callback.invoke();
      }

   }

   public SimpleObserver() {
      // Mask 1 marks successCallback as omitted, so this observer has no success callback.
      this((a.d.a.b_2)null, 1, (a.d.b.d_2)null);
   }
}
