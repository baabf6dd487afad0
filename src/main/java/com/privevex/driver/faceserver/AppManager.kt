/*
 * The face engine of the face check (ArcSoft): it holds the driver's registered face feature and
 * compares others with it. Faces are read from bitmaps, the largest face of a picture counting;
 * release() frees the engine (the home screen does so when it closes).
 */
package com.privevex.driver.faceserver

import android.content.Context
import android.graphics.Bitmap
import com.arcsoft.face.DetectFaceOrientPriority
import com.arcsoft.face.DetectMode
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.arcsoft.face.FaceInfo
import com.arcsoft.face.FaceSimilar
import com.privevex.driver.util.FaceUtils

class AppManager private constructor() {
    private var engine: FaceEngine? = null
    private var registered: FaceFeature? = null

    fun init(context: Context) {
        if (engine != null) return
        engine = FaceEngine().apply {
            init(context, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY, 16, 1,
                    FaceEngine.ASF_FACE_DETECT or FaceEngine.ASF_FACE_RECOGNITION)
        }
    }

    /** The feature of the largest face in [bitmap], or null when it shows none. */
    fun extract(bitmap: Bitmap): FaceFeature? {
        val engine = engine ?: return null
        // the engine reads BGR24 pixels
        val w = bitmap.width and 3.inv()
        val h = bitmap.height and 1.inv()
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val bgr = ByteArray(w * h * 3)
        pixels.forEachIndexed { i, p ->
            bgr[i * 3] = p.toByte()
            bgr[i * 3 + 1] = (p shr 8).toByte()
            bgr[i * 3 + 2] = (p shr 16).toByte()
        }
        val faces = ArrayList<FaceInfo>()
        if (engine.detectFaces(bgr, w, h, FaceEngine.CP_PAF_BGR24, faces) != 0 || faces.isEmpty()) return null
        FaceUtils.keepLargestFace(faces)
        val feature = FaceFeature()
        if (engine.extractFaceFeature(bgr, w, h, FaceEngine.CP_PAF_BGR24, faces[0], feature) != 0) return null
        return feature
    }

    /** Takes the driver's face in [bitmap] as the one to compare with. */
    fun register(bitmap: Bitmap) {
        registered = extract(bitmap)
    }

    /** How like the registered face [feature] is; null without a registered face. */
    fun compare(feature: FaceFeature): CompareResult? {
        val engine = engine ?: return null
        val registered = registered ?: return null
        val similar = FaceSimilar()
        engine.compareFaceFeature(registered, feature, similar)
        return CompareResult(similar.score)
    }

    fun release() {
        engine?.unInit()
        engine = null
        registered = null
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
