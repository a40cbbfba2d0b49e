/*
 * Shows the face-list screen for the id read from the back-stack entry. Back pops the stack, and a
 * save only increments the refresh counter it was given.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.idArg

/** Daftar wajah warga. */
internal class DaftarWajahEntry(
    private val nav: NavHostController,
    private val segar: MutableIntState,
) {
    @Composable
    operator fun invoke(e: NavBackStackEntry) {
        val id = e.idArg()
        // A save leaves this screen open; only the counter changes.
        LayarDaftarWajah(
            id = id,
            onKembali = { nav.popBackStack() },
            onTersimpan = { segar.intValue++ },
        )
    }
}
