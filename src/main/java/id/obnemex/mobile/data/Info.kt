/*
 * Groups five string fields; all have defaults, allowing no-argument construction.
 */
package id.obnemex.mobile.data

data class Info(
    val aplikasi: String = "",
    val versi: String = "",
    val namaDesa: String = "",
    val kecamatan: String = "",
    val kabupaten: String = ""
)
