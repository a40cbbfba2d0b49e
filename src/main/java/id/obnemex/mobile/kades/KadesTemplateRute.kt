/*
 * Serves the list of letter templates as a navigation destination, with a callback that opens one
 * template's detail route.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import id.obnemex.mobile.ui.LayarDaftarTemplate

/**
 * Rute daftar template surat kades: wrapper
 * [LayarDaftarTemplate] peran + rute detailnya (`onKeDetail` ke rute
 * `template/{id}`).
 */
internal class KadesTemplateRute(
    private val nav: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Kept across recompositions until the controller changes; template 3 navigates to
        // "template/3".
        val onKeDetail = remember(nav) { { id: Int -> nav.navigate("template/$id") } }
        LayarDaftarTemplate(judul = "Template surat", sub = "Dibuat sekretaris desa", onBuka = onKeDetail)
    }
}
