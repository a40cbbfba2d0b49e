/*
 * Renders LayarWarga with fixed view-only texts as a navigation destination. Opening an entry
 * pushes the warga route for its id.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarWarga

internal class WargaRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarWarga(
            judul = "Warga & bansos",
            sub = "Hanya lihat · dikelola admin kabupaten",
            onBuka = { id -> nav.navigate("warga/$id") },
            keterangan = "Data penduduk & bantuan diinput admin kabupaten sesuai KTP. " +
                "Sekretaris desa hanya dapat melihat.",
        )
    }
}
