package com.jallelor.sdk.helpers

/** The host's camera helper, handed to a camera processor. */
interface CameraHelper
