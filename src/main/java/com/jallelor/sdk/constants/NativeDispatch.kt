/*
 * Suspending CoroutineScope extension that calls the owner's native dispatcher with no argument.
 */
package com.jallelor.sdk.constants

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.dispatchNative(owner: SdkController) {
    SdkController.nativeDispatcher(owner).dispatch();
}
