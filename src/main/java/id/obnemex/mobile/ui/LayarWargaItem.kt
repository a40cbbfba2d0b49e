/*
 * Builds the header row at the top of a lazy list of residents. It shows a page header whose
 * gradient, summary cards and search hint all change with the shared mode state. Every value it
 * reads or writes lives in caller-owned MutableState, so changes made here recompose every other
 * reader.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Laporan
import kotlin.math.roundToInt

/**
 * The class keeps no state of its own; the callbacks and states come from the caller.
 */
internal class LayarWargaItem(
    private val lap: Pemuat<Laporan>,
    private val judul: String, private val sub: String,
    private val kanan: @Composable RowScope.() -> Unit,
    private val mode: MutableState<String>,
    private val desil: MutableState<Int?>, private val q: MutableState<String>,
    private val program: MutableState<String>, private val keDaftar: () -> Unit,
    private val filter: MutableState<String>,
) {
    // Item kepala daftar warga: pilihan mode, ringkasan bansos, dan kolom cari.
    @Composable
    fun LazyItemScope.Kepala() {
        // This is null until data arrives, and each card then shows an en dash instead of a
        // number.
        val l = lap.data

        KepalaHalaman(judul, sub,
            gradasi = if (mode.value == "bansos") Warna.gradasiBansos else null,
            kanan = kanan) {
            // Changing mode also clears desil, so a chosen decile does not carry over into the
            // other mode.
            PilihMode(mode.value) { baru -> mode.value = baru; desil.value = null }
            Spacer(Modifier.height(12.dp))

            if (mode.value == "bansos") {
                // For example, 250 recipients out of 1000 gives 25. The zero check matters because
                // 0f/0 is NaN, and roundToInt throws on NaN.
                val persen = if (l != null && l.totalPenduduk > 0)
                    (l.penerimaBansos * 100f / l.totalPenduduk).roundToInt() else 0
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                    RingkasKaca("Penerima", l?.let { angka(it.penerimaBansos) } ?: "\u2013",
                        modifier = Modifier.weight(1f), onClick = { program.value = ""; keDaftar() })
                    RingkasKaca("Cakupan", if (l != null) "$persen%" else "\u2013",
                        modifier = Modifier.weight(1f), onClick = { program.value = ""; keDaftar() })
                    RingkasKaca("Total warga", l?.let { angka(it.totalPenduduk) } ?: "\u2013",
                        modifier = Modifier.weight(1f), onClick = { mode.value = "warga"; filter.value = "" })
                }
                Spacer(Modifier.height(12.dp))
            }

            // The query state is shared between modes, so any typed text is kept when the mode
            // changes.
            KolomCari(q.value, { q.value = it },
                if (mode.value == "bansos") "Cari NIK atau nama penerima…"
                else "Cari NIK, nama, atau alamat…")
        }
        // This spacer sits outside the header to separate it from the first list row.
        Spacer(Modifier.height(12.dp))
    }
}
