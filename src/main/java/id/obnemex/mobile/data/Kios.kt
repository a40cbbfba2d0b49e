/*
 * Holds one Kios record; aktif defaults to true, teraktivasi and online to false, and every
 * nullable field to null.
 */
package id.obnemex.mobile.data

data class Kios(
    val id: Int = 0,
    val kode: String = "",
    val nama: String = "",
    val lokasi: String? = null,
    val aktif: Boolean = true,
    val teraktivasi: Boolean = false,
    val online: Boolean = false,
    val lastSeen: String? = null,
    val info: String? = null,
    val suratHariIni: Int = 0,
    val desaId: Int? = null,
    val desa: String? = null
)
