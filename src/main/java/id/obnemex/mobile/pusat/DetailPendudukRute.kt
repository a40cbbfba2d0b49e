/*
 * Builds the resident detail route with management allowed and wires AksiPenduduk actions to
 * navigation. The shared MutableIntState counter acts as a refresh signal.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.ui.LayarDetailPenduduk
import id.obnemex.mobile.ui.idArg

@Composable
fun DetailPendudukRute(e: NavBackStackEntry, nav: NavHostController, segarDelegate: MutableIntState) {
    // The screen receives the counter's value, so each increment recomposes it. Refresh reloads,
    // then bumps the counter. Delete bumps the counter before popping the back stack.
    LayarDetailPenduduk(
        id = e.idArg(),
        onBuka = remember(nav) { { id: Int -> nav.navigate("surat/$id") } },
        segarkan = segarDelegate.intValue,
        bolehKelola = true,
        isi = { w, segarkan ->
        AksiPenduduk(
            w = w,
            onRefresh = remember(segarkan) { { segarkan(); segarDelegate.intValue++ } },
            onEdit = remember(nav, w) { { nav.navigate("form/${w.id}") } },
            onWajah = remember(nav, w) { { nav.navigate("wajah/${w.id}") } },
            onHapus = remember(nav) { { segarDelegate.intValue++; nav.popBackStack() } },
        )
    },
    )
}
