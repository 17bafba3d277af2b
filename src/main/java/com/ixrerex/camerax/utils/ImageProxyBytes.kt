/*
 * Copies an ImageProxy's plane buffers into new byte arrays: one helper packs the three YUV planes
 * as NV21, the other copies the first plane unchanged.
 */
package com.ixrerex.camerax.utils

import androidx.camera.core.ImageProxy

/**
 * A YUV_420_888 image as NV21: all Y rows, then V and U interleaved at half resolution. Each plane
 * is read through its row and pixel stride, so padded rows and shared chroma buffers give the same
 * bytes as packed ones.
 */
fun ImageProxy.getNv21Bytes(): ByteArray {
  // A 640x480 image gives 307200 Y bytes followed by 153600 interleaved chroma bytes, 460800 in
  // all.
  val nv21 = ByteArray(width * height * 3 / 2)
  val (yPlane, uPlane, vPlane) = planes
  val y = yPlane.buffer
  val u = uPlane.buffer
  val v = vPlane.buffer
  var pos = 0
  for (row in 0 until height) {
    for (col in 0 until width) {
      nv21[pos++] = y.get(row * yPlane.rowStride + col * yPlane.pixelStride)
    }
  }
  for (row in 0 until height / 2) {
    for (col in 0 until width / 2) {
      nv21[pos++] = v.get(row * vPlane.rowStride + col * vPlane.pixelStride)
      nv21[pos++] = u.get(row * uPlane.rowStride + col * uPlane.pixelStride)
    }
  }
  return nv21
}

/**
 * The bytes of the first plane, which for a JPEG capture is the whole file.
 */
fun ImageProxy.getSinglePlaneByteArray(): ByteArray {
  val buffer = planes[0].buffer
  // rewind moves the position to 0, so earlier reads do not shorten the copy; get then advances
  // the position to the limit.
  buffer.rewind()
  return ByteArray(buffer.remaining()).also { buffer.get(it) }
}
