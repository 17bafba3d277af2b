// Stand-in for Datadog's RUM enums (dd-sdk-android-rum is not served): the values the code names.
package com.datadog.android.rum

enum class RumActionType { CUSTOM }

enum class RumResourceKind { OTHER }

enum class RumErrorSource { NETWORK }
