// Stand-in for a face feature the host detected itself (a type of the ML face engine, not available here).
package com.jallelor.sdk.face.model

class FaceFeature
