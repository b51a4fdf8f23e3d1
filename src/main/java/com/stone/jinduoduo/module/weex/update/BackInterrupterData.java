/*
 * Holds a JSON object of buttons, with one process-wide instance kept in a static field. The
 * companion's getter and setter only read and write that field, so the last value stored is shared
 * by every caller until it is replaced.
 */
package com.stone.jinduoduo.module.weex.update;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.JsonObject;

@Metadata
public final class BackInterrupterData {
    public static final Companion Companion = new Companion(null);
    /**
     * Mutable static that stays null until Companion.setBackInterrupter is called.
     */
    public static BackInterrupterData backInterrupter;
    private JsonObject buttons;

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BackInterrupterData getBackInterrupter() {
            return BackInterrupterData.backInterrupter;
        }

        public final void setBackInterrupter(BackInterrupterData backInterrupterData) {
            BackInterrupterData.backInterrupter = backInterrupterData;
        }
    }

    public final JsonObject getButtons() {
        return this.buttons;
    }

    public final void setButtons(JsonObject buttons) {
        this.buttons = buttons;
    }
}
