package com.jallelor.sdk.results

/** A result the SDK hands to its host. */
abstract class SdkResult
