// Stand-in for CameraX's configuration (androidx.camera:camera-core is not served): the stand-in
// camera logs its bindings and state changes through android.util.Log at DEBUG when the minimum
// logging level allows it.
package androidx.camera.core

/**
 * Holds only the logging level, unlike CameraX's config.
 */
class CameraXConfig internal constructor(val minimumLoggingLevel: Int) {
    class Builder private constructor(private var minimumLoggingLevel: Int) {
        fun setMinimumLoggingLevel(level: Int) = apply { minimumLoggingLevel = level }

        fun build() = CameraXConfig(minimumLoggingLevel)

        companion object {
            @JvmStatic
            fun fromConfig(config: CameraXConfig) = Builder(config.minimumLoggingLevel)
        }
    }
}
