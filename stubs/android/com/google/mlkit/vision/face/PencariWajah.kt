// Stand-in for ML Kit's face detector model: finds faces in a picture from its pixels alone, the
// same picture always giving the same faces.
//  • The background is the commonest colour along the border; each connected region that differs
//    from it, and is at least minFaceSize of the picture wide, is one face.
//  • FACE is the region's outline, read on 36 rays from its centre. Inside the outline, what differs
//    from the region's commonest colour (the skin) is content; by where it lies in the box it is
//    brows (18–36 % of the height), eyes (36–52 %), nose (52–68 %, middle) or mouth (68–92 %).
//  • Roll is the tilt of the line between the eyes, yaw the nose's sideways offset from the eyes'
//    midpoint, pitch how far the nose sits from halfway between eye line and mouth; an eye's open
//    probability grows with its height-to-width ratio.
package com.google.mlkit.vision.face

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private const val BEDA = 60   // selisih warna (jumlah |ΔR|+|ΔG|+|ΔB|) yang dianggap berbeda

internal fun cariWajah(bmp: Bitmap, opsi: FaceDetectorOptions): List<Face> = PencariWajah(bmp, opsi).cari()

private class PencariWajah(bmp: Bitmap, private val opsi: FaceDetectorOptions) {
    private val w = bmp.width
    private val h = bmp.height
    private val langkah = max(1, (max(w, h) + (if (opsi.cepat) 199 else 399)) / (if (opsi.cepat) 200 else 400))
    private val gw = (w + langkah - 1) / langkah
    private val gh = (h + langkah - 1) / langkah
    private val warna: IntArray

    init {
        val semua = IntArray(w * h).also { bmp.getPixels(it, 0, w, 0, 0, w, h) }
        warna = IntArray(gw * gh) { i ->
            semua[min(h - 1, i / gw * langkah + langkah / 2) * w + min(w - 1, i % gw * langkah + langkah / 2)]
        }
    }

    fun cari(): List<Face> {
        val latar = modus(warna.indices.filter { it % gw == 0 || it % gw == gw - 1 || it < gw || it >= (gh - 1) * gw }.toIntArray())
        val dilihat = BooleanArray(warna.size)
        val antre = IntArray(warna.size)
        val hasil = ArrayList<Face>()
        for (awal in warna.indices) {
            if (dilihat[awal] || beda(warna[awal], latar) <= BEDA) continue
            var kepala = 0; var ekor = 0
            antre[ekor++] = awal; dilihat[awal] = true
            while (kepala < ekor) {
                val i = antre[kepala++]; val x = i % gw; val y = i / gw
                for (j in intArrayOf(if (x > 0) i - 1 else -1, if (x < gw - 1) i + 1 else -1, i - gw, i + gw)) {
                    if (j in warna.indices && !dilihat[j] && beda(warna[j], latar) > BEDA) { dilihat[j] = true; antre[ekor++] = j }
                }
            }
            val sel = antre.copyOf(ekor)
            if (ekor >= 16 && (sel.maxOf { it % gw } - sel.minOf { it % gw } + 1) * langkah >= opsi.ukuranMin * w) hasil += baca(sel)
        }
        return hasil
    }

    private fun baca(sel: IntArray): Face {
        val x0 = sel.minOf { it % gw }; val x1 = sel.maxOf { it % gw }
        val y0 = sel.minOf { it / gw }; val y1 = sel.maxOf { it / gw }
        val pusat = pusat(sel)
        val garis = jariJari(sel, 36, pusat)
        val kulit = modus(sel)
        val bw = x1 - x0 + 1f; val bh = y1 - y0 + 1f
        val isi = ArrayList<Int>()
        for (y in y0..y1) for (x in x0..x1) {
            val dx = x - pusat.x; val dy = y - pusat.y
            if (hypot(dx, dy) < 0.9f * garis[ruas(dx, dy, 36)] && beda(warna[y * gw + x], kulit) > BEDA) isi += y * gw + x
        }
        // Bagian wajah: sel isi di dalam kotak relatif [u0,u1) × [v0,v1); kurang dari 3 sel = tidak tampak.
        fun zona(u0: Float, u1: Float, v0: Float, v1: Float) = isi.filter {
            val u = (it % gw - x0 + 0.5f) / bw; val v = (it / gw - y0 + 0.5f) / bh
            u >= u0 && u < u1 && v >= v0 && v < v1
        }.toIntArray().takeIf { it.size >= 3 }
        val alisKiri = zona(0.5f, 0.9f, 0.18f, 0.36f); val alisKanan = zona(0.1f, 0.5f, 0.18f, 0.36f)
        val mataKiri = zona(0.5f, 0.9f, 0.36f, 0.52f); val mataKanan = zona(0.1f, 0.5f, 0.36f, 0.52f)
        val hidung = zona(0.3f, 0.7f, 0.52f, 0.68f); val mulut = zona(0.2f, 0.8f, 0.68f, 0.92f)

        var roll = 0f; var yaw = 0f; var pitch = 0f
        if (mataKiri != null && mataKanan != null) {
            val ki = pusat(mataKiri); val ka = pusat(mataKanan)
            val tengah = PointF((ki.x + ka.x) / 2, (ki.y + ka.y) / 2)
            roll = derajat(atan2(ki.y - ka.y, ki.x - ka.x))
            if (hidung != null) {
                val hd = pusat(hidung)
                yaw = derajat(atan(2 * (hd.x - tengah.x) / max(1f, ki.x - ka.x)))
                if (mulut != null) pitch = derajat(atan(2 * ((hd.y - tengah.y) / (pusat(mulut).y - tengah.y) - 0.5f)))
            }
        }
        val kontur = HashMap<Int, FaceContour>()
        if (opsi.kontur) {
            fun taruh(jenis: Int, titik: List<PointF>?) { if (titik != null) kontur[jenis] = FaceContour(titik.map(::piksel)) }
            taruh(FaceContour.FACE, lingkar(garis, pusat))
            taruh(FaceContour.LEFT_EYEBROW_TOP, alisKiri?.let { tepi(it, 5, atas = true) })
            taruh(FaceContour.RIGHT_EYEBROW_TOP, alisKanan?.let { tepi(it, 5, atas = true) })
            taruh(FaceContour.LEFT_EYE, mataKiri?.let { lingkar(jariJari(it, 16, pusat(it)), pusat(it)) })
            taruh(FaceContour.RIGHT_EYE, mataKanan?.let { lingkar(jariJari(it, 16, pusat(it)), pusat(it)) })
            taruh(FaceContour.NOSE_BRIDGE, hidung?.let { s ->
                val x = pusat(s).x; listOf(PointF(x, s.minOf { it / gw }.toFloat()), PointF(x, s.maxOf { it / gw }.toFloat()))
            })
            taruh(FaceContour.NOSE_BOTTOM, hidung?.let { tepi(it, 3, atas = false) })
            taruh(FaceContour.UPPER_LIP_TOP, mulut?.let { tepi(it, 11, atas = true) })
            taruh(FaceContour.LOWER_LIP_BOTTOM, mulut?.let { tepi(it, 9, atas = false) })
        }
        return Face(
            Rect(x0 * langkah, y0 * langkah, min(w, (x1 + 1) * langkah), min(h, (y1 + 1) * langkah)),
            pitch, yaw, roll,
            mataKiri?.takeIf { opsi.klasifikasi }?.let(::melek), mataKanan?.takeIf { opsi.klasifikasi }?.let(::melek),
            kontur,
        )
    }

