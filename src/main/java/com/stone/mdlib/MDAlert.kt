/*
 * Wraps an AppCompat AlertDialog behind chainable setters that style title and button text as
 * spans and store them in a DialogParams. build() copies that config into an AlertDialog.Builder
 * once, so setters must run before it. show() builds only when no dialog exists yet, then widens
 * the window, applies an optional animation and adjusts the button typeface and padding. The
 * default colors, sizes, texts and theme come from the companion object and are shared by every
 * instance. setPositiveButton writes config.negativeButtonText, which build() passes to the
 * builder's positive button; setNegativeButton writes positiveButtonText, which build() uses for
 * the negative button.
 */
package com.stone.mdlib

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.stone.mdlib.DensityUtilsKt.dpToPx

/**
 * Material 风格的提示对话框
 */
open class MDAlert
/**
 * 构造方法.
 */
(
    private val ctx: Context
) {

    // Created only by createContainer, so it is uninitialised until setCustomView has been called.
    private lateinit var containerView: FrameLayout
    private var customView: View? = null
    private var titleView: View? = null
    // When non-null, build() shows this view in place of the text message.
    private var messageView: View? = null
    /**
     * Returns the DialogParams.
     *
     * @return the DialogParams
     */
    val config: DialogParams = DialogParams()
    // Stays null until build(); dismiss and getButton check for that case.
    private var dialog: AlertDialog? = null

    /**
     * 构造方法.
     */
    constructor(ctx: Context, message: CharSequence) : this(ctx) {
        config.message = message
    }

    fun build(): MDAlert {
        val canceled = config.canceledOnTouchOutside
        // A default title of "提示：" is supplied only when canceledOnTouchOutside is set and no
        // title was given.
        if (canceled) {
            if (config.title.length == 0) {
                this.setTitle(defaultTitle)
            }
        }
        // negativeButtonText is the field setPositiveButton fills, so an empty value here gets the
        // default positive text "确定".
        if (config.negativeButtonText.length == 0) {
            this.setPositiveButton(defaultPositiveText)
        }
        // When set, positiveClickListener replaces negativeClickListener, which is the listener
        // build() attaches to the positive button.
        if (config.positiveClickListener != null) {
            config.negativeClickListener = config.positiveClickListener
        }

        // The dialog theme is themeStyle unless iconResId is nonzero, in which case iconResId is
        // passed as the theme id.
        val builder = AlertDialog.Builder(ctx,
                if (config.iconResId == 0) themeStyle else config.iconResId)
        if (titleView == null) {
            builder.setTitle(config.title)
        } else {
            // The custom title view must contain a TextView with id R.id.title; the non-null cast
            // throws otherwise.
            builder.setCustomTitle(titleView)
            (titleView?.findViewById<View>(R.id.title) as TextView).text = config.title
        }

        if (messageView == null) {
            builder.setMessage(config.message)
        } else {
            builder.setView(messageView)
        }

        // Button wiring: positive gets negativeButtonText with negativeClickListener, negative
        // gets positiveButtonText with neutralClickListener, neutral gets neutralButtonText with
        // cancelClickListener.
        dialog = builder
                .setPositiveButton(config.negativeButtonText, config.negativeClickListener)
                .setNegativeButton(config.positiveButtonText, config.neutralClickListener)
                .setNeutralButton(config.neutralButtonText, config.cancelClickListener)
                .create()

        if (config.showListener != null) {
            dialog?.setOnShowListener(config.showListener)
        }

        // Touching outside never cancels the dialog, whatever the config says; only back-key
        // cancelling follows config.cancelable.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(config.cancelable)

        return this
    }

    fun show(): MDAlert {
        // Builds only once, so setter calls made after the first build or show do not reach the
        // existing dialog.
        if (dialog == null) {
            build()
        }

        try {
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
            // If show throws, the stack trace is printed and the window and button adjustments are
            // skipped.
            return this
        }

        val window = dialog?.window
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            // A nonzero config.themeId is applied as the window animation style.
            val animations = config.themeId
            if (animations != 0) {
                window.setWindowAnimations(animations)
            }
        }

        // -3, -2 and -1 are DialogInterface's BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE;
        // padding of 25dp on the left and 5dp on the right is added only where the left padding is
        // 0.
        for (i in -3..-1) {
            val button = dialog?.getButton(i)
            if (button != null) {
                button.setTypeface(null, Typeface.NORMAL)
                if (button.paddingLeft == 0)
                    button.setPadding(dpToPx(ctx, 25), 0, dpToPx(ctx, 5), 0)
            }
        }
        return this
    }

    // Exceptions thrown while dismissing are printed rather than rethrown; if the dialog was never
    // built, an error is logged instead.
    fun dismiss() {
        if (dialog != null) {
            if (dialog != null) {
                try {
                    dialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else {
            Log.e("MDAlert", "dismiss: the dialog is null when dismiss in the MDAlert ")
        }
    }

    // Returns null before build(); which takes the DialogInterface button constants.
    fun getButton(which: Int): Button? {
        return if (dialog == null || dialog == null) null else dialog!!.getButton(which)
    }

    // Sets the negative button to the "取消" default, styled with negativeColor and buttonTextSize.
    fun setNegativeDefault(): MDAlert {
        return this.setNegativeButton(defaultNegativeText)
    }

    // Each call makes a fresh container and replaces messageView, so only the view from the last
    // call is shown, and only if the call comes before build().
    fun setCustomView(view: View, scrollble: Boolean): MDAlert {
        customView = view
        createContainer(scrollble)
        containerView.addView(view)
        return this
    }

    // The container gets 25dp horizontal and 10dp vertical padding; when scrollable, it is wrapped
    // in a ScrollView with WRAP_CONTENT height, and that ScrollView becomes messageView.
    private fun createContainer(scrollable: Boolean) {
        containerView = FrameLayout(ctx)
        containerView.setPadding(dpToPx(ctx, 25), dpToPx(ctx, 10), dpToPx(ctx, 25),
                dpToPx(ctx, 10))
        containerView.layoutParams =
                FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
        messageView = containerView
        if (scrollable) {
            val scrollview = ScrollView(ctx)
            scrollview.addView(containerView,
                    FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT))
            messageView = scrollview
        }


    }

    fun setTitle(title: CharSequence, color: Int = titleColor, size: Int = titleTextSize, bold: Boolean = false): MDAlert {
        var title = title
        title = this.applyStyle(title, color, size, bold)
        // With bold set, a StyleSpan is layered over the color and size spans from applyStyle.
        config.title = if (bold) applyBold(title) else title
        return this
    }

    fun setTitleRes(title: Int): MDAlert {
        val string = ctx.getString(title)
        return this.setTitle(string)
    }

    fun setPositiveButton(text: CharSequence, color: Int = positiveColor, size: Int = buttonTextSize, bold: Boolean = false): MDAlert {
        var buttonText = text
        buttonText = this.applyStyle(buttonText, color, size, bold)
        config.negativeButtonText = if (bold) applyBold(buttonText) else buttonText
        return this
    }

    fun setPositiveButtonRes(text: Int): MDAlert {
        val buttonText = ctx.getString(text)
        return this.setPositiveButton(buttonText)
    }

    fun setNegativeButton(text: CharSequence, color: Int = negativeColor, size: Int = buttonTextSize, bold: Boolean = false): MDAlert {
        var buttonText = text
        buttonText = this.applyStyle(buttonText, color, size, bold)
        config.positiveButtonText = if (bold) applyBold(buttonText) else buttonText
        return this
    }

    fun setNegativeButtonRes(text: Int): MDAlert {
        val string = ctx.getString(text)
        return this.setNegativeButton(string)
    }

    /**
     * Sets the cancelable flag for this dialog.
     *
     * @param cancelable a flag indicating if the dialog is cancelable
     * @return the builder for chaining
     */
    fun setCancelable(cancelable: Boolean): MDAlert {
        config.cancelable = cancelable
        return this
    }

    /**
     * Applies color and size style for text.
     *
     * @param text  the source text
     * @param color the color
     * @param size  the size, in dp
     * @return the styled charsequence
     */
    protected fun applyColorAndSize(text: CharSequence, color: Int, size: Int): CharSequence {
        // Empty or null-length text is returned unchanged, so no span is ever set over a
        // zero-length range.
        if (TextUtils.isEmpty(text)) {
            return text
        }
        val result = SpannableString(text)
        result.setSpan(ForegroundColorSpan(color), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The true flag makes size a dip value, so 18 becomes 18dp whatever the screen density.
        result.setSpan(AbsoluteSizeSpan(size, true), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Applies color style for text.
     *
     * @param text  the source text
     * @param color the color
     * @return the styled charsequence
     */
    protected fun applyColor(text: CharSequence, color: Int): CharSequence {
        if (TextUtils.isEmpty(text)) {
            return text
        }
        val result = SpannableString(text)
        result.setSpan(ForegroundColorSpan(color), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Applies bold style for text.
     *
     * @param text the source text
     * @return the styled charsequence
     */
    protected fun applyBold(text: CharSequence): CharSequence {
        if (TextUtils.isEmpty(text)) {
            return text
        }
        val result = SpannableString(text)
        result.setSpan(StyleSpan(Typeface.BOLD), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Applies size style for text.
     *
     * @param text the source text
     * @param size the size, in dp
     * @return the styled charsequence
     */
    protected fun applySize(text: CharSequence, size: Int): CharSequence {
        if (TextUtils.isEmpty(text)) {
            return text
        }
        // A size of zero or less is ignored, and the text is returned unstyled.
        if (size <= 0) {
            return text
        }

        val result = SpannableString(text)
        result.setSpan(AbsoluteSizeSpan(size, true), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Applies color and size style for text.
     *
     * @param cs    the source text
     * @param color the color
     * @param size  the size, in dp
     * @return the styled charsequence
     */
    private fun applyStyle(cs: CharSequence, color: Int, size: Int, bold: Boolean): CharSequence {
        var cs = cs
        // -1 means "not set": with size -1 only the color is applied, with color -1 only the size,
        // and with both -1 nothing. Color.WHITE is also -1, so the default white colors skip the
        // color span; for example, setTitle with titleColor and size 18 reaches applySize only.
        if (size != -1 || color != -1) {
            if (size == -1) {
                cs = applyColor(cs, color)
            } else if (color == -1) {
                cs = applySize(cs, size)
            } else {
                cs = applyColorAndSize(cs, color, size)
            }
        }

        return cs
    }

    // These defaults are mutable statics shared by every MDAlert; only defaultPositiveText can be
    // changed from outside.
    companion object MDAlertCompanion {
        private var titleTextSize = 18
        // 默认是18
        private var buttonTextSize = 18
        // 默认是White
        private var positiveColor = Color.WHITE
        // 默认是White
        private var neutralColor = Color.WHITE
        // 默认是#444444
        private var negativeColor = Color.parseColor("#444444")
        // 默认是White
        private var dialogTextColor = Color.WHITE
        // 默认是White
        private var titleColor = Color.WHITE
        var defaultPositiveText = "确定"
        private var defaultNegativeText = "取消"
        private var defaultTitle = "提示："
        private var themeStyle = R.style.MDAlertStyle
    }
}
