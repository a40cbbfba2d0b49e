package id.obnemex.mobile.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Perangkat

/** Item pesan galat dengan aksi muat ulang. */
@Composable
internal fun LazyItemScope.GalatPerangkatItem(k: Muat<Perangkat>, p: Pemuat<Perangkat>) {
    // Call only when k is Muat.Gagal; any other state makes this cast throw.
    Galat((k as Muat.Gagal).pesan, muatUlang = { p.muatUlang() })
}
