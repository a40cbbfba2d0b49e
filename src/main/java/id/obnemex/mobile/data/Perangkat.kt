/*
 * Holds kios and akun lists, both empty by default, and batasOnlineDetik, which defaults to 120.
 */
package id.obnemex.mobile.data

data class Perangkat(
    val kios: List<Kios> = emptyList(),
    val akun: List<Akun> = emptyList(),
    val batasOnlineDetik: Int = 120,
)
