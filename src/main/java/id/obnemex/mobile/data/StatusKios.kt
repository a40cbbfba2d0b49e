/*
 * Kiosk status with region names; every property has a default value.
 */
package id.obnemex.mobile.data

data class StatusKios(
    val kios: KiosInfo = KiosInfo(),
    val desa: String = "",
    val kecamatan: String = "",
    val kabupaten: String = "",
    val ambangWajah: Double = 0.82,
)
