/*
 * Shows LayarDetailPenduduk for the id that idArg reads from the back stack entry, along with a
 * fixed view-only notice. Opening a letter pushes its surat route on top of this screen.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarDetailPenduduk
import id.obnemex.mobile.ui.idArg

internal class DetailPendudukRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(e: NavBackStackEntry) {
        LayarDetailPenduduk(
            id = e.idArg(),
            onBuka = { id -> nav.navigate("surat/$id") },
            keterangan = "Mode lihat saja. Perubahan data penduduk & bantuan " +
                "hanya oleh admin kabupaten.",
        )
    }
}
