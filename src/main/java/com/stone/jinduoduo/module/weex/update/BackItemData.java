/*
 * Data model for a popup: icon, title, content, two button urls, a nested ButtonsCall, and the
 * cancelable, clickType and popType settings. Every string setter rejects null through Kotlin's
 * non-null parameter check, so the string fields are never null. buttons is the only reference
 * that may be null. toString lists every field for logging.
 */
package com.stone.jinduoduo.module.weex.update;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class BackItemData {
    /**
     * No default, so this stays null until setButtons is called; callers of getButtons must handle
     * null, and toString then prints "null".
     */
    private ButtonsCall buttons;
    /**
     * All string fields start empty rather than null.
     */
    private String icon = "";
    private String title = "";
    private String content = "";
    private String btnLeftUrl = "";
    private String btnRightUrl = "";
    /**
     * Unset defaults: cancelable true, clickType 1, popType 0 (Java's int default).
     */
    private boolean cancelable = true;
    private int clickType = 1;
    private int popType;

    @Metadata
    public static final class ButtonsCall {
        private String cancel = "";
        private String call = "";
        private String quit = "";

        public final String getCall() {
            return this.call;
        }

        public final String getCancel() {
            return this.cancel;
        }

        public final String getQuit() {
            return this.quit;
        }

        public final void setCall(String call) {
            // Throws when call is null, naming the parameter "<set-?>", and leaves the field
            // unchanged.
            Intrinsics.checkParameterIsNotNull(call, "<set-?>");
            this.call = call;
        }

        public final void setCancel(String cancel) {
            Intrinsics.checkParameterIsNotNull(cancel, "<set-?>");
            this.cancel = cancel;
        }

        public final void setQuit(String quit) {
            Intrinsics.checkParameterIsNotNull(quit, "<set-?>");
            this.quit = quit;
        }

        @Override
        public String toString() {
            return "ButtonsCall(cancel=" + this.cancel + ", call=" + this.call + ", quit=" + this.quit + ")";
        }
    }

    public final ButtonsCall getButtons() {
        return this.buttons;
    }

    public final boolean getCancelable() {
        return this.cancelable;
    }

    public final int getClickType() {
        return this.clickType;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Unlike the string setters, this accepts null.
     */
    public final void setButtons(ButtonsCall buttonsCall) {
        this.buttons = buttonsCall;
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Any int is accepted, with no range check.
     */
    public final void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public final void setContent(String content) {
        Intrinsics.checkParameterIsNotNull(content, "<set-?>");
        this.content = content;
    }

    public final void setIcon(String icon) {
        Intrinsics.checkParameterIsNotNull(icon, "<set-?>");
        this.icon = icon;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getBtnLeftUrl() {
        return this.btnLeftUrl;
    }

    public final String getBtnRightUrl() {
        return this.btnRightUrl;
    }

    public final void setBtnLeftUrl(String btnLeftUrl) {
        Intrinsics.checkParameterIsNotNull(btnLeftUrl, "<set-?>");
        this.btnLeftUrl = btnLeftUrl;
    }

    public final void setBtnRightUrl(String btnRightUrl) {
        Intrinsics.checkParameterIsNotNull(btnRightUrl, "<set-?>");
        this.btnRightUrl = btnRightUrl;
    }

    public final int getPopType() {
        return this.popType;
    }

    public final void setPopType(int popType) {
        this.popType = popType;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes, and buttons is printed through
        // ButtonsCall.toString.
        return "BackItemData(icon='" + this.icon + "', title='" + this.title + "', content='" + this.content + "', buttons=" + this.buttons + ", btnLeftUrl='" + this.btnLeftUrl + "', btnRightUrl='" + this.btnRightUrl + "', cancelable=" + this.cancelable + ", clickType=" + this.clickType + ", popType=" + this.popType + ')';
    }
}
