/*
 * Pairs a numeric id with a dibuat string list, empty by default.
 */
package id.obnemex.mobile.data

data class HasilDesa(
    val id: Int = 0,
    val dibuat: List<String> = emptyList(),
)
