/*
 * Shows a rendered Weex page as a transparent overlay with no toolbar and no animation. onCreate
 * switches both off before the inherited setup runs. onViewCreated swaps the container's contents
 * for the rendered view after clearing the backgrounds of the root and its first frame-layout
 * child. findCachedView remembers findViewById results per id.
 */
package com.stone.jinduoduo.module.weex;

import kotlin.Metadata;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.HashMap;

@Metadata
public final class WeexDialogActivity extends WeexPageActivity {
    private HashMap viewCache;

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first keeps exactly one rendered view in the container, even when this callback
        // fires again.
        getContainer().removeAllViews();
        if (view instanceof RenderContainer) {
            view.setBackgroundColor(Color.parseColor("#00000000"));
        }
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
        if (childAt instanceof WXFrameLayout) {
            childAt.setBackgroundColor(Color.parseColor("#00000000"));
        }
        getContainer().addView(view);
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null lookup is stored too, but a null hit falls through to here, so missing ids are
        // searched again on every call.
        View foundView = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), foundView);
        return foundView;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Both flags are set before super.onCreate so they are already in place when the inherited
        // setup runs.
        setToolbarEnabled(false);
        setAnimationEnabled(false);
        super.onCreate(bundle);
    }
}
