package androidx.camera.core.processing

import androidx.core.util.Consumer

open class w_2 : Consumer<Any?> {
    private var listener: Consumer<Any?>? = null

    open fun a(consumer: Consumer<Any?>?) {
        listener = consumer
    }

    /**
     * Throws until a consumer is set through a(), and again after a(null).
     */
    override fun accept(`object`: Any?) {
        if (listener == null) throw NullPointerException("Listener is not set.")
        listener!!.accept(`object`)
    }
}
