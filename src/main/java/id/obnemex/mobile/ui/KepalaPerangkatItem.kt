/*
 * Places KepalaHalaman inside a lazy list, passing the title, subtitle and right-side slot
 * straight through, and fills its body with IsiKepalaPerangkat built from the loader's current
 * data, forwarding scope and list state unchanged.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Perangkat

import kotlinx.coroutines.CoroutineScope

/** Item kepala halaman Perangkat di dalam daftar. */
@Composable
internal fun LazyItemScope.KepalaPerangkatItem(
    p: Pemuat<Perangkat>,
    judul: String,
    sub: String,
    kanan: @Composable RowScope.() -> Unit,
    scope: CoroutineScope,
    state: LazyListState,
) {
    KepalaHalaman(judul, sub, kanan = kanan) {
        IsiKepalaPerangkat(p.data, scope, state)
    }
}
