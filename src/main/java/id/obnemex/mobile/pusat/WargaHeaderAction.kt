/*
 * Supplies the add-resident icon button for a screen header. Tapping it navigates to route form/0,
 * passing id 0.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.TombolKaca

/** Tindakan layar Penduduk: tambah warga. */
internal class WargaHeaderAction(private val nav: NavHostController) {
    /**
     * Declared as a RowScope extension, so it can only be called inside a row scope, as WargaEntry
     * does with with(...).
     */
    @Composable
    operator fun RowScope.invoke() {
        TombolKaca(Icons.Rounded.PersonAdd, "Tambah warga", { nav.navigate("form/0") })
    }
}
