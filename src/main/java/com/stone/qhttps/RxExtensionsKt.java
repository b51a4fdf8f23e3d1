/*
 * applySchedulers makes the returned Observable subscribe, and so run its upstream work, on
 * RxJava's io scheduler. It delivers every event to observers on the Android main thread and adds
 * nothing else to the stream.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Metadata
public final class RxExtensionsKt {
    public static final <T> Observable<T> applySchedulers(Observable<T> observable) {
        Intrinsics.checkParameterIsNotNull(observable, "receiver$0");
        Observable<T> scheduled = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(scheduled, "this.subscribeOn(Schedul…dSchedulers.mainThread())");
        return scheduled;
    }
}
