/*
 * Data holder with a default for every field, so it can be built without arguments.
 */
package id.obnemex.mobile.data

data class Audit(
    val id: Int = 0,
    val aktorTipe: String = "",
    val aktor: String? = null,
    val aksi: String = "",
    val keterangan: String? = null,
    val waktu: String? = null
)
