/*
 * Data class of read-only fields that all have defaults, so Pengguna() builds an instance; the
 * four nullable fields default to null.
 */
package id.obnemex.mobile.data

data class Pengguna(
    val id: Int = 0,
    val nama: String = "",
    val username: String = "",
    val role: String = "",
    val peran: String = "",
    val jabatan: String = "",
    val telepon: String? = null,
    val aktif: Boolean = true,
    val desaId: Int? = null,
    val desa: String? = null,
    val punyaFoto: Boolean = false,
    val fotoV: String? = null,
)
