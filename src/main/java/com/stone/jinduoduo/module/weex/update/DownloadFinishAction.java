/*
 * Stateless callback that WeexZipUpdater installs as the download's finish handler. Invoking it
 * only logs that the download finished.
 */
package com.stone.jinduoduo.module.weex.update;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.stone.log.Logger;

@Metadata
final class DownloadFinishAction extends Lambda<Unit> implements Function0<Unit> {
    /**
     * One shared instance is enough because the object holds no state.
     */
    public static final DownloadFinishAction INSTANCE = new DownloadFinishAction();

    DownloadFinishAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        logDownloadFinish();
        return Unit.INSTANCE;
    }

    public final void logDownloadFinish() {
        Logger.d("download: finish");
    }
}
