package com.jallelor.sdk.constants

import com.jallelor.sdk.session.SessionConfig
import kotlinx.coroutines.CoroutineScope

internal class FlowCollectLambda(
    private val session: SessionConfig,
    private val owner: CaptureController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Hand the condition to the status sink when it holds, then collect the owner's frames.
        session.conditionResult.checkPermissionsIsGranted().takeIf { it }?.let {
            owner.statusSink.start(session.conditionResult, OwnerLambda(owner))
        }
        // Frames are collected even when permission is not granted; collect suspends here until
        // frameFlow completes or is cancelled.
        owner.frameFlow.collect(FrameCollector(owner, scope))
    }
}
