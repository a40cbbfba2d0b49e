/*
 * Wraps a single nik string, empty by default, in its own type.
 */
package id.obnemex.mobile.data

data class Nik(val nik: String = "")
