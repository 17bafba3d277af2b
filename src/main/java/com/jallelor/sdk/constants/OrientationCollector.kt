/*
 * Turns rotation values into orientations and passes them on. OrientationCollector resolves each
 * value together with the camera's sensor info, records the result on the controller and emits a
 * frame request. OrientationSinkCollector feeds a shared orientation stream into its owner's sink.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.results.SdkResult
import com.jallelor.sdk.utils.MethodDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

class OrientationCollector(private val controller: CameraHandler) : FlowCollector<Int> {
  // Resolves each incoming rotation to an orientation, stores it and requests a frame for it.
  override suspend fun emit(value: Int) {
    val orient = MethodDispatcher.dispatch(
      arrayOf(value, controller.camera.sensorInfo()),
      -433998783, 433998783, System.currentTimeMillis().toInt()
    ) as Orientation
    controller.updateOrientation(orient)
    controller.frameFlow.emit(
      SdkResult.FrameRequest(controller.camera.config, orient.degrees)
    )
  }
}

internal class OrientationSinkCollector(
    private val orientations: SharedFlow<Orientation>,
    private val owner: OrientationOwner,
) {

    suspend fun collectOrientations() {
        // collect suspends until the flow completes or the calling coroutine is cancelled.
        orientations.asOrientationFlow().collect(owner.orientationSink())
    }
}
