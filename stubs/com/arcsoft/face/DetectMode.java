/*
 * Stand-in for the ArcSoft face SDK's DetectMode: still images (the stand-in engine reads any
 * frame the same way).
 */
package com.arcsoft.face;

public enum DetectMode { ASF_DETECT_MODE_IMAGE }
