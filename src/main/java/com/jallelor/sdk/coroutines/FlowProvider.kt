/*
 * Re-broadcasts any flow as a shared flow of Any?. A coroutine started in init collects the source
 * and calls onValue. By default onValue uses tryEmit into values, which drops a value when the
 * 64-slot buffer is full.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Collects its [flow] from construction until [stop], passing each value on to [values]. */
open class FlowProvider(
    private val flow: Flow<*>,
    context: CoroutineContext = Dispatchers.Default,
) : BaseCoroutineScope(context) {
    val values = MutableSharedFlow<Any?>(extraBufferCapacity = 64)

    init {
        launch { FlowCollectTask(this@FlowProvider)(this) }
    }

    open fun onValue(value: Any?) {
        values.tryEmit(value)
    }

    companion object {
        /**
         * Exposes the private source flow outside the class.
         */
        fun createFlow(owner: FlowProvider): Flow<*> = owner.flow
    }
}
