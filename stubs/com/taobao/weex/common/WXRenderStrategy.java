/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    /**
     * Only APPEND_ASYNC here; Weex has more strategies.
     */
    APPEND_ASYNC
}
