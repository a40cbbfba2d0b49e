/*
 * Route entry for the central home screen that hands the user, controller and both navigation
 * callbacks to BerandaPusat unchanged.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat

@Composable
fun BerandaPusatRute(
    pengguna: Pengguna,
    nav: NavHostController,
    keSurat: (FilterSurat) -> Unit,
    keWarga: (ArahWarga) -> Unit,
) = BerandaPusat(pengguna, nav, keSurat, keWarga)
