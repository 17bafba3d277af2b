// Stand-in for the host SDK's QA hooks (host code): the document-finder step only reaches them.
package com.ixrerex.core.util

object QA

fun getQA() = QA
