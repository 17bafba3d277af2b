package com.jallelor.sdk.constants

import android.util.Size
import com.jallelor.sdk.cameray.Orientation

internal class SizePairer {

    /**
     * This never suspends, but callers still need a coroutine because it is declared suspend.
     */
    suspend fun pairSizeWithOrientation(size: Size, orientation: Orientation): Pair<Size, Orientation> =
        size to orientation
}
