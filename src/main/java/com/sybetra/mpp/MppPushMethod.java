/*
 * A plain enum with no fields or behaviour, so each constant is known only by its name and
 * ordinal.
 */
package com.sybetra.mpp;

/**
 * How a token requestor takes a pushed card: its Android app, its iOS app or its website.
 */
public enum MppPushMethod {
    ANDROID,
    IOS,
    WEB
}
