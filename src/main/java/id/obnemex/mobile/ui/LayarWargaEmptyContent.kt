/*
 * Picks the empty-state message for the citizen list from the mode and program states, and reads
 * their values so Compose recomposes when either changes.
 */
package id.obnemex.mobile.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LayarWargaEmptyContent(
    mode: MutableState<String>,
    program: MutableState<String>,
) {
    // Only the exact mode "bansos" shows the recipient message; every other value falls to the
    // not-found message.
    if (mode.value == "bansos") {
        // The detail is null when no program is set; otherwise it names the program through
        // labelBantuan.
        Kosong(
            Icons.Rounded.VolunteerActivism,
            "Belum ada penerima",
            if (program.value.isEmpty()) null else "Tidak ada warga penerima ${labelBantuan(program.value)}.",
        )
    } else {
        Kosong(
            Icons.Rounded.Search,
            "Warga tidak ditemukan",
            "Data penduduk diinput oleh admin kabupaten sesuai KTP.",
        )
    }
}
