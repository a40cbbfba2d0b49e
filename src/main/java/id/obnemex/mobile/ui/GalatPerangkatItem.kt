package id.obnemex.mobile.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import id.obnemex.mobile.data.Perangkat

/** Item pesan galat dengan aksi muat ulang. */
@Composable
internal fun LazyItemScope.GalatPerangkatItem(k: Muat.Gagal, p: Pemuat<Perangkat>) {
    Galat(k.pesan, muatUlang = { p.muatUlang() })
}
