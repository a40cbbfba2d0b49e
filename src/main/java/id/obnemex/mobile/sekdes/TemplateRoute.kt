/*
 * Renders LayarDaftarTemplate as a navigation destination. Opening an existing key pushes its
 * template route, and creating a new one pushes editor/0.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.LayarDaftarTemplate

internal class TemplateRoute(
    private val nav: NavHostController,
    private val segarTemplate: MutableIntState,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarDaftarTemplate(
            judul = "Template surat",
            sub = "Template yang tampil akan muncul di kios",
            onBuka = { key -> nav.navigate("template/$key") },
            onBaru = { nav.navigate("editor/0") },
            segarTemplate = segarTemplate.intValue,
        )
    }
}
