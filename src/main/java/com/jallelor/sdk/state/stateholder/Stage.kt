package com.jallelor.sdk.state.stateholder

/** The stage a capture session is in. */
enum class Stage { IDLE, STARTED, STOPPED, CANCELLED }
