/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** Base of a JS-callable module; the engine sets mWXSDKInstance before calling a method. */
public abstract class WXModule {
    /**
     * Only the instance field is kept in this stub; the Weex base class also has activity
     * callbacks a module can override.
     */
    public WXSDKInstance mWXSDKInstance;
}
