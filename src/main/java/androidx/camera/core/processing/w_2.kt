package androidx.camera.core.processing

import androidx.core.util.Consumer

open class w_2 : Consumer<Any?> {
    private var a: Consumer<Any?>? = null

    open fun a(consumer: Consumer<Any?>?) {
        a = consumer
    }

    /**
     * Throws until a consumer is set through a(), and again after a(null).
     */
    override fun accept(`object`: Any?) {
        if (a == null) throw NullPointerException("Listener is not set.")
        a!!.accept(`object`)
    }
}
