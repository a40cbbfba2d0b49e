/*
 * Deletes a resident's face data via the API, then clears the test sample, switches mode back to
 * camera, reloads the Pemuat and calls onTersimpan.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.MutableState
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.Pemuat
import id.obnemex.mobile.wajah.DataWajah

internal suspend fun hapusDataWajah(
    pend: Penduduk, p: Pemuat<Penduduk>, onTersimpan: () -> Unit,
    dataUji: MutableState<DataWajah?>, mode: MutableState<String>
) {
    Api.post<Unit>("penduduk/wajah/hapus", mapOf("id" to pend.id), HapusWajahTypeToken().type)
    dataUji.value = null
    mode.value = "kamera"
    p.muatUlang()
    onTersimpan()
}
