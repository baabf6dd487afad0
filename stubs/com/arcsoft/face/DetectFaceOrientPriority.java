/*
 * Stand-in for the ArcSoft face SDK's DetectFaceOrientPriority: upright faces only.
 */
package com.arcsoft.face;

public enum DetectFaceOrientPriority { ASF_OP_0_ONLY }
