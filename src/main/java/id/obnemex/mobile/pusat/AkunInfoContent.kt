/*
 * Shows an account's details as labelled BarisInfo rows inside the caller's Column, one row per
 * field.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import id.obnemex.mobile.data.Akun
import id.obnemex.mobile.ui.BarisInfo
import id.obnemex.mobile.ui.tanggalJam
import id.obnemex.mobile.ui.waktuRelatif

@Composable
internal fun ColumnScope.AkunInfoContent(akun: Akun) {
    // lastSeen and lastLogin are nullable, so a missing time reaches BarisInfo as null instead of
    // formatted text.
    BarisInfo("Terakhir aktif", akun.lastSeen?.let { waktuRelatif(it) })
    BarisInfo("Masuk terakhir", akun.lastLogin?.let { tanggalJam(it) })
    BarisInfo("Perangkat", akun.perangkatInfo)
    BarisInfo("Sesi aktif", akun.sesiAktif.toString())
    BarisInfo("Telepon", akun.telepon)
}
