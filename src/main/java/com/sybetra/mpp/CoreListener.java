/*
 * The result listeners extend it and add their own onSuccess shapes.
 */
package com.sybetra.mpp;

/**
 * Failure half shared by every SDK listener.
 */
public interface CoreListener {
    void onFailure(MppError error);
}
