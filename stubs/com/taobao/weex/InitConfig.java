/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/** Engine settings given to WXSDKEngine.initialize. */
public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;

    private InitConfig() {
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            return config;
        }
    }
}
