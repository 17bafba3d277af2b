/*
 * Pairs an Android Size with an Orientation, size first, without converting or checking either
 * value.
 */
package com.jallelor.sdk.constants

import android.util.Size
import com.jallelor.sdk.cameray.Orientation

private class SizePairer {

    private suspend fun pairSizeWithOrientation(size: Size, orientation: Orientation): Pair<Size, Orientation> =
        size to orientation
}
