/*
 * Wraps the profile screen as a navigation destination, passing the stored user and the logout
 * action; the entry is unused.
 */
package id.obnemex.mobile.kades

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.LayarProfil

/**
 * Rute profil kades: wrapper [LayarProfil] peran dengan aksi keluar [onKeluar].
 */
internal class KadesProfilRute(
    private val pengguna: Pengguna,
    private val onKeluar: () -> Unit,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        LayarProfil(pengguna, onKeluar)
    }
}
