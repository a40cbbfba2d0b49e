/*
 * Draws the control tab from the current counter value and lets the tab increment that counter to
 * ask for a refresh.
 */
package id.obnemex.mobile.pusat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry

/** Tab Kendali. */
internal class KendaliEntry(private val segar: MutableIntState) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LayarKendali(segar.intValue, onSegarkan = { segar.intValue++ })
    }
}
