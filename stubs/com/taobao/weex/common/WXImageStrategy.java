/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.common;

/** Options the page gives with an image; the stand-in passes an empty one. */
public class WXImageStrategy {
    /**
     * Only placeHolder is kept in this stub; the Weex class carries more image options.
     */
    public String placeHolder;
}
