/*
 * An immutable holder of three identifier strings. They are set once by the constructor and only
 * read afterwards.
 */
package com.sybetra.mpp;

/**
 * Samsung Pay wallet identifiers.
 */
public class SamsungPayWalletInfo {
    private final String deviceManagementId;
    private final String deviceId;
    private final String userId;

    /**
     * The constructor is package-private, so only SDK code creates instances and app code can only
     * read them.
     */
    SamsungPayWalletInfo(String deviceManagementId, String deviceId, String userId) {
        this.deviceManagementId = deviceManagementId;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    public String getDeviceManagementId() {
        return deviceManagementId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }
}
