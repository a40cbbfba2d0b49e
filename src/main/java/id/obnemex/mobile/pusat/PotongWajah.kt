package id.obnemex.mobile.pusat

import android.graphics.Bitmap
import android.graphics.Rect
import id.obnemex.mobile.wajah.Deteksi
import kotlin.math.roundToInt

/**
 * Potongan wajah utama dari [bmp]: kotak wajah diperlebar 30% tiap sisi (rambut & dagu ikut) dan
 * dibatasi tepi gambar. Tanpa wajah, gambar utuh dikembalikan.
 */
fun potongWajah(bmp: Bitmap, hasil: Deteksi): Bitmap {
    val k = hasil.wajah?.boundingBox ?: return bmp
    val dx = (k.width() * 0.3f).roundToInt()
    val dy = (k.height() * 0.3f).roundToInt()
    val r = Rect(k.left - dx, k.top - dy, k.right + dx, k.bottom + dy)
    if (!r.intersect(0, 0, bmp.width, bmp.height)) return bmp
    return Bitmap.createBitmap(bmp, r.left, r.top, r.width(), r.height())
}
