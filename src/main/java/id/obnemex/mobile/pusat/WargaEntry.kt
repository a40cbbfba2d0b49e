/*
 * Renders the editable resident list for the population tab. A tapped row opens penduduk/{id}, and
 * WargaHeaderAction supplies the add button.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarWarga

/** Tab Penduduk — data warga (KTP, bantuan, wajah, kartu). */
internal class WargaEntry(
    private val nav: NavHostController,
    private val segar: MutableIntState,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // segarKey follows the counter passed in, so incrementing it elsewhere changes the key the
        // list receives. tambahIkon builds a new WargaHeaderAction each time it is called.
        LayarWarga(
            judul = "Data penduduk",
            sub = "Sesuai KTP · bantuan · wajah · kartu",
            onBuka = { id -> nav.navigate("penduduk/$id") },
            bisaUbah = true,
            tambahIkon = { with(WargaHeaderAction(nav)) { invoke() } },
            segarKey = segar.intValue,
        )
    }
}
