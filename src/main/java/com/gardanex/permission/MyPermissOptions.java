/*
 * Holds the texts and permission list used by the permission dialogs, built through a Builder
 * whose text fields start from process-wide defaults. init loads those defaults from string
 * resources. The Builder reads them in its field initializers, so init must run before any Builder
 * is created, or every text left unset stays null. Built options cannot be changed apart from the
 * permissions array, which getPermissions returns without copying.
 */
package com.gardanex.permission;

import android.content.Context;

import com.gardanex.faceAttendClient.R;

public final class MyPermissOptions {

    /**
     * Default texts, null until init runs; each Builder created afterwards starts from them.
     */
    private static String DEF_RATIONAL_MESSAGE;

    private static String DEF_RATIONAL_BTN_TEXT;

    private static String DEF_DENIED_MESSAGE;

    private static String DEF_DENIED_CLOSE_BTN_TEXT;

    private static String DEF_DENIED_SETTINGS_BTN_TEXT;

    private String mRationalMessage;

    private String mDeniedMessage;

    private String mDeniedCloseBtn;

    private String mDeniedSettingBtn;

    private String mRationalBtn;

    private String[] mPermissions;

    /**
     * Copies each value once, so later changes to the Builder do not reach this object; the
     * permissions array is the same instance the caller passed.
     */
    private MyPermissOptions(Builder builder) {
        mRationalMessage = builder.mRationalMessage;
        mDeniedMessage = builder.mDeniedMessage;
        mDeniedCloseBtn = builder.mDeniedCloseBtn;
        mDeniedSettingBtn = builder.mDeniedSettingBtn;
        mRationalBtn = builder.mRationalBtn;
        mPermissions = builder.mPermissions;
    }

    public String getRationalMessage() {
        return mRationalMessage;
    }

    public String getDeniedMessage() {
        return mDeniedMessage;
    }

    public String getDeniedCloseBtn() {
        return mDeniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return mDeniedSettingBtn;
    }

    public String getRationalBtnText() {
        return mRationalBtn;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    /**
     * Calling init again affects only Builders created afterwards; existing Builders and built
     * options keep the texts they already copied.
     */
    public static void init(Context context) {
        DEF_RATIONAL_MESSAGE = context.getResources().getString(R.string.DEF_RATIONAL_MESSAGE);
        DEF_DENIED_MESSAGE = context.getString(R.string.DEF_DENIED_MESSAGE);
        DEF_DENIED_CLOSE_BTN_TEXT = context.getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT);
        DEF_DENIED_SETTINGS_BTN_TEXT = context.getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT);
        DEF_RATIONAL_BTN_TEXT = context.getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT);
    }

    public static class Builder {
        /**
         * The defaults are read when the Builder is constructed, so each setter overrides only its
         * own text.
         */
        private String mRationalMessage = DEF_RATIONAL_MESSAGE;

        private String mDeniedMessage = DEF_DENIED_MESSAGE;

        private String mDeniedCloseBtn = DEF_DENIED_CLOSE_BTN_TEXT;

        private String mDeniedSettingBtn = DEF_DENIED_SETTINGS_BTN_TEXT;

        private String mRationalBtn = DEF_RATIONAL_BTN_TEXT;

        private String[] mPermissions;

        public Builder setRationalMessage(String message) {
            mRationalMessage = message;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            mRationalBtn = rationalBtn;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            mDeniedMessage = message;
            return this;
        }

        public Builder setDeniedCloseBtn(String text) {
            mDeniedCloseBtn = text;
            return this;
        }

        public Builder setDeniedSettingBtn(String text) {
            mDeniedSettingBtn = text;
            return this;
        }

        /**
         * Calling with no arguments stores an empty array, as PermissionUiUtils does; the varargs
         * array is kept, not copied.
         */
        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public MyPermissOptions build() {
            return new MyPermissOptions(this);
        }
    }


}
