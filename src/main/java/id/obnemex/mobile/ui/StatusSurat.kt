package id.obnemex.mobile.ui

import androidx.compose.ui.graphics.Color

/** Pilihan saringan daftar surat: kunci FilterSurat.filter (status atau kanal) dan labelnya. */
val PILIHAN_SURAT = listOf(
    "semua" to "Semua", "hari" to "Hari ini", "diproses" to "Diproses", "berhasil" to "Selesai",
    "ditolak" to "Ditolak", "kios" to "Kios", "manual" to "Manual", "web" to "Web",
)

/** Warna status surat, sama dengan donat status; status lain redup. */
fun warnaStatus(status: String): Color = when (status) {
    "berhasil" -> Warna.statusHijau
    "diproses" -> Warna.statusKuning
    "ditolak" -> Warna.merah
    else -> Warna.redup
}
