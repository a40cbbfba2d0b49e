/*
 * Pairs a label text with an integer jumlah, defaulting to empty and zero.
 */
package id.obnemex.mobile.data

data class Label(val label: String = "", val jumlah: Int = 0)
