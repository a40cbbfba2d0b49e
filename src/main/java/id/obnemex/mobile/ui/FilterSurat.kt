package id.obnemex.mobile.ui

/** Filter daftar surat. */
data class FilterSurat(val filter: String = "semua", val bulan: Int? = null, val tahun: Int? = null, val jenis: String? = null)
