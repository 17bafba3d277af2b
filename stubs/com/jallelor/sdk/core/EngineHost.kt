// Stand-in for the face engine's host side (part of the ML face engine, not available here): it
// carries the SDK's tracker to the engine.
package com.jallelor.sdk.core

import com.jallelor.sdk.tracking.Tracker

class EngineHost(val tracker: Tracker)
