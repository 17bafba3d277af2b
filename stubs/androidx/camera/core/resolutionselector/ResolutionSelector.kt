// Stand-in for CameraX's resolution selection (androidx.camera:camera-core is not served): when a
// use case is bound, the stand-in camera calls the filter with the sizes it offers and picks from
// what is kept by the strategy (see StandInDevice.kt).
package androidx.camera.core.resolutionselector

import android.util.Size

class ResolutionSelector private constructor(val resolutionFilter: ResolutionFilter?, val resolutionStrategy: ResolutionStrategy?) {
    class Builder {
        private var filter: ResolutionFilter? = null
        private var strategy: ResolutionStrategy? = null

        fun setResolutionFilter(filter: ResolutionFilter) = apply { this.filter = filter }

        fun setResolutionStrategy(strategy: ResolutionStrategy) = apply { this.strategy = strategy }

        fun build() = ResolutionSelector(filter, strategy)
    }
}

fun interface ResolutionFilter {
    fun filter(supportedSizes: List<Size>, rotationDegrees: Int): List<Size>
}

class ResolutionStrategy(val boundSize: Size, val fallbackRule: Int) {
    companion object {
        const val FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER = 3
    }
}
