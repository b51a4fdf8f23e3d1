/*
 * Holds the settings for building a dialog: title, message, three button labels with their click
 * listeners, cancel and show listeners, cancel behaviour, theme and icon. Values are stored and
 * returned by reference with no checks, so any text or listener may be set to null. Neutral label,
 * canceledOnTouchOutside, show listener, theme and icon have only getters here and keep their
 * constructor values.
 */
package com.stone.mdlib;

import android.content.DialogInterface;

public final class DialogParams {
    private boolean canceledOnTouchOutside;
    private DialogInterface.OnClickListener cancelClickListener;
    private boolean cancelable;
    private int iconResId;
    private CharSequence message;
    private DialogInterface.OnClickListener negativeClickListener;
    private CharSequence negativeButtonText;
    private CharSequence neutralButtonText;
    private DialogInterface.OnClickListener neutralClickListener;
    private DialogInterface.OnClickListener positiveClickListener;
    private CharSequence positiveButtonText;
    private DialogInterface.OnShowListener showListener;
    /**
     * Defaults to 0 as an int field, like iconResId, since the constructor does not assign either.
     */
    private int themeId;
    private CharSequence title;

    /**
     * All five texts start as one shared empty string, listeners start null, and both cancel flags
     * start true.
     */
    public DialogParams() {
        // Sharing one instance is harmless because the setters replace the field and never change
        // the string itself.
        CharSequence valueOf = String.valueOf("");
        this.title = valueOf;
        this.message = valueOf;
        this.positiveButtonText = valueOf;
        this.negativeButtonText = valueOf;
        this.neutralButtonText = valueOf;
        this.canceledOnTouchOutside = true;
        this.cancelable = true;
    }

    public final CharSequence getTitle() {
        return this.title;
    }

    public final void setTitle(CharSequence value) {
        this.title = value;
    }

    public final CharSequence getMessage() {
        return this.message;
    }

    public final void setMessage(CharSequence value) {
        this.message = value;
    }

    public final void setPositiveButtonText(CharSequence value) {
        this.positiveButtonText = value;
    }

    public final CharSequence getPositiveButtonText() {
        return this.positiveButtonText;
    }

    public final void setNegativeButtonText(CharSequence value) {
        this.negativeButtonText = value;
    }

    public final CharSequence getNegativeButtonText() {
        return this.negativeButtonText;
    }

    public final CharSequence getNeutralButtonText() {
        return this.neutralButtonText;
    }

    public final boolean getCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    public final boolean getCancelable() {
        return this.cancelable;
    }

    /**
     * Changes only cancelable; canceledOnTouchOutside stays at its default of true.
     */
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final DialogInterface.OnClickListener getPositiveClickListener() {
        return this.positiveClickListener;
    }

    /**
     * Each listener setter overwrites the earlier listener, so only the last one set is kept.
     */
    public final void setPositiveClickListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveClickListener = onClickListener;
    }

    public final DialogInterface.OnClickListener getNegativeClickListener() {
        return this.negativeClickListener;
    }

    public final void setNegativeClickListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeClickListener = onClickListener;
    }

    public final DialogInterface.OnClickListener getNeutralClickListener() {
        return this.neutralClickListener;
    }

    public final void setNeutralClickListener(DialogInterface.OnClickListener onClickListener) {
        this.neutralClickListener = onClickListener;
    }

    public final DialogInterface.OnClickListener getCancelClickListener() {
        return this.cancelClickListener;
    }

    /**
     * The cancel listener is typed as a DialogInterface.OnClickListener, so it receives the dialog
     * and a which value like the button listeners.
     */
    public final void setCancelClickListener(DialogInterface.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
    }

    public final DialogInterface.OnShowListener getShowListener() {
        return this.showListener;
    }

    public final int getThemeId() {
        return this.themeId;
    }

    public final int getIconResId() {
        return this.iconResId;
    }
}
