/*
 * Passes each accepted value to whichever listener is set at that moment, so a Consumer can be
 * handed out before its target exists and be retargeted later.
 */
package androidx.camera.core.processing

import androidx.core.util.Consumer

open class ConsumerRelay : Consumer<Any?> {
    private var listener: Consumer<Any?>? = null

    open fun setListener(consumer: Consumer<Any?>?) {
        listener = consumer
    }

    /**
     * Throws until a consumer is set through setListener(), and again after setListener(null).
     */
    override fun accept(`object`: Any?) {
        if (listener == null) throw NullPointerException("Listener is not set.")
        listener!!.accept(`object`)
    }
}
