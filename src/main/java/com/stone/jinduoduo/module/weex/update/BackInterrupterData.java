package com.stone.jinduoduo.module.weex.update;

import a.d_2;

import com.google.gson.o;

@d_2
public final class BackInterrupterData {
    public static final Companion Companion = new Companion(null);
    private static BackInterrupterData backInterrupter;
    private o buttons;

    @d_2
    public static final class Companion {
        private Companion() {
        }

        public Companion(a.d.b.d_2 marker) {
            this();
        }

        public final BackInterrupterData getBackInterrupter() {
            return BackInterrupterData.backInterrupter;
        }

        public final void setBackInterrupter(BackInterrupterData backInterrupterData) {
            BackInterrupterData.backInterrupter = backInterrupterData;
        }
    }

    public final o getButtons() {
        return this.buttons;
    }

    public final void setButtons(o buttons) {
        this.buttons = buttons;
    }
}
