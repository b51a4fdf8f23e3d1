/*
 * Wraps an AlertDialog that shows a single message line while work runs. The constructor builds
 * the dialog once, and show() and dismiss() then toggle it, with show() returning the instance so
 * it can be built and shown in one expression.
 */
package com.stone.jinduoduo.module.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stone.jinduoduo.R;

public class LoadingDialog
{
    private AlertDialog dialog;
    private TextView messageView;

    public LoadingDialog(Context context, String message)
    {
        // A null or empty message falls back to the dlg_loading string resource.
        final String msg = TextUtils.isEmpty(message) ? context.getString(R.string.dlg_loading) : message;
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_loading, null);
        messageView = (TextView) view.findViewById(R.id.dialog_msg);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        messageView.setText(msg);
        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示
     */
    public LoadingDialog show()
    {
        if(null == dialog)
            return this;

        // Skips a second show while already visible, and skips when there is no window to attach
        // to.
        if(!dialog.isShowing() && null != dialog.getWindow())
        {
            dialog.show();
        }
        return this;
    }

    public void dismiss()
    {
        // Safe to call repeatedly; AlertDialog ignores a dismiss when it is not showing.
        if(null != dialog)
            dialog.dismiss();
    }
}
