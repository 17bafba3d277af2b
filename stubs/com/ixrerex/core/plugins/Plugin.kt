// Stand-in for the capture SDK's plug-in type (host code): a plug-in names its version.
package com.ixrerex.core.plugins

interface Plugin {
    val version: String
}
