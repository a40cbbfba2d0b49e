/*
 * Pairs the bantuan and desil lists, both of which are empty by default.
 */
package id.obnemex.mobile.data

data class Referensi(
    val bantuan: List<JenisBantuan> = emptyList(),
    val desil: List<InfoDesil> = emptyList(),
)
