// Stand-in for the capture SDK's image utilities (host code): NV21 conversion, crop, rotation and
// scaling done pixel by pixel in Kotlin, so they give the same pixels under Robolectric.
package com.ixrerex.commons.utils

import android.graphics.Bitmap
import android.graphics.Rect
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import kotlin.math.roundToInt

private fun Bitmap.argb() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

private fun bitmapOf(pixels: IntArray, width: Int, height: Int) =
    Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)

private fun clamp(v: Float) = v.roundToInt().coerceIn(0, 255)

/** NV21 (full-range BT.601: a Y plane, then interleaved V and U at half resolution) to ARGB. */
fun nv21ToBitmap(bytes: ByteArray, width: Int, height: Int): Bitmap {
    val out = IntArray(width * height)
    for (y in 0 until height) for (x in 0 until width) {
        val uv = width * height + (y / 2) * width + (x / 2) * 2
        val l = (bytes[y * width + x].toInt() and 0xff).toFloat()
        val v = (bytes[uv].toInt() and 0xff) - 128f
        val u = (bytes[uv + 1].toInt() and 0xff) - 128f
        out[y * width + x] = (0xff shl 24) or (clamp(l + 1.402f * v) shl 16) or
            (clamp(l - 0.344136f * u - 0.714136f * v) shl 8) or clamp(l + 1.772f * u)
    }
    return bitmapOf(out, width, height)
}

/** The part of the bitmap under [rect] (cut to the bitmap's bounds). */
fun Bitmap.crop(rect: Rect): Bitmap {
    val r = Rect(rect)
    r.intersect(0, 0, width, height)
    val out = IntArray(r.width() * r.height())
    getPixels(out, 0, r.width(), r.left, r.top, r.width(), r.height())
    return bitmapOf(out, r.width(), r.height())
}

/** The bitmap resized to [size]: bilinear when [filter], else nearest pixel. */
fun scale(bitmap: Bitmap, size: Size, filter: Boolean): Bitmap {
    val w = bitmap.width
    val h = bitmap.height
    val src = bitmap.argb()
    val out = IntArray(size.width * size.height)
    for (y in 0 until size.height) for (x in 0 until size.width) {
        val fx = ((x + 0.5f) * w / size.width - 0.5f).coerceIn(0f, w - 1f)
        val fy = ((y + 0.5f) * h / size.height - 0.5f).coerceIn(0f, h - 1f)
        out[y * size.width + x] = if (!filter) src[fy.roundToInt() * w + fx.roundToInt()] else {
            val x0 = fx.toInt()
            val y0 = fy.toInt()
            val x1 = minOf(x0 + 1, w - 1)
            val y1 = minOf(y0 + 1, h - 1)
            val ax = fx - x0
            val ay = fy - y0
            (0 until 32 step 8).fold(0) { c, s ->
                fun ch(i: Int) = (src[i] ushr s and 0xff).toFloat()
                val top = ch(y0 * w + x0) * (1 - ax) + ch(y0 * w + x1) * ax
                val bottom = ch(y1 * w + x0) * (1 - ax) + ch(y1 * w + x1) * ax
                c or (clamp(top * (1 - ay) + bottom * ay) shl s)
            }
        }
    }
    return bitmapOf(out, size.width, size.height)
}

/** The bitmap turned clockwise by [degrees] (0, 90, 180 or 270). */
private fun Bitmap.rotate(degrees: Int): Bitmap {
    val w = width
    val h = height
    val src = argb()
    val turns = ((degrees % 360 + 360) % 360) / 90
    val (ow, oh) = if (turns % 2 == 1) h to w else w to h
    val out = IntArray(w * h)
    for (y in 0 until oh) for (x in 0 until ow) {
        out[y * ow + x] = when (turns) {
            1 -> src[(h - 1 - x) * w + y]
            2 -> src[(h - 1 - y) * w + (w - 1 - x)]
            3 -> src[x * w + (w - 1 - y)]
            else -> src[y * w + x]
        }
    }
    return bitmapOf(out, ow, oh)
}

/**
 * Turns a camera frame upright by the frame's rotation, then cuts out what [rect] covers on screen:
 * the upright frame is shown scaled to [CameraSettings.scaledPreview], centred on
 * [CameraSettings.surface], and [rect] is in surface coordinates (null: the whole frame). With
 * [scaleToView] the cut is resized to the size it has on screen. Empty settings mean the frame is
 * shown at its own size.
 */
fun Bitmap.cropRotateScale(metadata: Frame.Metadata, settings: CameraSettings, rect: Rect?, scaleToView: Boolean): Bitmap {
    val upright = rotate(metadata.rotation)
    val view = settings.scaledPreview.takeUnless { it.isEmpty() } ?: Size(upright.width, upright.height)
    val surface = settings.surface.takeUnless { it.isEmpty() } ?: view
    val onScreen = rect ?: Rect(
        (surface.width - view.width) / 2, (surface.height - view.height) / 2,
        (surface.width + view.width) / 2, (surface.height + view.height) / 2
    )
    val sx = upright.width.toFloat() / view.width
    val sy = upright.height.toFloat() / view.height
    val dx = (view.width - surface.width) / 2
    val dy = (view.height - surface.height) / 2
    val cut = upright.crop(
        Rect(
            ((onScreen.left + dx) * sx).roundToInt(), ((onScreen.top + dy) * sy).roundToInt(),
            ((onScreen.right + dx) * sx).roundToInt(), ((onScreen.bottom + dy) * sy).roundToInt()
        )
    )
    return if (scaleToView) scale(cut, Size(onScreen.width(), onScreen.height()), true) else cut
}
