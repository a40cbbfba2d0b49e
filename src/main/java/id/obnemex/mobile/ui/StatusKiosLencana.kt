/*
 * Chooses a badge label and colour pair from the template's aktif flag.
 */
package id.obnemex.mobile.ui

import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Template

/** Lencana yang menunjukkan apakah template tampil di kios. */
@Composable
internal fun StatusKiosLencana(tm: Template) {
    // Active templates get green on a light green background; hidden ones get muted text on the
    // base background.
    val (label, warnaTeks, warnaLatar) = if (tm.aktif) {
        Triple("Tampil di kios", Warna.hijau, Warna.hijau50)
    } else {
        Triple("Disembunyikan", Warna.redup, Warna.latar)
    }
    Lencana(label, warnaTeks, warnaLatar)
}
