/*
 * Weex page activity that adds a lazily created, per-id cache of findViewById results on top of
 * WeexBaseActivity.
 */
package com.stone.jinduoduo.module.weex;

import kotlin.Metadata;

import android.view.View;

import java.util.HashMap;

@Metadata
public class WeexPageActivity extends WeexBaseActivity {
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        // A stored null counts as a miss, so an id absent from the layout is looked up again
        // later.
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
