package com.jallelor.sdk.camera

/** A component that runs the camera for a capture (the camera presenter). */
interface CameraController
