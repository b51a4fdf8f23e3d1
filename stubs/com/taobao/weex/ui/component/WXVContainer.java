/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

/** A component holding other components. */
public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    /**
     * Holds no children in this stub, unlike the Weex container, which keeps and lays out its
     * child components.
     */
    public WXVContainer(WXSDKInstance instance, WXDomObject domObject, WXVContainer parent) {
        super(instance, domObject, parent);
    }
}
