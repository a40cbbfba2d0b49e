/*
 * Holds three string fields, kode, label and keterangan, all with defaults.
 */
package id.obnemex.mobile.data

data class JenisBantuan(val kode: String = "", val label: String = "", val keterangan: String = "")
