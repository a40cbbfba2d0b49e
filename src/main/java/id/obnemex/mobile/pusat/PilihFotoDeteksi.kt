/*
 * Each failed check throws ApiException before any state changes, so samples, shown photo and
 * message update only when a usable face embedding was found.
 */
package id.obnemex.mobile.pusat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.wajah.MesinWajah

/**
 * Olah foto yang dipilih: dekode, deteksi wajah, ambil embedding,
 * isi sampel (1 foto → 1 embedding) dan tampilkan potongan wajah.
 */
suspend fun prosesFotoPilih(
    sampel: SnapshotStateList<FloatArray>,
    pesan: (String) -> Unit,
    ctx: Context,
    uri: Uri,
    foto: MutableState<Bitmap?>,
) {
    val bmp = bacaFotoBitmap(ctx, uri) ?: throw ApiException("Foto tidak dapat dibuka.")
    val hasil = MesinWajah.deteksiFoto(bmp)
    val ciri = hasil.ciri
    when {
        // Checked first, so a photo without faces gets its own message, not the unclear-face one.
        hasil.jumlahWajah == 0 -> throw ApiException("Tidak ada wajah pada foto.")
        ciri == null -> throw ApiException(
            "Wajah pada foto kurang jelas. Gunakan foto lurus ke depan yang lebih tajam.")
    }
    // Clearing leaves exactly one embedding; ciri is non-null here since the null case threw.
    sampel.clear()
    sampel.add(ciri)
    foto.value = potongWajah(bmp, hasil)
    pesan("Wajah dari foto terbaca. Untuk akurasi lebih baik, gunakan kamera langsung.")
}
