/*
 * Stand-in for the ArcSoft face SDK's FaceInfo (from a camera device): one face found in a frame,
 * with its bounding rectangle.
 */
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
