package com.jallelor.sdk.results

import com.jallelor.sdk.constants.CameraConfig

/** A result the SDK hands to its host. */
abstract class SdkResult {
    /** A frame asked for: taken with [config], turned by [degrees] to stand upright. */
    data class FrameRequest(val config: CameraConfig.Settings, val degrees: Int) : SdkResult()
}
