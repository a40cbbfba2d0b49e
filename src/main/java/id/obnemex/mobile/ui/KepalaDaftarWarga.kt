/*
 * Renders the header item at the top of a lazy list of residents, choosing its layout from the
 * mode state: a recipient title with one chip per aid program, or resident filter chips with an
 * optional decile badge and note. The class itself is a composable function taking LazyItemScope,
 * so an instance can be passed wherever item content is expected. It keeps no state of its own;
 * every selection is written back into the MutableState holders it was given.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Penduduk

// Kepala daftar warga: judul atau saringan, catatan, dan jumlah entri.
internal class KepalaDaftarWarga(
    private val programState: MutableState<String>,
    private val filterIdentitas: Boolean,
    private val filterState: MutableState<String>,
    private val catatan: String?,
    private val daftar: DaftarBerhalaman<Penduduk>,
    private val modeState: MutableState<String>,
    private val desilState: MutableState<Int?>,
) : @Composable (LazyItemScope) -> Unit {

    /**
     * Reading the state values during composition means a change to any of them re-runs this
     * header.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Only the exact string "bansos" picks the recipient layout; any other value, including
        // empty, falls to the resident layout.
        if (modeState.value == "bansos") {
            // Saringan per program bantuan.
            JudulBagian(
                if (programState.value.isEmpty()) "Daftar penerima"
                else "Penerima ${labelBantuan(programState.value)}",
                Modifier.padding(horizontal = 18.dp),
            )
            // The leading empty code stands for all programs, matching the empty check in the
            // title above; choosing a chip stores its code in programState.
            BarisChip(
                listOf("" to "Semua program") + JENIS_BANTUAN.map { it.kode to it.label },
                programState.value,
            ) { programState.value = it }
        } else {
            // Without filterIdentitas the list holds only the "Semua warga" option, so the two
            // identity filters never appear.
            val pilihan = buildList {
                add("" to "Semua warga")
                if (filterIdentitas) {
                    add("tanpa_wajah" to "Belum ada wajah")
                    add("tanpa_nfc" to "Belum ada kartu")
                }
            }
            BarisChip(pilihan, filterState.value) {
                filterState.value = it
            }
            // Lencana saringan desil yang aktif; diketuk untuk melepasnya.
            desilState.value?.let { desil ->
                Row(Modifier.padding(start = 20.dp, top = 8.dp)) {
                    // Setting desilState to null on tap also hides this badge, since it is drawn
                    // only while the value is non-null.
                    Row(
                        Modifier
                            .clip(RoundedCornerShape(50))
                            .background(Warna.oranye50)
                            .tekan({ desilState.value = null })
                            .padding(horizontal = 12.dp, vertical = 7.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Decile is 1-based, so desil 3 reads KETERANGAN_DESIL[2]; a value outside
                        // the table gets an empty description instead of throwing.
                        Text(
                            "Desil $desil \u00b7 ${KETERANGAN_DESIL.getOrElse(desil - 1) { "" }}",
                            color = Warna.oranye,
                            style = MaterialTheme.typography.labelLarge,
                        )
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            Icons.Rounded.Close,
                            "Hapus saringan desil",
                            Modifier.size(16.dp),
                            tint = Warna.oranye,
                        )
                    }
                }
            }
            // Shown only in the resident layout and only when the note is non-null; an empty
            // string still draws the box.
            catatan?.let {
                KotakCatatan(
                    it,
                    Icons.Rounded.Lock,
                    Warna.teks2,
                    Color.White,
                    Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                )
            }
        }
        // Appears in both layouts, using the same mode check to choose between "penerima" and
        // "warga" after the formatted total.
        Text(
            "${angka(daftar.total)} ${if (modeState.value == "bansos") "penerima" else "warga"}",
            color = Warna.redup,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(start = 22.dp, top = 8.dp, bottom = 4.dp),
        )
    }
}
