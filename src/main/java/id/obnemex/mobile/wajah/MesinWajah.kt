package id.obnemex.mobile.wajah

import android.graphics.Bitmap

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

import id.obnemex.mobile.data.Api

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.tasks.await

object MesinWajah {

    val detektorKamera: FaceDetector by lazy {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)        // ← titik kontur untuk ciri
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL) // ← mata terbuka/terpejam
                .setMinFaceSize(0.2f)
                .build()
        )
    }

    private val detektorFoto: FaceDetector by lazy {
        FaceDetection.getClient(
            FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setMinFaceSize(0.1f)
                .build()
        )
    }

    // ── CIRI (Kontur Wajah) ──────────────────────────────────────────────────
    // Ambil titik kontur wajah dari ML Kit lalu normalkan:
    //   • Putar agar garis antara pusat kedua mata sejajar horizontal.
    //   • Skalakan sehingga jarak antar-mata = 1.0.
    //   • Geser supaya titik tengah antar-mata = origin (0,0).
    //
    // Urutan tipe kontur ini WAJIB dijaga — bila diubah, data pendaftaran
    // lama tidak lagi cocok dibandingkan.
    private val URUTAN_KONTUR = intArrayOf(
        FaceContour.FACE,
        FaceContour.LEFT_EYEBROW_TOP, FaceContour.RIGHT_EYEBROW_TOP,
        FaceContour.LEFT_EYE, FaceContour.RIGHT_EYE,
        FaceContour.NOSE_BRIDGE, FaceContour.NOSE_BOTTOM,
        FaceContour.UPPER_LIP_TOP, FaceContour.LOWER_LIP_BOTTOM,
    )

    // Bobot per bagian kontur, sesuai urutan URUTAN_KONTUR.
    private val BOBOT = floatArrayOf(
        1.0f, 0.5f, 0.5f, 0.8f, 0.8f, 1.3f, 1.3f, 0.35f, 0.35f,
    )

    fun ciri(f: Face): FloatArray? {
        // The return inside map exits ciri itself, so one missing contour type makes the whole
        // result null.
        val kontur = URUTAN_KONTUR.map { f.getContour(it)?.points ?: return null }
        if (kontur.any { it.isEmpty() }) return null

        // Normalkan: putar agar garis antar-mata sejajar + skala inter-oculaar = 1.
        val mataKanan = rata(kontur[3])        // left-eye (subjek — indeks 3)
        val mataKiri = rata(kontur[4])         // right-eye (subjek — indeks 4)
        val dx = mataKiri.x - mataKanan.x
        val dy = mataKiri.y - mataKanan.y
        val jarak = hypot(dx, dy)
        // Eye centres under 8 px apart are rejected, which also keeps the division by jarak away
        // from near zero.
        if (jarak < 8f) return null
        // With eyes at (0,0) and (10,10), jarak ≈ 14.14 and the angle is -45°. After rotating and
        // scaling, the eye centres land at (-0.5, 0) and (0.5, 0).
        val sudut = -atan2(dy, dx)
        val kos = cos(sudut); val sin = sin(sudut)
        val tengahX = (mataKanan.x + mataKiri.x) / 2f
        val tengahY = (mataKanan.y + mataKiri.y) / 2f

        // Layout is x,y interleaved per point, contours in URUTAN_KONTUR order, so the length is
        // twice the point count.
        val hasil = FloatArray(kontur.sumOf { it.size } * 2); var i = 0
        for (titik in kontur) for (p in titik) {
            val xr = p.x - tengahX; val yr = p.y - tengahY
            hasil[i++] = (xr * kos - yr * sin) / jarak
            hasil[i++] = (xr * sin + yr * kos) / jarak
        }
        return hasil
    }

    /**
     * Divides by t.size. ciri rejects empty contours before calling this.
     */
    private fun rata(t: List<android.graphics.PointF>): android.graphics.PointF {
        var sx = 0f; var sy = 0f; for (p in t) { sx += p.x; sy += p.y }
        return android.graphics.PointF(sx / t.size, sy / t.size)
    }

    // ── KEMIRIPAN ────────────────────────────────────────────────────────────
    // Jarak-rata tertimbang (lihat BOBOT di atas) antara 2 vektor ciri
    // ternormalisasi, lalu skor 1−2d dibatasi ke [0, 1]: ~1.0 = wajah identik,
    // 0 = beda. Bila jumlah titik tidak sama dengan total ukuran bagian, semua
    // titik berbobot 1.
    fun skor(a: FloatArray, b: List<Float>): Float {
        if (a.size != b.size || a.isEmpty()) return 0f
        // Expected points per contour in URUTAN_KONTUR order, 103 in total (206 floats). Weights
        // apply only when the vector matches this.
        val ukuran = intArrayOf(36, 5, 5, 16, 16, 2, 3, 11, 9)
        val totalTitik = a.size / 2
        val pakai = ukuran.sum() == totalTitik
        var total = 0f; var sumBobot = 0f
        var i = 0
        // Int.MAX_VALUE means the segment never runs out, so BOBOT is not indexed.
        var idxBobot = 0; var sisaTitik = if (pakai) ukuran[0] else Int.MAX_VALUE
        while (i < totalTitik) {
            val w = if (pakai) BOBOT[idxBobot] else 1f
            // d per-titik (bukan agregat) supaya bobot dikalikan sebelum dijumlah
            val ddx = a[i * 2] - b[i * 2]; val ddy = a[i * 2 + 1] - b[i * 2 + 1]
            total += sqrt(ddx * ddx + ddy * ddy) * w
            sumBobot += w
            i++
            if (pakai && --sisaTitik == 0 && idxBobot < ukuran.lastIndex) {
                idxBobot++; sisaTitik = ukuran[idxBobot]
            }
        }
        val d = total / sumBobot
        // Example: d = 0.1 gives 0.8, and any d of 0.5 or more gives 0.
        return (1f - 2f * d).coerceIn(0f, 1f)
    }

    /**
     * Takes the best score over all stored samples. With no samples the result is 0.
     */
    fun cocokkan(ciri: FloatArray, data: DataWajah): Float =
        data.sampel.maxOfOrNull { skor(ciri, it) } ?: 0f

    /**
     * Malformed JSON and data without samples both give null.
     */
    fun bacaData(json: String?): DataWajah? =
        json?.let { runCatching { Api.gson.fromJson(it, DataWajah::class.java) }.getOrNull() }
            ?.takeIf { it.sampel.isNotEmpty() }

    // Deteksi + ciri sekaligus dari sebuah bitmap foto; wajah terbesar dipakai sebagai wajah utama.
    suspend fun deteksiFoto(bmp: Bitmap): Deteksi {
        // Rotation 0 means the bitmap is read as is, so it must already be upright.
        val wajah = detektorFoto.process(InputImage.fromBitmap(bmp, 0)).await()
        // The largest box area picks the main face. jumlahWajah still counts every face, so layak
        // fails when there is more than one.
        val utama = wajah.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }
        return Deteksi(
            wajah = utama, jumlahWajah = wajah.size,
            lebar = bmp.width, tinggi = bmp.height,
            ciri = utama?.let { ciri(it) }, foto = bmp,
        )
    }
}
