/*
 * Shows a Kios's status as labelled BarisInfo rows inside the caller's Column, one row per field.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import id.obnemex.mobile.data.Kios
import id.obnemex.mobile.ui.BarisInfo
import id.obnemex.mobile.ui.waktuRelatif

@Composable
internal fun ColumnScope.KiosInfoContent(kios: Kios) {
    // The teraktivasi boolean becomes one of two fixed texts, while a null lastSeen is passed on
    // as null.
    BarisInfo("Aktivasi", if (kios.teraktivasi) "Sudah diaktivasi" else "Belum diaktivasi")
    BarisInfo("Terakhir aktif", kios.lastSeen?.let { waktuRelatif(it) })
    BarisInfo("Perangkat", kios.info)
    BarisInfo("Surat hari ini", kios.suratHariIni.toString())
}
