/*
 * Holds a punyaFoto flag, false by default, plus an optional fotoV string.
 */
package id.obnemex.mobile.data

data class HasilFoto(
    val punyaFoto: Boolean = false,
    val fotoV: String? = null,
)
