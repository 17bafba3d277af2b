// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core is not served): picks the lens
// by facing.
package androidx.camera.core

class CameraSelector private constructor(val lensFacing: Int?) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class LensFacing

    class Builder {
        private var lensFacing: Int? = null

        /**
         * A second call overwrites the facing here, while CameraX adds another filter that must
         * also match.
         */
        fun requireLensFacing(@LensFacing lensFacing: Int) = apply { this.lensFacing = lensFacing }

        fun build() = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
