/*
 * Namespace for the camera types: Settings holds a Facing, and ProcessorSettings has no fields.
 */
package com.jallelor.sdk.constants

/** The camera settings a capture is configured with. */
class CameraConfig {
    enum class Facing { FRONT, BACK }

    /** The settings the camera presenter opens its session with. */
    data class Settings(val facing: Facing)

    /** The settings a camera processor runs with. */
    class ProcessorSettings
}
