package com.stone.jinduoduo.module.weex.update;

import a.d_2;

@d_2
public interface UpdateCallback {
    void onError();

    void onProgress(int progress);

    void onSuccess();
}
