package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.LensFacing

/** The camera in use: which way its lens faces and how its sensor is turned (degrees, clockwise). */
data class CameraInfo(val facing: LensFacing, val sensorOrientation: Int)
