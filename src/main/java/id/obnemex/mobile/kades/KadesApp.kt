/*
 * Sets up the village head's navigation: one NavController, five navigation items, and extra
 * routes for profile, resident detail, templates and letter detail, all registered through layar
 * inside AplikasiPeran. Jumps from cards into the Surat or Warga tab go through keSurat and
 * keWarga. These first store the requested filter or direction in Titipan and then call pindahTab.
 */
package id.obnemex.mobile.kades

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Assessment
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Home
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.sekdes.pindahTab
import id.obnemex.mobile.ui.AplikasiPeran
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.ItemNav
import id.obnemex.mobile.ui.LayarDetailSurat
import id.obnemex.mobile.ui.LayarLihatTemplate
import id.obnemex.mobile.ui.Titipan
import id.obnemex.mobile.ui.idArg
import id.obnemex.mobile.ui.layar

/** Aplikasi kepala desa: memantau surat, warga, perangkat dan laporan desanya (lihat saja). */
@Composable
fun KadesApp(pengguna: Pengguna, keluar: () -> Unit) {
    val nav = rememberNavController()
    // Keyed on nav, so the lambdas are rebuilt only for a new controller. Titipan is written
    // before pindahTab runs, so the value is already set when the tab switch happens.
    val keSurat: (FilterSurat) -> Unit = remember(nav) { { f -> Titipan.surat = f; nav.pindahTab("surat") } }
    val keWarga: (ArahWarga) -> Unit = remember(nav) { { a -> Titipan.warga = a; nav.pindahTab("warga") } }
    AplikasiPeran("kades", nav, listOf(
        ItemNav("beranda", "Beranda", Icons.Rounded.Home),
        ItemNav("surat", "Surat", Icons.Rounded.Description),
        ItemNav("warga", "Warga", Icons.Rounded.Groups),
        ItemNav("perangkat", "Perangkat", Icons.Rounded.Devices),
        ItemNav("laporan", "Laporan", Icons.Rounded.Assessment),
    )) {
        layar("beranda", nav) { KadesBerandaRute(pengguna, nav, keSurat, keWarga)(it) }
        layar("surat", nav) { KadesDaftarSuratRute(nav)(it) }
        layar("warga", nav) { KadesWargaRute(nav)(it) }
        layar("perangkat", nav) { LayarPerangkatDesa() }
        layar("laporan", nav) { KadesLaporanRute(keSurat, keWarga)(it) }
        layar("profil", nav) { KadesProfilRute(pengguna, keluar)(it) }
        // Routes with {id} read the id from the back-stack entry through idArg.
        layar("warga/{id}", nav) { KadesDetailPendudukRute(nav)(it) }
        layar("template", nav) { KadesTemplateRute(nav)(it) }
        layar("template/{id}", nav) { LayarLihatTemplate(it.idArg()) }
        layar("surat/{id}", nav) { LayarDetailSurat(it.idArg()) }
    }
}
