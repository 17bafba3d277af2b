/*
 * Immutable MppError value; the shorter constructors chain to the four-argument one, defaulting
 * description and trace id to null and the wallet code to 0.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

class MppErrorImpl implements MppError {
    private final int code;
    private final String description;
    private final String traceId;
    private final int walletApiErrorCode;

    MppErrorImpl(int code) {
        this(code, null);
    }

    MppErrorImpl(int code, String description) {
        this(code, description, null);
    }

    MppErrorImpl(int code, String description, String traceId) {
        this(code, description, traceId, 0);
    }

    MppErrorImpl(int code, String description, String traceId, int walletApiErrorCode) {
        this.code = code;
        this.description = description;
        this.traceId = traceId;
        this.walletApiErrorCode = walletApiErrorCode;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return MppErrorCode.getName(code);
    }

    @Override
    public String getMessage() {
        // Joins the code's standard description with the extra one. Example: a standard "Bad
        // input." plus "Card Id is empty." gives "Bad input. Card Id is empty."; an empty standard
        // text yields the extra one alone, and an empty extra leaves the standard text.
        String desc = MppErrorCode.getDescription(code);
        if (!TextUtils.isEmpty(description)) {
            desc = desc.length() > 0 ? desc + " " + description : description;
        }

        return desc;
    }

    @Override
    public String toString() {
        return "MppError[\n" +
               "\tcode: " + getName() + "(" + code + ")\n" +
               "\tmessage: " + getMessage() + "\n" +
               "\ttraceId: " + traceId + "\n" +
               "\tWallet error code: " + walletApiErrorCode + "\n" +
               "]";
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public int getWalletApiErrorCode() {
        return walletApiErrorCode;
    }

    @Override
    public int getGoogleApiErrorCode() {
        // Returns the same stored wallet code as getWalletApiErrorCode.
        return walletApiErrorCode;
    }
}