    private fun piksel(p: PointF) = PointF(p.x * langkah + langkah / 2f, p.y * langkah + langkah / 2f)

    private fun pusat(sel: IntArray) = PointF(
        sel.sumOf { it % gw }.toFloat() / sel.size, sel.sumOf { it / gw }.toFloat() / sel.size)

    /** Jarak terjauh sel dari [pusat] pada tiap ruas sudut; ruas kosong diisi rata-rata ruas lain. */
    private fun jariJari(sel: IntArray, n: Int, pusat: PointF): FloatArray {
        val r = FloatArray(n)
        for (i in sel) {
            val dx = i % gw - pusat.x; val dy = i / gw - pusat.y
            val k = ruas(dx, dy, n); r[k] = max(r[k], hypot(dx, dy))
        }
        val rata = r.filter { it > 0f }.average().toFloat().takeIf { !it.isNaN() } ?: 0.5f
        for (k in r.indices) if (r[k] == 0f) r[k] = rata
        return r
    }

    /** Ruas sudut ke-k dimulai dari atas (k = 0) dan berputar searah jarum jam. */
    private fun ruas(dx: Float, dy: Float, n: Int) =
        Math.floorMod(((atan2(dy, dx) + PI / 2) / (2 * PI / n)).roundToInt(), n)

    private fun lingkar(r: FloatArray, pusat: PointF) = r.indices.map { k ->
        val a = -PI / 2 + k * 2 * PI / r.size
        PointF(pusat.x + r[k] * kotlin.math.cos(a).toFloat(), pusat.y + r[k] * kotlin.math.sin(a).toFloat())
    }

    /** [n] titik dari kiri ke kanan di tepi atas (atau bawah) sel. */
    private fun tepi(sel: IntArray, n: Int, atas: Boolean): List<PointF> {
        val ujung = sortedMapOf<Int, Int>()
        for (i in sel) ujung.merge(i % gw, i / gw) { a, b -> if (atas) min(a, b) else max(a, b) }
        val kolom = ujung.keys.toIntArray(); val ka = kolom.first(); val ki = kolom.last()
        return (0 until n).map { j ->
            val k = kolom.minBy { abs(it - (ka + (ki - ka) * j / (n - 1f))) }
            PointF(k.toFloat(), ujung.getValue(k).toFloat())
        }
    }

    private fun melek(mata: IntArray): Float {
        val lebar = mata.maxOf { it % gw } - mata.minOf { it % gw } + 1f
        val tinggi = mata.maxOf { it / gw } - mata.minOf { it / gw } + 1f
        return ((tinggi / lebar - 0.15f) / 0.25f).coerceIn(0f, 1f)
    }

    /** Warna terbanyak (dikelompokkan 16 tingkat per kanal), dirata-rata dalam kelompoknya. */
    private fun modus(sel: IntArray): Int {
        fun kelompok(c: Int) = (Color.red(c) shr 4 shl 8) or (Color.green(c) shr 4 shl 4) or (Color.blue(c) shr 4)
        val hitung = IntArray(4096); for (i in sel) hitung[kelompok(warna[i])]++
        val menang = hitung.indices.maxBy { hitung[it] }
        val pilih = sel.filter { kelompok(warna[it]) == menang }
        return Color.rgb(pilih.sumOf { Color.red(warna[it]) } / pilih.size,
            pilih.sumOf { Color.green(warna[it]) } / pilih.size, pilih.sumOf { Color.blue(warna[it]) } / pilih.size)
    }

    private fun beda(a: Int, b: Int) =
        abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b))

    private fun derajat(rad: Float) = (rad * 180 / PI).toFloat()
}
