// Stand-in for the face-capture SDK's analytics tracker (not available here): the camera stack and
// the face engine are handed one; nothing is tracked.
package com.jallelor.sdk.tracking

class Tracker
