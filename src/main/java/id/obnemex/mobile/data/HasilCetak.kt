/*
 * Pairs a numeric id with nomorSurat and html strings, all defaulted.
 */
package id.obnemex.mobile.data

data class HasilCetak(
    val id: Int = 0,
    val nomorSurat: String = "",
    val html: String = "",
)
