/*
 * Emits the owner's current orientation into its camera flow scope's orientation flow.
 */
package com.jallelor.sdk.preview

import com.jallelor.sdk.cameray.Orientation

internal class OrientationCollector(
    private val owner: Animator
) {
    suspend fun collectOrientation() {
        owner.cameraFlowScope.orientationFlow.emit(owner.currentOrientation)
    }
}
