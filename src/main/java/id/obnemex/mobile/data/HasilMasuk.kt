/*
 * Pairs a token string with a Pengguna; both have defaults.
 */
package id.obnemex.mobile.data

data class HasilMasuk(val token: String = "", val pengguna: Pengguna = Pengguna())
