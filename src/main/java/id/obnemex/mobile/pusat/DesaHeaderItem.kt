/*
 * Builds the Desa list header from the Pemuat's current data: a KepalaHalaman with a count
 * subtitle and extra controls, then a BarisChip filter bound to tampil, so picking a chip writes
 * its key into state the caller also reads.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Desa
import id.obnemex.mobile.ui.BarisChip
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.Pemuat

/** Kepala halaman + tombol lanjutan + baris filter cepat. */
@Composable
internal fun LazyItemScope.DesaHeaderItem(
    p: Pemuat<List<Desa>>,
    tampil: MutableState<String>,
    kePenduduk: () -> Unit,
    keKendali: () -> Unit
) {
    // Null data becomes an empty list, so the subtitle then shows 0 desa.
    val d = p.data.orEmpty()
    KepalaHalaman(
        judul = "Desa",
        sub = "Kabupaten · ${d.size} desa",
        isi = { DesaHeaderExtra(d, tampil, kePenduduk, keKendali) }
    )
    Spacer(Modifier.height(10.dp))
    BarisChip(
        listOf("semua" to "Semua desa", "aktif" to "Desa aktif", "nonaktif" to "Nonaktif"),
        tampil.value, { tampil.value = it }
    )
}
