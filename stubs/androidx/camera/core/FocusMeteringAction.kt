// Stand-in for CameraX's focus and metering types (androidx.camera:camera-core is not served):
// metering points are normalised to 0..1 of the surface they were made for.
package androidx.camera.core

class MeteringPoint(val x: Float, val y: Float) {
    override fun toString() = "MeteringPoint($x, $y)"
}

class SurfaceOrientedMeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float) = MeteringPoint(x / width, y / height)
}

/** The stand-in focuses on [point] and keeps that focus: the code always disables auto-cancel. */
class FocusMeteringAction private constructor(val point: MeteringPoint) {
    /**
     * The flags are ignored here, unlike CameraX, which meters only for the modes they name.
     */
    class Builder(private val point: MeteringPoint, flags: Int) {
        fun disableAutoCancel() = this

        fun build() = FocusMeteringAction(point)
    }

    companion object {
        const val FLAG_AF = 1
    }
}

class FocusMeteringResult
