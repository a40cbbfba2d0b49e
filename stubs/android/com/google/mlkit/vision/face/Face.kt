// Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here): the
// members MesinWajah, Deteksi and KameraWajah call. The faces come from PencariWajah.kt, which reads
// the picture's pixels; the work runs on a background thread and ends in a play-services Task.
package com.google.mlkit.vision.face

import android.graphics.PointF
import android.graphics.Rect

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage

import java.util.concurrent.Executors

/** LEFT_* is the subject's left, which lies on the right half of an upright, unmirrored picture. */
class FaceContour internal constructor(val points: List<PointF>) {
    companion object {
        const val FACE = 1
        const val LEFT_EYEBROW_TOP = 2
        const val RIGHT_EYEBROW_TOP = 3
        const val LEFT_EYE = 4
        const val RIGHT_EYE = 5
        const val NOSE_BRIDGE = 6
        const val NOSE_BOTTOM = 7
        const val UPPER_LIP_TOP = 8
        const val LOWER_LIP_BOTTOM = 9
    }
}

/** A contour whose part of the face shows nothing is absent (getContour gives null). */
class Face internal constructor(
    val boundingBox: Rect,
    val headEulerAngleX: Float, val headEulerAngleY: Float, val headEulerAngleZ: Float,
    val leftEyeOpenProbability: Float?, val rightEyeOpenProbability: Float?,
    private val kontur: Map<Int, FaceContour>,
) {
    fun getContour(contourType: Int): FaceContour? = kontur[contourType]
}

class FaceDetectorOptions private constructor(
    internal val cepat: Boolean, internal val kontur: Boolean, internal val klasifikasi: Boolean, internal val ukuranMin: Float,
) {
    class Builder {
        private var mode = PERFORMANCE_MODE_FAST; private var kontur = 0; private var klasifikasi = 0; private var ukuranMin = 0.1f
        fun setPerformanceMode(mode: Int) = apply { this.mode = mode }
        fun setContourMode(mode: Int) = apply { kontur = mode }
        fun setClassificationMode(mode: Int) = apply { klasifikasi = mode }
        /** Smallest face width, as a share of the picture's width. */
        fun setMinFaceSize(ukuran: Float) = apply { ukuranMin = ukuran }
        fun build() = FaceDetectorOptions(mode == PERFORMANCE_MODE_FAST, kontur == CONTOUR_MODE_ALL,
            klasifikasi == CLASSIFICATION_MODE_ALL, ukuranMin)
    }

    companion object {
        /** FAST reads the picture on a grid half as fine as ACCURATE. */
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CONTOUR_MODE_ALL = 2
        const val CLASSIFICATION_MODE_ALL = 2
    }
}

object FaceDetection {
    @JvmStatic fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}

class FaceDetector internal constructor(private val opsi: FaceDetectorOptions) {
    fun process(image: InputImage): Task<List<Face>> {
        val hasil = TaskCompletionSource<List<Face>>()
        pekerja.execute {
            try { hasil.setResult(cariWajah(image.bitmap, opsi)) } catch (e: Throwable) { hasil.setException(e as? Exception ?: RuntimeException(e)) }
        }
        return hasil.task
    }

    private companion object {
        val pekerja = Executors.newSingleThreadExecutor { Thread(it, "deteksi-wajah").apply { isDaemon = true } }
    }
}
