/*
 * Reads every pixel into an array, writes each one to its turned position in a second array, and
 * builds a new ARGB_8888 bitmap from that array.
 */
package com.jallelor.sdk.utils

import android.graphics.Bitmap
import com.jallelor.sdk.cameray.Orientation

/**
 * Turns a captured frame (args[0]) clockwise by its [Orientation] (args[1], quarter turns) and
 * returns the upright bitmap. The three ints are the caller's dispatch keys.
 */
object ImageDispatcher {
    fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
        val frame = args[0] as Bitmap
        // Wraps the sign into 0..3: -90 gives -1, then 3, and 450 gives 1. Degrees that are not a
        // multiple of 90 round toward zero.
        val quarters = ((args[1] as Orientation).degrees / 90 % 4 + 4) % 4
        val w = frame.width
        val h = frame.height
        val pixels = IntArray(w * h).also { frame.getPixels(it, 0, w, 0, 0, w, h) }
        val outWidth = if (quarters % 2 == 0) w else h
        val turned = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            val (tx, ty) = when (quarters) {
                0 -> x to y
                // One turn swaps the sides: in a 4x2 frame, pixel (3,0) lands at (1,3) of the 2x4
                // result.
                1 -> h - 1 - y to x
                2 -> w - 1 - x to h - 1 - y
                else -> y to w - 1 - x
            }
            turned[ty * outWidth + tx] = pixels[y * w + x]
        }
        return Bitmap.createBitmap(turned, outWidth, w * h / outWidth, Bitmap.Config.ARGB_8888)
    }
}
