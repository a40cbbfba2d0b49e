/*
 * Renders LayarCetakManual as a navigation destination, with its back action popping the stack.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class CetakManualRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") it: NavBackStackEntry) {
        LayarCetakManual(
            onKembali = { nav.popBackStack() },
            onBuka = { id ->
                nav.popBackStack()
                nav.navigate("surat/$id")
            },
        )
    }
}
