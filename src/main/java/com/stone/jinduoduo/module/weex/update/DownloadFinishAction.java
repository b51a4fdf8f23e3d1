package com.stone.jinduoduo.module.weex.update;

import a.d.b.g;
import a.d_2;
import a.i;

import com.stone.log.Logger;

@d_2
final class DownloadFinishAction extends g implements a.d.a.a_2 {
    public static final DownloadFinishAction INSTANCE = new DownloadFinishAction();

    DownloadFinishAction() {
        super(0);
    }

    @Override
    public i invoke() {
        logDownloadFinish();
        return i.bhl;
    }

    public final void logDownloadFinish() {
        Logger.d("download: finish");
    }
}
