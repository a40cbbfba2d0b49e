/*
 * Wraps a single optional Pengguna, which is null unless one is given.
 */
package id.obnemex.mobile.data

data class Detak(
    val pengguna: Pengguna? = null,
)
