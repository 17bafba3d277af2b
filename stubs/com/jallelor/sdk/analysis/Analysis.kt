// Stand-in for the face engine's analysis of a bitmap (the ML face engine is not available here).
package com.jallelor.sdk.analysis

class Analysis
