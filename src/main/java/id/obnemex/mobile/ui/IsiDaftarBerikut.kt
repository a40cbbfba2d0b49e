/*
 * Calls berikut on the given list and suspends until it returns.
 */
package id.obnemex.mobile.ui

internal suspend fun isiDaftarBerikut(d: DaftarBerhalaman<*>) {
    d.berikut()
}
