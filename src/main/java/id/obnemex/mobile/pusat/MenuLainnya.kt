/*
 * Draws five tappable menu rows with inset dividers between them. Each row opens its own route:
 * laporan, riwayat, template, audit or pengaturan.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Article
import androidx.compose.material.icons.rounded.Assessment
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.ui.BarisMenu
import id.obnemex.mobile.ui.Garis
import id.obnemex.mobile.ui.Warna

/**
 * Declared on ColumnScope, so it is only callable inside a Column, which stacks the rows
 * vertically.
 */
@Composable
fun ColumnScope.MenuLainnya(nav: NavHostController) {
    // Each route string must match a destination in the graph behind this NavHostController.
    BarisMenu(Icons.Rounded.Assessment, "Laporan & statistik", "Rekap surat & bansos, unduh PDF", Warna.biru, Warna.biru50) { nav.navigate("laporan") }
    // Dividers, inset 14 dp each side, go only between rows, never above the first or below the
    // last.
    Garis(Modifier.padding(horizontal = 14.dp))
    BarisMenu(Icons.Rounded.Description, "Riwayat surat", "Semua surat dari kios & sekdes", Warna.sian, Warna.sian50) { nav.navigate("riwayat") }
    Garis(Modifier.padding(horizontal = 14.dp))
    BarisMenu(Icons.Rounded.Article, "Template surat", "Lihat template buatan sekdes", Warna.ungu, Warna.ungu50) { nav.navigate("template") }
    Garis(Modifier.padding(horizontal = 14.dp))
    BarisMenu(Icons.Rounded.History, "Jejak audit", "Semua perubahan data tercatat", Warna.oranye, Warna.oranye50) { nav.navigate("audit") }
    Garis(Modifier.padding(horizontal = 14.dp))
    BarisMenu(Icons.Rounded.Settings, "Pengaturan kabupaten", "Nama kabupaten & ambang wajah", Warna.tosca, Warna.tosca50) { nav.navigate("pengaturan") }
}
