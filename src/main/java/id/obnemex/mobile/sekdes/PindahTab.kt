package id.obnemex.mobile.sekdes

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Pindah ke tab navigasi bawah [rute]: tumpukan kembali dipangkas sampai layar awal (state tab
 * disimpan & dipulihkan), dan tab yang sudah tampil tidak dibuka dua kali.
 */
fun NavHostController.pindahTab(rute: String) = navigate(rute) {
    popUpTo(graph.findStartDestination().id) { saveState = true }
    launchSingleTop = true
    restoreState = true
}
