/*
 * Shows a full-screen two-button prompt that works in one of two modes: a calling prompt (type 2)
 * or a go-perfect prompt (any other type). show() picks the activity at the top of ActivityStack
 * and hands it to showOn(). showOn() inflates the layout, fills the title and message, and loads
 * remote images for the icon and buttons. It then wires the button clicks and builds a fresh
 * Dialog in the shared field, which the click handlers read when they run.
 */
package com.stone.jinduoduo.module.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stone.commonutils.ActivityStack;
import com.stone.jinduoduo.MainActivity;
import com.stone.jinduoduo.R;
import com.stone.jinduoduo.common.glide.GlideHelper;
import com.stone.jinduoduo.module.weex.WeexBaseActivity;
import com.stone.log.Logger;

public final class ActionDialog
{
    /**
     * Set in the constructor. Only typeCalling is compared anywhere, so any type other than 2, not
     * just 1, takes the go-perfect branch.
     */
    private final int typeGoPerfect;

    private final int typeCalling;
    /**
     * Replaced on every showOn call. The listeners read this field when clicked rather than when
     * created, so it must be assigned before dialog.show() makes the buttons clickable.
     */
    private Dialog dialog;
    /**
     * 显示提示框
     * @param iconUrl 提示框图标
     * @param title   提示框标题
     * @param content 提示框内容
     * @param btnLeftUrl  左按钮图标
     * @param btnRightUrl 右按钮图标
     * @param type 提示框类型，1-补充信息提示，2-打电话提示
     */
    public final void show(String iconUrl, String title, String content, String btnLeftUrl, String btnRightUrl, int type, int closeType)
    {
        // With an empty stack nothing is shown and no error is raised. Dialogs opened from here
        // are never cancelable by the back key.
        Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
        if (topActivity != null) {
            showOn(topActivity, iconUrl, title, content, btnLeftUrl, btnRightUrl, false, type, closeType);
        }
    }

    /**
     * 显示提示框
     * @param iconUrl 提示框标题图标
     * @param title   提示框标题
     * @param content 提示框内容
     * @param btnLeftUrl  左按钮
     * @param btnRightUrl 右按钮
     * @param type 提示框类型，1-补充信息提示框，2-打电话提示框
     */
    public final void showOn(final Activity activity, String iconUrl, String title, final String content, final String btnLeftUrl, final String btnRightUrl, boolean cancelable, final int type, final int closeType)
    {
        final int i_icon_placeholder;  //图标占位符
        final int i_btn_left_placeholder;    //左按钮
        final int i_btn_right_placeholder;    //右按钮
        // Picks the Glide placeholders for the chosen mode. For example, type 3 uses the
        // go-perfect images just as type 1 does.
        if(type == typeCalling)
        {
            i_icon_placeholder = R.mipmap.m000dialog_icon_calling;
            i_btn_left_placeholder = R.mipmap.m000dialog_btn_cancel;
            i_btn_right_placeholder = R.mipmap.m000dialog_btn_calling;
        }
        else
        {
            i_icon_placeholder = R.mipmap.m000dialog_icon_go_perfect;
            i_btn_left_placeholder = R.mipmap.m000dialog_btn_leave;
            i_btn_right_placeholder = R.mipmap.m000dialog_btn_go_perfect;
        }

        // Inflated with no parent; the size is applied later through the LayoutParams given to
        // setContentView.
        final View view = LayoutInflater.from(activity).inflate(R.layout.dlg_back_pressed, null);

        Logger.e("WeexBaseActivity.onBackPressed() : iconUrl 地址，iconUrl = [" + iconUrl + "]");
        // Only http or https URLs are fetched. A null, empty or other-scheme value leaves the
        // layout's own image, and the placeholder shows only while Glide loads.
        if(!TextUtils.isEmpty(iconUrl) && (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")))
        {
            Logger.e("WeexBaseActivity.onBackPressed() : ImageLoadUtil.glideWith, iconUrl 是http地址，iconUrl = [" + iconUrl + "]");
            GlideHelper.loadImage(activity, ((ImageView) view.findViewById(R.id.icon)), iconUrl, i_icon_placeholder);
        }

        //标题
        if(!TextUtils.isEmpty(title))
        {
            // Reached only for a non-empty title; otherwise the layout's default text stays.
            TextView titleView = ((TextView) view.findViewById(R.id.title));
            titleView.setText(title);
        }

        //内容
        if(!TextUtils.isEmpty(content))
        {
            // In calling mode this same string is dialled by the right button, so it doubles as
            // the phone number.
            TextView messageView = ((TextView) view.findViewById(R.id.message));
            messageView.setText(content);
        }

        final ImageView btnLeft = ((ImageView) view.findViewById(R.id.btnLeft));
        Logger.e("WeexBaseActivity.onBackPressed() : btnLeftUrl 地址，btnLeftUrl = [" + btnLeftUrl + "]");
        if(!TextUtils.isEmpty(btnLeftUrl) && (btnLeftUrl.startsWith("http://") || btnLeftUrl.startsWith("https://")))
        {
            Logger.e("WeexBaseActivity.onBackPressed() : ImageLoadUtil.glideWith, btnLeftUrl 是http地址，btnLeftUrl = [" + btnLeftUrl + "]");
            GlideHelper.loadImage(activity, btnLeft, btnLeftUrl, i_btn_left_placeholder);
        }
        //点击事件
        btnLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // In calling mode the left button only dismisses the dialog.
                if(type == typeCalling)
                {
                    dialog.dismiss();
                }
                else
                {
                    // Runs before either closeType branch, so it happens whether or not the
                    // activity is finished.
                    WeexBaseActivity.Companion.resetBackDialog();
                    // closeType 0 closes the dialog and finishes the activity. Any other value
                    // opens MainActivity without finishing the activity or dismissing the dialog.
                    if(closeType == 0)
                    {
                        dialog.dismiss();
                        activity.finish();
                    }
                    else
                    {
                        MainActivity.Companion.start((Context) activity);
                    }
                }
            }
        });

