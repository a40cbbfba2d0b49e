// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common is not served here). It holds the
// picture upright as a Bitmap for the face-detection stand-in in com.google.mlkit.vision.face.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.media.Image

class InputImage private constructor(internal val bitmap: Bitmap) {
    companion object {
        /** [rotationDegrees] is the clockwise turn that makes the picture upright. */
        @JvmStatic fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(tegak(bitmap, rotationDegrees))

        /** Reads one RGBA_8888 plane (the format the CameraX stand-in delivers). */
        @JvmStatic fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == PixelFormat.RGBA_8888) { "Format gambar tidak didukung: ${image.format}" }
            val bidang = image.planes[0]; val isi = bidang.buffer
            val w = image.width; val h = image.height
            val piksel = IntArray(w * h)
            for (y in 0 until h) for (x in 0 until w) {
                val i = y * bidang.rowStride + x * bidang.pixelStride
                fun b(k: Int) = isi.get(i + k).toInt() and 0xFF
                piksel[y * w + x] = (b(3) shl 24) or (b(0) shl 16) or (b(1) shl 8) or b(2)
            }
            return InputImage(tegak(Bitmap.createBitmap(piksel, w, h, Bitmap.Config.ARGB_8888), rotationDegrees))
        }

        private fun tegak(bmp: Bitmap, derajat: Int): Bitmap = if (derajat % 360 == 0) bmp else
            Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { postRotate(derajat.toFloat()) }, true)
    }
}
