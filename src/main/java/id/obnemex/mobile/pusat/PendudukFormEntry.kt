/*
 * Hosts the resident form for the id from the back-stack entry and leaves the form after a save.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.idArg

/** Form penduduk — `id = 0` menambah penduduk. */
internal class PendudukFormEntry(
    private val nav: NavHostController,
    private val segar: MutableIntState,
) {
    @Composable
    operator fun invoke(e: NavBackStackEntry) {
        val id = e.idArg()
        // On save it increments the counter, then pops the form. When id is 0, meaning a new
        // resident, it then opens penduduk/idBaru, so the new record's page replaces the form
        // instead of stacking on top of it.
        LayarFormPenduduk(
            penduduk = id,
            onKembali = { nav.popBackStack() },
            onTersimpan = { idBaru ->
                segar.intValue++
                nav.popBackStack()
                if (id == 0) nav.navigate("penduduk/$idBaru")
            },
        )
    }
}
