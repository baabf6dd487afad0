/*
 * Geometry helpers for face detection results: one tests whether two rectangles overlap by at
 * least a fractional threshold of each one's area, the other reduces a list of faces to its widest
 * entry.
 */
package com.privevex.driver.util;

import android.graphics.Rect;

import com.arcsoft.face.FaceInfo;

import java.util.List;

/**
 * 人脸工具类
 */

public class FaceUtils {

	/**
	 * 判断两个矩形是否大部分重叠
	 * 
	 * @param threshold 获取数值临界值
	 * @param r1        矩形1
	 * @param r2        矩形2
	 * @return true表示大部分重叠
	 */
	public static boolean isMostlyOverlapping(float threshold, Rect r1, Rect r2) {
		int interLeft = Math.max(r1.left, r2.left);
		int interTop = Math.max(r1.top, r2.top);
		int interRight = Math.min(r1.right, r2.right); 
		int interBottom = Math.min(r1.bottom, r2.bottom);
		// This product can be positive even when the rectangles are disjoint on both axes, which
		// is why the overlap test below comes before any use of it.
		int interArea = (interRight - interLeft) * (interBottom - interTop);
		
		if (!(interLeft < interRight && interTop < interBottom)) {
			// 不重叠
			return false;
		}
		
		float area1 = r1.width() * r1.height() * threshold;
		float area2 = r2.width() * r2.height() * threshold;
		
		// Both rectangles must be covered; with threshold 0.8 and r1 100x100, the scaled area is
		// 8000, so an intersection of 9000 passes for r1.
		return area1 <= interArea && area2 <= interArea;
	}

	public static void keepLargestFace(List<FaceInfo> faces) {
		if (faces == null || faces.size() <= 1) {
			// 不超过1个就没必要判断了
			return;
		}
		
		FaceInfo largestFace = faces.get(0);
		// Faces are compared by rect width only; on a tie the earlier face is kept.
		for (FaceInfo face : faces) {
			if (face.getRect().width() > largestFace.getRect().width()) {
				largestFace = face;
			}
		}
		
		// The list is changed in place and must support clear and add.
		faces.clear();
		faces.add(largestFace);
	}
}
