package id.obnemex.mobile.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Palet warna dan gradasi aplikasi.
object Warna {
    /**
     * Primary role in Skema and a stop in several gradients below.
     */
    val Biru = Color(0xFF1A5CF5)        // utama
    val BiruTua = Color(0xFF1148D6)     // gradasi gelap
    val Biru50 = Color(0xFFEEF3FF)
    val Biru100 = Color(0xFFDCE6FF)
    val Malam = Color(0xFF0B1B4D)
    val Sian = Color(0xFF2E8BF7)        // aksen/gradasi

    val Ungu = Color(0xFF1E40AF)
    val Ungu50 = Color(0xFFE8EDFB)
    val Hijau = Color(0xFF3B82F6)
    val Hijau50 = Color(0xFFEBF2FF)
    val Kuning = Color(0xFF0EA5E9)
    val Kuning50 = Color(0xFFE6F6FE)
    val Indigo = Color(0xFF1D4ED8)
    val Indigo50 = Color(0xFFEAEFFC)
    val Tosca = Color(0xFF0284C7)
    val Tosca50 = Color(0xFFE5F3FB)
    val Pink = Color(0xFF2563EB)
    val Pink50 = Color(0xFFEBF0FE)
    val Oranye = Color(0xFF0B5FD9)
    val Oranye50 = Color(0xFFE8F0FC)

    val StatusHijau = Color(0xFF0E9F6E)
    val StatusHijau50 = Color(0xFFE5F6EF)
    val StatusKuning = Color(0xFFD98A06)
    val StatusKuning50 = Color(0xFFFEF4E2)
    val Merah = Color(0xFFE5484D)
    val Merah50 = Color(0xFFFDECEC)

    /**
     * Shared by the Skema background role and GradasiLatar, so one change moves both.
     */
    val Latar = Color(0xFFF4F7FD)       // latar layar
    val Putih = Color(0xFFFFFFFF)
    val Garis = Color(0xFFE5E9F2)
    val Garis2 = Color(0xFFD3DAE8)

    val Teks = Color(0xFF101935)
    val Teks2 = Color(0xFF4A5578)
    val Redup = Color(0xFF7A84A1)
    val Samar = Color(0xFFA6AEC4)

    // Gradasi khas yang jadi pembeda tampilan.
    val GradasiUtama = Brush.linearGradient(listOf(Color(0xFF0B3BC4), Biru, Sian))
    val GradasiTombol = Brush.horizontalGradient(listOf(BiruTua, Biru, Color(0xFF2F7BFA)))
    val GradasiMalam = Brush.linearGradient(listOf(Malam, Color(0xFF14307F), BiruTua))
    val GradasiBansos = Brush.linearGradient(listOf(Color(0xFF0B3BC4), Biru, Color(0xFF3B9AF7)))
    /**
     * Latar is listed twice, so the stops fall at 0, 1/3, 2/3 and 1. The last third stays solid
     * Latar and meets the plain screen background without a visible edge.
     */
    val GradasiLatar = Brush.verticalGradient(listOf(Color(0xFFE8EFFF), Color(0xFFF2F6FE), Latar, Latar))

    // Palet warna cerah.
    val Cerah = listOf(Biru, Ungu, Sian, Indigo, Tosca, Hijau, Oranye, Kuning)
}
