/*
 * Renders one Desa card picked by index, wiring its buttons to the caller's navigation callbacks
 * and form state, and sending a Desa's aktif status to the server.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Desa
import id.obnemex.mobile.ui.Pemuat
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.muncul

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.DesaListItem(
    daftar: List<Desa>,
    i: Int,
    lingkup: CoroutineScope,
    pesan: (String) -> Unit,
    p: Pemuat<List<Desa>>,
    onBerubah: () -> Unit,
    form: MutableState<Desa?>,
    kePenduduk: () -> Unit,
    keSurat: () -> Unit,
    keKendali: () -> Unit
) {
    // i must be a valid index into daftar, otherwise this throws IndexOutOfBoundsException.
    val d = daftar[i]
    // i % 6 gives muncul a value that cycles from 0 to 5; index 7 passes 1.
    Box(modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp).muncul(i % 6)) {
        KartuDesa(
            d = d,
            i = i,
            onKelola = { form.value = d },
            onPenduduk = kePenduduk,
            onSurat = keSurat,
            onPantau = keKendali,
            onAktif = { aktif ->
                // Kirim status aktif ke server, lalu muat ulang daftar.
                lingkup.aksi(pesan, okMsg = if (aktif) "Desa diaktifkan" else "Desa dinonaktifkan") {
                    // Posts the id and new aktif flag; the reload and onBerubah below run only if
                    // post returns without throwing.
                    Api.post<Unit>("desa/aktif", mapOf("id" to d.id, "aktif" to aktif), object : TypeToken<Unit>() {}.type)
                    p.muatUlang(); onBerubah()
                }
            }
        )
    }
}
