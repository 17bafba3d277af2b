/*
 * A three-stage handoff in which each stage holds at most one frame. Every method locks the same
 * instance, so producer and preview threads may call them in any interleaving.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.constants.Frame

/**
 * Hands camera frames to the preview: one frame waits at a time, so [offer] refuses a frame while
 * the last one is still waiting. [prepare] takes the waiting frame (freeing the slot), [refresh]
 * makes the frame taken the current one, and [snapshot] is the current frame.
 */
class FrameBuffer {
    private var waiting: Frame? = null
    private var taken: Frame? = null
    private var current: Frame? = null

    @Synchronized
    fun offer(frame: Frame): Boolean {
        // A refusal leaves the old waiting frame in place; the caller gets false and decides what
        // to do with the new one.
        if (waiting != null) return false
        waiting = frame
        return true
    }

    @Synchronized
    fun prepare() {
        // With nothing waiting this returns early and leaves taken as it was; otherwise a taken
        // frame that has not yet been refreshed is overwritten.
        taken = waiting ?: return
        waiting = null
    }

    @Synchronized
    fun refresh() {
        // With nothing taken the current frame stays, so snapshot keeps returning the last frame
        // it returned.
        current = taken ?: return
        taken = null
    }

    @Synchronized
    fun snapshot(): Frame? = current
}
