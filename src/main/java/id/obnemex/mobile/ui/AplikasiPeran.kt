/*
 * Builds the app shell for one role. The current route is read from the navigation back stack as
 * Compose state, so the bottom bar recomposes on every navigation and highlights the matching tab.
 * Each tab comes from the caller's list, and a tap passes that tab's route to pindahTab. The
 * NavHost inside the scaffold is built from the caller's rute builder.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import id.obnemex.mobile.sekdes.pindahTab

/** Kerangka aplikasi satu peran: tema peran, bar navigasi bawah [tab], dan NavHost berawal "beranda". */
@Composable
fun AplikasiPeran(role: String, nav: NavHostController, tab: List<ItemNav>, rute: NavGraphBuilder.() -> Unit) {
    // This is null before any destination exists, and then no tab is selected. Selection is an
    // exact string match, so a route that equals no tab's rute leaves every tab unselected.
    val kini = nav.currentBackStackEntryAsState().value?.destination?.route
    TemaPeran(role) {
        // Only the bottom inset is applied to the content below; the top edge is left to each
        // screen.
        Scaffold(
            containerColor = Warna.latar,
            bottomBar = {
                NavigationBar(containerColor = Color.White) {
                    // A dot badge appears on a tab only while its titik flag is true.
                    tab.forEach { t ->
                        NavigationBarItem(
                            selected = kini == t.rute,
                            onClick = { nav.pindahTab(t.rute) },
                            icon = {
                                BadgedBox(badge = { if (t.titik) Badge() }) { Icon(t.ikon, null) }
                            },
                            label = { Text(t.label) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = LocalAksen.current, selectedTextColor = LocalAksen.current,
                                indicatorColor = Warna.biru50,
                            ),
                        )
                    }
                }
            },
        ) { pad ->
            Box(Modifier.padding(bottom = pad.calculateBottomPadding())) {
                // The rute builder must declare a destination whose route is "beranda", because
                // that is the start destination.
                NavHost(nav, startDestination = "beranda", builder = rute)
            }
        }
    }
}
