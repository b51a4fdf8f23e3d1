/*
 * Base activity that can wrap each content layout in a styled toolbar and play slide and fade
 * transitions when a screen opens and closes. With toolbarEnabled set, setContentView hands the
 * layout to ToolbarHelper, installs its toolbar as the support action bar and styles it through
 * initToolbar and isColoredToolbar. The setTitle overrides then copy titles onto that toolbar.
 * Handlers registered by key with addResultCallback each receive every result passed to
 * onActivityResult. Each switch is read at one point only, so subclasses must set it before that
 * point.
 */
package com.stone.jinduoduo.app;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;

import com.stone.commonutils.ContextUtilsKt;
import com.stone.jinduoduo.R;
import com.stone.jinduoduo.common2.ToolbarHelper;
import com.stone.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * @Description: 基础的Activity，通过开关可以控制是否生成 toolbar、和切换动画
 */
@Metadata
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Read only in setContentView, so it must be set before the layout is supplied; later changes
     * leave the current layout alone.
     */
    private boolean toolbarEnabled = true;
    /**
     * Read in onCreate and finish, so a subclass must set it before calling super.onCreate to
     * control the opening transition.
     */
    private boolean animationEnabled = true;
    /**
     * Created on the first addResultCallback call; while null, onActivityResult dispatches
     * nothing.
     */
    private Map<String, Function3<Integer, Integer, Intent, Unit>> resultCallbacks;
    /**
     * Stays null when the toolbar is disabled or before setContentView runs, which is why the
     * setTitle overrides check it.
     */
    private ToolbarHelper toolbarHelper;
    private Activity activity;
    private HashMap viewCache;

    public BaseActivity() {
    }

    public final Activity getActivity() {
        return this.activity;
    }

    protected final void setToolbarEnabled(boolean newValue) {
        this.toolbarEnabled = newValue;
    }

    protected final void setAnimationEnabled(boolean newValue) {
        this.animationEnabled = newValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (Activity) this;
        if (this.animationEnabled) {
            // Runs as the screen starts, so the new screen slides in from the right while the
            // previous one fades out.
            this.overridePendingTransition(R.anim.in_from_right, R.anim.alpha_out);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this reverse pair replaces the default exit transition.
        if (this.animationEnabled) {
            this.overridePendingTransition(R.anim.alpha_in, R.anim.out_to_right);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (this.toolbarHelper != null) {
            Toolbar toolbar = this.toolbarHelper.getToolBar();
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        }

    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (this.toolbarHelper != null) {
            Toolbar toolbar = this.toolbarHelper.getToolBar();
            if (toolbar != null) {
                toolbar.setTitle(titleId);
            }
        }

    }

    @Override
    public void setContentView(int layoutResId) {
        // When on, the layout is inflated inside the helper's frame, and the frame goes through
        // the View overload of setContentView, so this override is not entered again.
        if (this.toolbarEnabled) {
            this.toolbarHelper = new ToolbarHelper((Context) this, layoutResId);
            this.setContentView(this.toolbarHelper.getContentView());
            ToolbarHelper helper = this.toolbarHelper;
            // Comes before initToolbar so the toolbar is already the action bar when it is styled.
            this.setSupportActionBar(helper != null ? helper.getToolBar() : null);
            ToolbarHelper nonNullHelper = this.toolbarHelper;
            if (nonNullHelper == null) {
                Intrinsics.throwNpe();
            }
            this.initToolbar(nonNullHelper.getToolBar());
        } else {
            super.setContentView(layoutResId);
        }

    }

    protected void initToolbar(Toolbar toolbar) {
        Intrinsics.checkParameterIsNotNull(toolbar, "toolbar");
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity.this.onBackPressed();
            }
        }));
        // A subclass returning false gets a white bar with a black icon and title instead of the
        // app color with white.
        if (this.isColoredToolbar()) {
            toolbar.setNavigationIcon(R.mipmap.app_back_material_white);
            toolbar.setTitleTextColor(ContextUtilsKt.getColorCompat((Context) this, R.color.white));
            toolbar.setBackgroundColor(ContextUtilsKt.getColorCompat((Context) this, R.color.app_color));
        } else {
            toolbar.setNavigationIcon(R.mipmap.app_back_material_black);
            toolbar.setTitleTextColor(ContextUtilsKt.getColorCompat((Context) this, R.color.black));
            toolbar.setBackgroundColor(ContextUtilsKt.getColorCompat((Context) this, R.color.white));
        }

    }

    protected final Map<String, Function3<Integer, Integer, Intent, Unit>> getResultCallbacks() {
        return this.resultCallbacks;
    }

    /**
     * A second registration under the same key replaces the first and logs a debug line; keys
     * serve only this replacement.
     */
    public final void addResultCallback(String key, Function3<? super Integer, ? super Integer, ? super Intent, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        if (this.resultCallbacks == null) {
            this.resultCallbacks = (Map) (new ArrayMap());
        }

        Map callbacks = this.resultCallbacks;
        if (callbacks != null && callbacks.containsKey(key)) {
            Map existing = this.resultCallbacks;
            if (existing != null) {
                existing.remove(key);
            }

            Logger.d("addResultCallback: 重复的回调已移除");
        }

        Map target = this.resultCallbacks;
        if (target != null) {
            target.put(key, callback);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every callback runs for every result, whatever the request code, so each callback must
        // check requestCode itself.
        Map callbacks = this.resultCallbacks;
        if (callbacks != null) {
            Iterator iterator = callbacks.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                Logger.d("onActivityResult: " + entry);
                ((Function3) entry.getValue()).invoke(requestCode, resultCode, data);
            }
        }

    }

    protected boolean isColoredToolbar() {
        return true;
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The first call for an id misses, calls findViewById and stores the view; later calls
        // return the stored view. A null result is stored but reads as a miss, so the lookup
        // repeats.
        View cached = (View) this.viewCache.get(id);
        View view;
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = cached;
        }

        return view;
    }
}
