/*
 * Adapts a three-argument function to ProgressListener. Each onProgress call boxes current, total
 * and done and passes them to the function in that order, or does nothing when no function was
 * given.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.functions.Function3;

import com.stone.qhttps.download.ProgressListener;

@Metadata
public final class ProgressListenerAdapter implements ProgressListener {
    final Function3 progressCallback;

    @Override
    public void onProgress(long current, long total, boolean done) {
        Function3 callback = this.progressCallback;
        if (callback != null) {
            callback.invoke(Long.valueOf(current), Long.valueOf(total), Boolean.valueOf(done));
        }
    }

    ProgressListenerAdapter(Function3 progressCallback) {
        this.progressCallback = progressCallback;
    }
}
