/*
 * Serves the kades list of printed letters as a navigation destination, passing the titled list a
 * callback that opens a letter's detail route.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.ui.LayarDaftarSurat

/**
 * Rute daftar surat kades: wrapper [LayarDaftarSurat] peran +
 * rute detail (`onKeDetail` ke rute `surat/{idSurat}`).
 */
internal class KadesDaftarSuratRute(
    private val nav: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Remembered per controller so recompositions keep the same callback; id 7 navigates to
        // "surat/7".
        val onKeDetail = remember(nav) { { id: Int -> nav.navigate("surat/$id") } }
        LayarDaftarSurat(judul = "Surat dicetak", sub = "Surat dari kios & sekdes", onBuka = onKeDetail)
    }
}
