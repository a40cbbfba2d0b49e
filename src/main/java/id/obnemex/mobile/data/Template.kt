/*
 * Holds one template's fields, each with a default, so it can be built with no arguments; four
 * text fields may stay null.
 */
package id.obnemex.mobile.data

data class Template(
    val id: Int = 0,
    val namaTemplate: String = "",
    val jenisSurat: String = "",
    val aktif: Boolean = true,
    val dipakai: Int = 0,
    val pembuat: String? = null,
    val diperbarui: String? = null,
    val isiTemplate: String? = null,
    val pratinjau: String? = null,
)
