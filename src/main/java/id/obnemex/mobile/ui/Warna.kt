package id.obnemex.mobile.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Palet warna dan gradasi aplikasi.
object Warna {
    /**
     * Primary role in Skema and a stop in several gradients below.
     */
    val biru = Color(0xFF1A5CF5)        // utama
    val biruTua = Color(0xFF1148D6)     // gradasi gelap
    val biru50 = Color(0xFFEEF3FF)
    val biru100 = Color(0xFFDCE6FF)
    val malam = Color(0xFF0B1B4D)
    val sian = Color(0xFF2E8BF7)        // aksen/gradasi
    val sian50 = Color(0xFFEAF3FE)

    val ungu = Color(0xFF1E40AF)
    val ungu50 = Color(0xFFE8EDFB)
    val hijau = Color(0xFF3B82F6)
    val hijau50 = Color(0xFFEBF2FF)
    val kuning = Color(0xFF0EA5E9)
    val kuning50 = Color(0xFFE6F6FE)
    val indigo = Color(0xFF1D4ED8)
    val indigo50 = Color(0xFFEAEFFC)
    val tosca = Color(0xFF0284C7)
    val tosca50 = Color(0xFFE5F3FB)
    val pink = Color(0xFF2563EB)
    val pink50 = Color(0xFFEBF0FE)
    val oranye = Color(0xFF0B5FD9)
    val oranye50 = Color(0xFFE8F0FC)

    val statusHijau = Color(0xFF0E9F6E)
    val statusHijau50 = Color(0xFFE5F6EF)
    val statusKuning = Color(0xFFD98A06)
    val statusKuning50 = Color(0xFFFEF4E2)
    val amber = Color(0xFFF59E0B)
    val merah = Color(0xFFE5484D)
    val merah50 = Color(0xFFFDECEC)
    val merahTua = Color(0xFFB42318)

    /**
     * Shared by the Skema background role and gradasiLatar, so one change moves both.
     */
    val latar = Color(0xFFF4F7FD)       // latar layar
    val putih = Color(0xFFFFFFFF)
    val garis = Color(0xFFE5E9F2)
    val garis2 = Color(0xFFD3DAE8)

    val teks = Color(0xFF101935)
    val teks2 = Color(0xFF4A5578)
    val ink = Color(0xFF0B1433)
    val inkMuda = Color(0xFF3D4870)
    val redup = Color(0xFF7A84A1)
    val samar = Color(0xFFA6AEC4)

    // Gradasi khas yang jadi pembeda tampilan.
    val gradasiUtama = Brush.linearGradient(listOf(Color(0xFF0B3BC4), biru, sian))
    val gradasiTombol = Brush.horizontalGradient(listOf(biruTua, biru, Color(0xFF2F7BFA)))
    val gradasiMalam = Brush.linearGradient(listOf(malam, Color(0xFF14307F), biruTua))
    val gradasiBansos = Brush.linearGradient(listOf(Color(0xFF0B3BC4), biru, Color(0xFF3B9AF7)))
    /**
     * latar is listed twice, so the stops fall at 0, 1/3, 2/3 and 1. The last third stays solid
     * latar and meets the plain screen background without a visible edge.
     */
    val gradasiLatar = Brush.verticalGradient(listOf(Color(0xFFE8EFFF), Color(0xFFF2F6FE), latar, latar))

    // Palet warna cerah.
    val cerah = listOf(biru, ungu, sian, indigo, tosca, hijau, oranye, kuning)
}