        int i_btn_right = R.id.btnRight;
        final ImageView btnRight = ((ImageView) view.findViewById(i_btn_right));
        Logger.e("WeexBaseActivity.onBackPressed() : btnRightUrl 地址，btnRightUrl = [" + btnRightUrl + "]");
        if(!TextUtils.isEmpty(btnRightUrl) && (btnRightUrl.startsWith("http://") || btnRightUrl.startsWith("https://")))
        {
            Logger.e("WeexBaseActivity.onBackPressed() : ImageLoadUtil.glideWith, btnRightUrl 是http地址，btnRightUrl = [" + btnRightUrl + "]");
            GlideHelper.loadImage(activity, btnRight, btnRightUrl, i_btn_right_placeholder);
        }
        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // In go-perfect mode the right button just dismisses. In calling mode it opens the
                // dialer and leaves the dialog showing.
                if(type == typeCalling)
                {
                    // ACTION_DIAL only pre-fills the dialer with "tel:" plus content, for example
                    // "tel:10086". It places no call and needs no call permission.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    phoneIntent.setData(Uri.parse("tel:" + content));
                    try
                    {
                        // Fails, for example, when no app handles the dial intent. The exception
                        // is caught and reported with a short toast instead of crashing.
                        activity.startActivity(phoneIntent);
                    }
                    catch(Exception ex)
                    {
                        Toast.makeText((Context) activity, "(\uff61\u2022\u02c7\u2038\u02c7\u2022\uff61) 您的设备貌似不能打电话...", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    dialog.dismiss();
                }
            }
        });



        // Uses the app's loading_dialog style. The view is attached below.
        dialog = new Dialog((Context) activity, com.stone.jinduoduo.R.style.loading_dialog);

        //通过创建 ViewGroup.LayoutParams设置布局参数
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Sizes the content to the whole display in pixels, for example 1080 by 2340, so the
        // prompt fills the screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(view, params);

        // The cancelable flag governs only the back key; touching outside never closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Sets the two mode codes that showOn compares against.
     */
    public ActionDialog()
    {
        typeCalling = 2;
        typeGoPerfect = 1;
    }
}
