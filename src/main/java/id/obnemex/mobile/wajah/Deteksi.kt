package id.obnemex.mobile.wajah

import android.graphics.Bitmap

import com.google.mlkit.vision.face.Face

import kotlin.math.abs

// Hasil deteksi wajah pada satu gambar: wajah utama, jumlah wajah, ukuran
// gambar, ciri kontur ternormalisasi, dan fotonya.
data class Deteksi(
    val wajah: Face?,
    val jumlahWajah: Int,
    val lebar: Int, val tinggi: Int,
    val ciri: FloatArray?,   // null bila wajah belum terbaca jelas (belum bisa dibandingkan)
    val foto: Bitmap?,
) {
    /**
     * Passes only with exactly one face, box width at least 28% of the image width, yaw and pitch
     * under 14°, roll under 12°, both eyes above 0.55 and a feature vector. An unknown eye
     * probability counts as open.
     */
    val layak: Boolean get() {
        val w = wajah ?: return false
        val besar = w.boundingBox.width() >= lebar * 0.28f
        val lurus = abs(w.headEulerAngleY) < 14f && abs(w.headEulerAngleZ) < 12f && abs(w.headEulerAngleX) < 14f
        val melek = (w.leftEyeOpenProbability ?: 1f) > 0.55f && (w.rightEyeOpenProbability ?: 1f) > 0.55f
        return jumlahWajah == 1 && besar && lurus && melek && ciri != null
    }

    /**
     * Uses the same thresholds as layak, in a fixed order, so the first failing check picks the
     * hint. Keep both in sync when changing a limit.
     */
    val petunjuk: String get() {
        val w = wajah ?: return "Hadapkan wajah ke kamera"
        return when {
            jumlahWajah > 1 -> "Pastikan hanya satu wajah di depan kamera"
            w.boundingBox.width() < lebar * 0.28f -> "Dekatkan wajah ke kamera"
            abs(w.headEulerAngleY) >= 14f -> "Hadapkan wajah lurus ke depan"
            abs(w.headEulerAngleZ) >= 12f -> "Tegakkan kepala"
            abs(w.headEulerAngleX) >= 14f -> "Sejajarkan wajah dengan kamera"
            (w.leftEyeOpenProbability ?: 1f) <= 0.55f ||
                (w.rightEyeOpenProbability ?: 1f) <= 0.55f -> "Buka mata Anda"
            // Reached only when every pose check passes but contours were incomplete or the eyes
            // were too close.
            ciri == null -> "Wajah kurang jelas, perbaiki pencahayaan"
            else -> "Tahan posisi…"
        }
    }

    // Kedua mata terpejam (peluang mata terbuka < 0.25); false bila tidak diketahui
    val terpejam: Boolean get() {
        val w = wajah ?: return false
        val l = w.leftEyeOpenProbability ?: return false
        val r = w.rightEyeOpenProbability ?: return false
        return l < 0.25f && r < 0.25f
    }
}
