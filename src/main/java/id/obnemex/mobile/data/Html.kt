/*
 * Holds an html string and an optional jenisSurat, null unless given.
 */
package id.obnemex.mobile.data

data class Html(val html: String = "", val jenisSurat: String? = null)
