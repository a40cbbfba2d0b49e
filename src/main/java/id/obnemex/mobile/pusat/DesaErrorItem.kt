/*
 * Renders a failed Desa list load as a Galat showing the failure's pesan, whose callback calls
 * muatUlang on the Pemuat.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Desa
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.Pemuat

@Composable
internal fun LazyItemScope.DesaErrorItem(p: Pemuat<List<Desa>>, k: Muat.Gagal) {
    Galat(k.pesan) { p.muatUlang() }
}
