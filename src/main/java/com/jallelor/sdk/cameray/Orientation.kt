package com.jallelor.sdk.cameray

/** How far (clockwise, in degrees) a camera image must be turned to stand upright on the display. */
data class Orientation(val degrees: Int)
