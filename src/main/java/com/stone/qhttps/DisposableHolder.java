package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class DisposableHolder {
    private io.reactivex.a.b_2 disposable;

    public DisposableHolder(io.reactivex.a.b_2 disposable) {
        // Null is rejected here, and the field is set nowhere else, so getDisposable never returns
        // null.
        Intrinsics.checkParameterIsNotNull(disposable, "s");
        this.disposable = disposable;
    }

    public final io.reactivex.a.b_2 getDisposable() {
        return this.disposable;
    }
}
