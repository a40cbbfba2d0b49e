/*
 * Shows "Ada" in green when the record is flagged as having a face or face data is already loaded
 * into dataUji. Otherwise it shows "Belum" in yellow.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.wajah.DataWajah

@Composable
internal fun IsiLencanaPunyaWajah(pend: Penduduk, dataUji: MutableState<DataWajah?>) {
    val (latar, tulisan) = if (pend.punyaWajah || dataUji.value != null) {
        Pair(Warna.hijau, Warna.hijau50)
    } else {
        Pair(Warna.kuning, Warna.kuning50)
    }

    Lencana(
        if (pend.punyaWajah || dataUji.value != null) "Ada" else "Belum",
        latar, tulisan,
    )
}
