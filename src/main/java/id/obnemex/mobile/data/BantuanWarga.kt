/*
 * Data holder whose fields all default to empty text, false, an empty JenisBantuan list or null,
 * so it can be built without arguments.
 */
package id.obnemex.mobile.data

data class BantuanWarga(
    val nama: String = "",
    val nik: String = "",
    val menerima: Boolean = false,
    val bantuan: List<JenisBantuan> = emptyList(),
    val desil: Int? = null,
    val keteranganDesil: String? = null,
    val kelompok: String? = null,
    val statusEkonomi: String? = null,
    val diperbarui: String? = null
)
