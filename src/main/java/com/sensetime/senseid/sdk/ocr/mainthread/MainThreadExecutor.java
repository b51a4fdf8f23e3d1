/*
 * Runs tasks on the Android main thread by posting them to a main-Looper Handler, through one
 * instance built lazily on the first getInstance() call.
 */
package com.sensetime.senseid.sdk.ocr.mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executor that runs tasks on the main thread. */
public final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return MainThreadExecutor.InstanceHolder.instance;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Always queues the task, even when called on the main thread.
        this.handler.post(runnable);
    }

    private static final class InstanceHolder {
        private static final MainThreadExecutor instance = new MainThreadExecutor();
    }
}
