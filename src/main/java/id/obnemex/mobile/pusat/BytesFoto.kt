/*
 * Encodes a photo as JPEG at quality 85 after skalaMaks at 480; null becomes a blank 4×4 bitmap.
 */
package id.obnemex.mobile.pusat

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

fun bytesFoto(foto: Bitmap?): ByteArray = ByteArrayOutputStream().also { keluar ->
    (foto ?: Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        .let { skalaMaks(it, 480) }
        .compress(Bitmap.CompressFormat.JPEG, 85, keluar)
}.toByteArray()
