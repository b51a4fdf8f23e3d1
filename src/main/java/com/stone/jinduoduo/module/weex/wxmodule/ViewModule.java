/*
 * Lets Weex scripts set the title of the top activity and show or hide one loading dialog on it.
 * The dialog lives in one static field shared by every ViewModule instance, so closeLoading on any
 * instance dismisses a dialog opened through another.
 */
package com.stone.jinduoduo.module.weex.wxmodule;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.stone.commonutils.ActivityStack;
import com.stone.jinduoduo.R;
import com.stone.jinduoduo.module.dialog.LoadingDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public final class ViewModule extends WXModule {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds at most one dialog and is reset to null after each dismiss, so the next showLoading
     * builds a fresh one.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static LoadingDialog loadingDlg;

    @JSMethod
    public final void setTitle(String title) {
        Activity activity = ActivityStack.INSTANCE.getTopActivity();
        if (activity != null) {
            CharSequence shownTitle = activity.getString(R.string.app_name);
            // Only a null title falls back to the app name; an empty string is set as given.
            if (title != null) {
                shownTitle = title;
            }
            activity.setTitle(shownTitle);
        }
    }

    @JSMethod
    public final void showLoading(String title) {
        String str;
        if (!(title == null || title.length() == 0)) {
            str = title;
        } else {
            str = "数据加载中...";
        }
        if (ActivityStack.INSTANCE.getTopActivity() != null) {
            // Any open dialog is dismissed first, so a second showLoading replaces the first
            // instead of stacking, and the null check below then passes.
            loadingDlgDismiss();
            if (loadingDlg == null) {
                Activity activity = ActivityStack.INSTANCE.getTopActivity();
                if (activity == null) {
                    return;
                }
                loadingDlg = new LoadingDialog((Context) activity, str).show();
            }
        }
    }

    public final void loadingDlgDismiss() {
        if (loadingDlg != null) {
            LoadingDialog loadingDialog = loadingDlg;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDlg = null;
        }
    }

    @JSMethod
    public final void closeLoading() {
        loadingDlgDismiss();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
