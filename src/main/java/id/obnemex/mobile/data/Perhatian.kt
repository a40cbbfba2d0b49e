/*
 * Data class of three string fields, each defaulting to an empty string.
 */
package id.obnemex.mobile.data

data class Perhatian(
    val tipe: String = "",
    val judul: String = "",
    val keterangan: String = "",
)
