/*
 * Renders LayarProfil for the given Pengguna as a navigation destination and passes onKeluar
 * through unchanged, for the screen to invoke.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.LayarProfil

internal class ProfilRoute(
    private val pengguna: Pengguna,
    private val onKeluar: () -> Unit,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarProfil(pengguna = pengguna, onKeluar = onKeluar)
    }
}
