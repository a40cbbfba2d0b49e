/*
 * Summary of one letter record; every property has a default, so an instance can be built with no
 * arguments.
 */
package id.obnemex.mobile.data

data class SuratRingkas(
    val id: Int = 0,
    val nomorSurat: String? = null,
    val jenisSurat: String? = null,
    val status: String = "",
    val alasanTolak: String? = null,
    val sumber: String = "",
    val kanal: String = "",
    val petugas: String? = null,
    val nama: String? = null,
    val nik: String? = null,
    val jumlahCetak: Int = 1,
    val waktu: String? = null,
    val html: String? = null,
    val desa: String? = null,
)
