/*
 * Data class of nama and username strings plus an online flag that defaults to false.
 */
package id.obnemex.mobile.data

data class PetugasDesa(
    val nama: String = "",
    val username: String = "",
    val online: Boolean = false,
)
