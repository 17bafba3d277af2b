/*
 * A frame layout with one text view, added as its child when the preview is built. It also holds a
 * flow scope that stays null until a caller sets it. The companion functions read both values from
 * a given preview.
 */
package com.jallelor.sdk.preview

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.jallelor.sdk.processor.CameraFlowScope

/** The preview's view: a line of text over the camera picture, sending to the capture's [flowScope]. */
class Preview(context: Context) : FrameLayout(context) {
    var flowScope: CameraFlowScope? = null

    val textView = TextView(context).also { addView(it) }

    companion object {
        fun flowScope(preview: Preview): CameraFlowScope? = preview.flowScope

        fun textView(preview: Preview): TextView = preview.textView
    }
}
