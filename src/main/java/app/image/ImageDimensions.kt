/*
 * Stores a raw width, height, rotation in degrees and facing value, and its getters report width
 * and height swapped when the rotation is a quarter turn. Equality, hashing and toString use the
 * raw stored values, not the swapped ones.
 */
package app.image

class ImageDimensions @JvmOverloads constructor(
        private val width: Int,
        private val height: Int,
        private val rotation: Int = 0,
        private val facing: Int = -1
) {
    private fun isQuarterTurn(): Boolean {
        // Kotlin's % keeps the dividend's sign: 90 and 270 give 90 and swap, 0 and 180 give 0 and
        // do not, and -90 gives -90 so it does not swap.
        return rotation % 180 == 90
    }

    fun getWidth(): Int {
        return if (isQuarterTurn()) {
            height
        } else {
            width
        }
    }

    fun getHeight(): Int {
        return if (isQuarterTurn()) {
            width
        } else {
            height
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageDimensions) return false

        if (width != other.width) return false
        if (height != other.height) return false
        if (rotation != other.rotation) return false
        return facing == other.facing
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + facing.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageDimensions(mWidth=" + width + ", mHeight=" + height + ", rotation=" + rotation + ", facing=" + facing + ")"
    }

}
