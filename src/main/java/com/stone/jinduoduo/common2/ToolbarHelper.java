/*
 * Builds a content view that offsets a caller's layout by the toolbar's height. The constructor
 * first inflates layout_toolbar, keeping its root_view frame and its toolbar, and then inflates
 * the given layout into that frame. setupContent depends on initViews having run first. The
 * inserted layout fills the frame with a top margin equal to the theme's action bar height, or no
 * margin when the theme overlays the action bar. BaseActivity passes getContentView to
 * setContentView and uses getToolBar as its action bar.
 */
package com.stone.jinduoduo.common2;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.stone.jinduoduo.R;

@Metadata
public final class ToolbarHelper {
    private FrameLayout mContentView;
    /**
     * Public, but assigned only in initViews; getToolBar throws if it is still unset.
     */
    public Toolbar mToolBar;
    private final Context context;

    public ToolbarHelper(Context ctx, int layoutId) {
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.context = ctx;
        initViews();
        setupContent(layoutId);
    }

    public final Toolbar getToolBar() {
        Toolbar toolbar = this.mToolBar;
        if (toolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mToolBar");
        }
        return toolbar;
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_toolbar, (ViewGroup) null);
        View findViewById = view.findViewById(R.id.root_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.root_view)");
        this.mContentView = (FrameLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.toolbar)");
        this.mToolBar = (Toolbar) findViewById2;
    }

    @SuppressLint("ResourceType")
    private void setupContent(int layoutId) {
        View view = LayoutInflater.from(this.context).inflate(layoutId, (ViewGroup) null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 of the array is windowActionBarOverlay and index 1 is actionBarSize, matching
        // the order in attrs.
        TypedArray actionbarSizeTypedArray = this.context.getTheme().obtainStyledAttributes(this.attrs);
        boolean windowActionBarOverlay = actionbarSizeTypedArray.getBoolean(0, false);
        // Falls back to the appcompat default height when the theme gives no actionBarSize. The
        // result is truncated to whole pixels, so 56.5 becomes 56.
        int actionbarSize = (int) actionbarSizeTypedArray.getDimension(1, (int) this.context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // Recycled right after both values are copied out.
        actionbarSizeTypedArray.recycle();
        if (windowActionBarOverlay) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = actionbarSize;
        }
        FrameLayout frameLayout = this.mContentView;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentView");
        }
        frameLayout.addView(view, layoutParams);
    }

    /**
     * Initialized before the constructor body runs despite its position, so setupContent can read
     * it.
     */
    private final int[] attrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    public final FrameLayout getContentView() {
        FrameLayout frameLayout = this.mContentView;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContentView");
        }
        return frameLayout;
    }
}
