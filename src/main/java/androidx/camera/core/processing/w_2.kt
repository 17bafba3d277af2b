package androidx.camera.core.processing

import m0.a_2

open class w_2 : a_2<Any?> {
    private var a: a_2<Any?>? = null

    open fun a(consumer: a_2<Any?>?) {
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
