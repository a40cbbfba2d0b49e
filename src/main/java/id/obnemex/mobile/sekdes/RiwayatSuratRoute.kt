/*
 * Renders LayarDaftarSurat with fixed heading texts as a navigation destination. Opening an item
 * pushes the surat route for its id, which leaves this list on the back stack.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarDaftarSurat

internal class RiwayatSuratRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarDaftarSurat(
            judul = "Riwayat surat",
            sub = "Semua surat dari kios & cetak manual",
            onBuka = { id -> nav.navigate("surat/$id") },
        )
    }
}
