/*
 * Turns a back-stack entry into the template detail screen, passing the id argument, the shared
 * counter's current value, and a callback that increments that same counter.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.idArg

/** Rute detail template; aksinya menaikkan kunci segar supaya daftar paksa-muat ulang. */
class AksiTemplateRoute(
    private val nav: NavHostController,
    private val segarTemplate: MutableIntState,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(e: NavBackStackEntry) {
        // Reading intValue during composition makes this route recompose whenever the counter
        // changes, while the unkeyed remember keeps one callback instance.
        AksiTemplate(e.idArg(), nav, segarTemplate.intValue, remember { { segarTemplate.intValue++ } })
    }
}
