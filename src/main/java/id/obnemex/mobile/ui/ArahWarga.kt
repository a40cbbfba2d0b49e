package id.obnemex.mobile.ui

/**
 * Tujuan lompatan ke daftar warga: [mode] "warga", "bansos" atau "penduduk", saringan identitas
 * (mis. "tanpa_wajah"), kode program bantuan, jenis kelamin ("L"/"P") dan desil. null = tanpa saringan.
 */
data class ArahWarga(
    val mode: String,
    val filter: String? = null,
    val jenisBantuan: String? = null,
    val jk: String? = null,
    val desil: Int? = null,
)
