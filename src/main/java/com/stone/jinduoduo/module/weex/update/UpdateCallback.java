/*
 * Receives an update's progress percentages and its final success or error, delivered on the main
 * thread.
 */
package com.stone.jinduoduo.module.weex.update;

import kotlin.Metadata;

@Metadata
public interface UpdateCallback {
    void onError();

    void onProgress(int progress);

    void onSuccess();
}
