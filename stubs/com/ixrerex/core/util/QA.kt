// Stand-in for the capture SDK's QA hook (host code): the SDK's QA tooling is not here, so the hook
// is an empty object; nothing is read from it.
package com.ixrerex.core.util

object QA

fun getQA() = QA
