// Stand-in for the capture SDK's Size (host code that loads the CameraX plug-in and runs the
// document-finder steps): a mutable width and height.
package com.ixrerex.commons.camera

class Size(var width: Int, var height: Int) {
    /** Long side over short side, so never below 1 (0 for an empty size). */
    val ratio: Float
        get() = if (isEmpty()) 0f else maxOf(width, height).toFloat() / minOf(width, height)

    fun isEmpty() = width <= 0 || height <= 0

    /** The same size turned a quarter: width and height swapped. */
    fun flip() = Size(height, width)

    fun copy() = Size(width, height)

    override fun equals(other: Any?) = other is Size && other.width == width && other.height == height

    override fun hashCode() = 31 * width + height

    override fun toString() = "${width}x$height"
}
