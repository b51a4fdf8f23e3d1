/*
 * Wraps one RxJava Disposable, which must not be null when passed to the constructor, and returns
 * it through a getter. The field is only set in the constructor.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class DisposableHolder {
    private io.reactivex.disposables.Disposable disposable;

    public DisposableHolder(io.reactivex.disposables.Disposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "s");
        this.disposable = disposable;
    }

    public final io.reactivex.disposables.Disposable getDisposable() {
        return this.disposable;
    }
}
