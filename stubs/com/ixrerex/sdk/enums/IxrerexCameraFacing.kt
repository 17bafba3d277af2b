// Stand-in for the capture SDK's camera facing (host code).
package com.ixrerex.sdk.enums

enum class IxrerexCameraFacing { FRONT, BACK }
