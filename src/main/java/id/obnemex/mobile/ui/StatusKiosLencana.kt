package id.obnemex.mobile.ui

import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Template

/** Lencana yang menunjukkan apakah template tampil di kios. */
@Composable
internal fun StatusKiosLencana(tm: Template) {
    // Only the aktif flag decides the badge; hidden templates get muted text on the plain
    // background.
    val (label, warnaTeks, warnaLatar) = if (tm.aktif) {
        Triple("Tampil di kios", Warna.Hijau, Warna.Hijau50)
    } else {
        Triple("Disembunyikan", Warna.Redup, Warna.Latar)
    }
    Lencana(label, warnaTeks, warnaLatar)
}
