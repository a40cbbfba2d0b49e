/*
 * Holds two strings, url and urlPenuh, both empty by default.
 */
package id.obnemex.mobile.data

data class Unggah(
    val url: String = "",
    val urlPenuh: String = "",
)
