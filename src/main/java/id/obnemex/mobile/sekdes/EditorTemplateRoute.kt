/*
 * Turns a back-stack entry into the template editor screen. Back simply pops the editor, while
 * save bumps the shared refresh counter, pops the editor, then may open the saved template's
 * detail route.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.idArg

class EditorTemplateRoute(
    private val nav: NavHostController,
    private val segarTemplate: MutableIntState,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(e: NavBackStackEntry) {
        // Hapus layar saat ini lalu buka entri bersih.
        LayarEditorTemplate(
            id = e.idArg(),
            onBack = remember(nav) { { nav.popBackStack() } },
            onSaved = remember(nav) {
                { idBaru: Int ->
                    // Paksa-muat daftar, tutup editor, lalu buka template baru.
                    segarTemplate.intValue++
                    nav.popBackStack()
                    // The check runs after the pop, so if the editor was opened from a detail
                    // screen, that screen is reused and no second detail screen is stacked.
                    if (nav.currentDestination?.route != "template/{id}") nav.navigate("template/$idBaru")
                }
            },
        )
    }
}
