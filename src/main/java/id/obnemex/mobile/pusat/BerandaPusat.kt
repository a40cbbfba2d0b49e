package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.BerandaBingkai
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.suratBulanIni

/** Beranda admin kabupaten: ringkasan seluruh desa. */
@Composable
fun BerandaPusat(
    pengguna: Pengguna,
    nav: NavHostController,
    keSurat: (FilterSurat) -> Unit,
    keWarga: (ArahWarga) -> Unit,
) = BerandaBingkai(pengguna, null, kepala = {}) { d ->
    BerandaPusatKonten(d, nav, keSurat, keWarga, suratBulanIni())
}
