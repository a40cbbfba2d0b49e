package id.obnemex.mobile.pusat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Baca gambar [uri] jadi Bitmap yang sudah ditegakkan menurut orientasi EXIF-nya (deteksi wajah
 * membaca bitmap apa adanya). null bila tidak bisa dibuka atau bukan gambar.
 */
fun bacaBitmap(ctx: Context, uri: Uri): Bitmap? {
    val r = ctx.contentResolver
    val bmp = runCatching { r.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull() ?: return null
    val arah = runCatching { r.openInputStream(uri)?.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) } }
    val derajat = when (arah.getOrNull()) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> return bmp
    }
    return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { postRotate(derajat) }, true)
}

/** Perkecil [bmp] agar sisi terpanjangnya paling besar [maks] px, dengan rasio tetap. */
fun skalaMaks(bmp: Bitmap, maks: Int): Bitmap {
    val sisi = max(bmp.width, bmp.height)
    if (sisi <= maks) return bmp
    val k = maks.toFloat() / sisi
    return Bitmap.createScaledBitmap(bmp, (bmp.width * k).roundToInt().coerceAtLeast(1), (bmp.height * k).roundToInt().coerceAtLeast(1), true)
}
