/*
 * Shows a badge with the number of programs in the bantuan set, or a muted "Bukan penerima" label
 * when it is empty.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.Warna

@Composable
fun BantuanLencana(bantuan: MutableState<Set<String>>) {
    // Emptiness picks all three arguments; e.g. two entries give "2 program" on hijau50.
    Lencana(
        if (bantuan.value.isEmpty()) "Bukan penerima" else "${bantuan.value.size} program",
        if (bantuan.value.isEmpty()) Warna.redup else Warna.hijau,
        if (bantuan.value.isEmpty()) Warna.latar else Warna.hijau50
    )
}
