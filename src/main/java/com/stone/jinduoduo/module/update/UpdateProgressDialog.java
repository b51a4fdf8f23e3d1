/*
 * Dialog holding a numbered progress bar inflated from dlg_update_progress, with a title and an
 * install positive button. UpdateManager drives it through setProgress.
 */
package com.stone.jinduoduo.module.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.stone.jinduoduo.R;
import com.stone.mdlib.MDAlert;

public final class UpdateProgressDialog extends MDAlert {
    private final HorizontalProgressBarWithNumber progressBar;

    public UpdateProgressDialog(Context ctx) {
        super(ctx);
        View view = LayoutInflater.from(ctx).inflate(R.layout.dlg_update_progress, null);
        View findViewById = view.findViewById(R.id.progress_bar);
        // Assumes the view with id progress_bar in that layout is a
        // HorizontalProgressBarWithNumber.
        this.progressBar = (HorizontalProgressBarWithNumber) findViewById;
        setCustomView(view, false).setPositiveButtonRes(R.string.click_install).setTitleRes(R.string.download_news);
    }

    /**
     * Passes the value straight to ProgressBar.setProgress, which clamps it to the bar's range.
     */
    public final void setProgress(int percent) {
        this.progressBar.setProgress(percent);
    }
}
