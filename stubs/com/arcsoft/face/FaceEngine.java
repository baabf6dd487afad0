/*
 * Stand-in for the ArcSoft face engine (a device: its library is native). It reads BGR24 frames.
 * A frame that is not all one colour holds one face, the whole frame; a face's feature is its
 * picture in 16x16 grey levels, and two features are as similar as those pictures are
 * (1 - mean grey difference / 255), so the same picture scores 1. Calls answer 0 when done,
 * ERROR otherwise (engine not initialised, another pixel format, a frame of the wrong size).
 */
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public class FaceEngine {
    public static final int ASF_FACE_DETECT = 1, ASF_FACE_RECOGNITION = 4;
    public static final int CP_PAF_BGR24 = 513;
    public static final int ERROR = 1;
    private static final int GRID = 16;
    private boolean ready;

    public int init(Context context, DetectMode mode, DetectFaceOrientPriority orient, int scale, int maxFaceNum,
                    int combinedMask) {
        ready = true;
        return 0;
    }

    public int unInit() {
        ready = false;
        return 0;
    }

    private boolean readable(byte[] data, int width, int height, int format) {
        return ready && format == CP_PAF_BGR24 && data.length == width * height * 3;
    }

    private static int grey(byte[] bgr, int width, int x, int y) {
        int i = (y * width + x) * 3;
        return ((bgr[i] & 0xFF) + (bgr[i + 1] & 0xFF) + (bgr[i + 2] & 0xFF)) / 3;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        if (!readable(data, width, height, format)) return ERROR;
        for (int i = 3; i < data.length; i++) {
            if (data[i] != data[i % 3]) {
                faceInfoList.add(new FaceInfo(new Rect(0, 0, width, height)));
                break;
            }
        }
        return 0;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo face, FaceFeature feature) {
        if (!readable(data, width, height, format)) return ERROR;
        Rect r = face.getRect();
        byte[] grid = new byte[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int x = r.left + (2 * gx + 1) * r.width() / (2 * GRID), y = r.top + (2 * gy + 1) * r.height() / (2 * GRID);
                grid[gy * GRID + gx] = (byte) grey(data, width, x, y);
            }
        }
        feature.setFeatureData(grid);
        return 0;
    }

    public int compareFaceFeature(FaceFeature a, FaceFeature b, FaceSimilar similar) {
        if (!ready) return ERROR;
        byte[] x = a.getFeatureData(), y = b.getFeatureData();
        long diff = 0;
        for (int i = 0; i < x.length; i++) diff += Math.abs((x[i] & 0xFF) - (y[i] & 0xFF));
        similar.setScore(1f - diff / (255f * x.length));
        return 0;
    }
}
