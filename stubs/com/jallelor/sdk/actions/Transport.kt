// Stand-in for the face-capture SDK's transport to its session server (no server can be had here):
// a link that is open until stop() closes it.
package com.jallelor.sdk.actions

class Transport {
    var isOpen: Boolean = true
        private set

    fun stop() {
        isOpen = false
    }
}
