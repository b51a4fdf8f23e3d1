/*
 * Stand-in for the Weex SDK (com.taobao.weex), which is not served here. Written from the app's
 * calls only: a plain renderer that loads a bundle but runs no JavaScript.
 */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a page renders into; handed to IWXRenderListener.onViewCreated. */
public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}
