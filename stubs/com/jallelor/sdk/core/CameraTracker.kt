// Stand-in for the face-capture SDK's camera tracker (part of its camera stack, not available here):
// it follows the camera for the SDK's tracker and needs nothing else.
package com.jallelor.sdk.core

import com.jallelor.sdk.tracking.Tracker

class CameraTracker(val tracker: Tracker)
