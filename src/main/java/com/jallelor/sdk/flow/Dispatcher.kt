/*
 * Holds a single private Long value that starts at -1, with an empty companion object.
 */
package com.jallelor.sdk.flow

class Dispatcher {

    private var storedValue: Long = -1L

    companion object

}
