package com.jallelor.sdk.constants

/** A camera frame, as the camera stack delivers it. */
typealias Frame = com.jallelor.sdk.cameray.CameraFrame
