/*
 * Immutable kode, nama and optional lokasi; defaults permit no-argument construction.
 */
package id.obnemex.mobile.data

data class KiosInfo(val kode: String = "", val nama: String = "", val lokasi: String? = null)
