package id.obnemex.mobile.pusat

import androidx.compose.runtime.MutableState

import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.wajah.DataWajah
import id.obnemex.mobile.wajah.MesinWajah

/** Baca data wajah tersimpan milik penduduk sekali saja, bila belum terbaca. */
internal fun isiDataUjiWajah(pend: Penduduk, dataUji: MutableState<DataWajah?>) {
    // Parse only once per state. If bacaData returns null, the next call parses again.
    if (dataUji.value == null) {
        dataUji.value = MesinWajah.bacaData(pend.wajahData)
    }
}
