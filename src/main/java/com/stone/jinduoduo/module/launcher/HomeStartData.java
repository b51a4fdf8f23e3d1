/*
 * Holds the launch-screen data as plain mutable strings: a company phone, a phone image, company
 * work text, a full and a regular start image, a logo and a link URL. Each field starts empty, so
 * a fresh instance never returns null from a getter. Each setter stores whatever it receives,
 * including null, without any check.
 */
package com.stone.jinduoduo.module.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HomeStartData {
    public static final Companion Companion = new Companion(null);
    private static HomeStartData backInterrupter;
    private String company_phone = "";
    private String company_work = "";
    private String start_image_full = "";
    private String start_image = "";
    private String start_logo = "";
    private String link_url = "";
    private String company_phone_image = "";

    /**
     * Has no members of its own; the public constructor ignores its marker argument and only
     * forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getCompany_phone() {
        return this.company_phone;
    }

    /**
     * Stores the reference as given; the other setters work the same way.
     */
    public final void setCompany_phone(String str) {
        this.company_phone = str;
    }

    public final String getCompany_work() {
        return this.company_work;
    }

    public final void setCompany_work(String str) {
        this.company_work = str;
    }

    public final String getStart_image_full() {
        return this.start_image_full;
    }

    public final void setStart_image_full(String str) {
        this.start_image_full = str;
    }

    public final String getStart_image() {
        return this.start_image;
    }

    public final void setStart_image(String str) {
        this.start_image = str;
    }

    public final String getStart_logo() {
        return this.start_logo;
    }

    public final void setStart_logo(String str) {
        this.start_logo = str;
    }

    public final String getLink_url() {
        return this.link_url;
    }

    public final void setLink_url(String str) {
        this.link_url = str;
    }

    public final String getCompany_phone_image() {
        return this.company_phone_image;
    }

    public final void setCompany_phone_image(String str) {
        this.company_phone_image = str;
    }
}
