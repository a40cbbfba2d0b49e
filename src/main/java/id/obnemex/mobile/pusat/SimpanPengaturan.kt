/*
 * Posts the general settings to "pengaturan/simpan" as a map with two string keys.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.snapshots.SnapshotStateMap

import id.obnemex.mobile.data.Api

/** Kirim pengaturan umum ke backend. */
suspend fun simpanPengaturan(nilai: SnapshotStateMap<String, String>) {
    // Missing entries are sent as "" and "0.82", the card's own default. The response is not used.
    Api.post<Map<String, String>>(
        "pengaturan/simpan",
        mapOf("kabupaten" to (nilai["kabupaten"] ?: ""), "ambang_wajah" to (nilai["ambang_wajah"] ?: "0.82")),
        KirimPengaturanToken().type,
    )
}
