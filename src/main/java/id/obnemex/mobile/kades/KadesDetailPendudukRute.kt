/*
 * Shows one resident's details read-only for the kades: the back stack entry supplies the resident
 * id, and opening a letter from the screen navigates to that letter's detail route.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.ui.LayarDetailPenduduk
import id.obnemex.mobile.ui.idArg

/**
 * Rute detail penduduk kades: memakai [LayarDetailPenduduk] bersama dengan
 * keterangan mode lihat saja, surat = rute `surat/{idSurat}`.
 */
internal class KadesDetailPendudukRute(
    private val nav: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(e: NavBackStackEntry) {
        // The resident id comes from this back stack entry through idArg.
        val id = e.idArg()
        // Remembered per controller so the callback stays the same across recompositions; letter
        // 12 navigates to "surat/12".
        val onKeSurat = remember(nav) { { idSurat: Int -> nav.navigate("surat/$idSurat") } }
        LayarDetailPenduduk(
            id = id,
            onBuka = onKeSurat,
            keterangan = "Mode lihat saja. Data penduduk & bantuan diubah oleh admin kabupaten.",
        )
    }
}
