/*
 * Contract for adding and removing ActivityListener callbacks.
 */
package app.activity

interface ActivityListenerRegistrar {
    fun addListener(listener: ActivityListener)

    fun removeListener(listener: ActivityListener)
}
