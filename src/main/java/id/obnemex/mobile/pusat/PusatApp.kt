/*
 * Builds the district admin app: one NavHostController drives a role shell with five bottom tabs,
 * and the same NavHost also registers resident detail, form, face, report, settings, letter
 * history, template and audit screens. A shared integer state, segar, goes to the screens that
 * change data, and bumping it is how a save on one screen makes other lists reload. Two callbacks
 * let home and report screens jump to filtered letters or residents, handing the filter over
 * through Titipan instead of a route argument.
 */
package id.obnemex.mobile.pusat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apartment
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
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

/** Aplikasi admin kabupaten. [segar] dinaikkan layar yang menyimpan, agar daftar lain memuat ulang. */
@Composable
fun PusatApp(pengguna: Pengguna, keluar: () -> Unit) {
    val nav = rememberNavController()
    // Created once per composition of PusatApp and passed as the state object, so every screen
    // holding it sees the same counter.
    val segar = remember { mutableIntStateOf(0) }
    // Remembered on nav so the lambda keeps its identity across recompositions; "riwayat" is not
    // one of the bottom tabs, so it is pushed with plain navigate and Back returns to the screen
    // that opened it.
    val keSurat: (FilterSurat) -> Unit = remember(nav) { { f -> Titipan.surat = f; nav.navigate("riwayat") } }
    // Penduduk is a tab, so this goes through pindahTab, which trims the back stack to the start
    // screen instead of stacking another copy.
    val keWarga: (ArahWarga) -> Unit = remember(nav) { { a -> Titipan.warga = a; nav.pindahTab("penduduk") } }
    AplikasiPeran("admin_pusat", nav, listOf(
        ItemNav("beranda", "Beranda", Icons.Rounded.Home),
        ItemNav("desa", "Desa", Icons.Rounded.Apartment),
        ItemNav("penduduk", "Penduduk", Icons.Rounded.Groups),
        ItemNav("kendali", "Kendali", Icons.Rounded.Devices),
        ItemNav("lainnya", "Lainnya", Icons.Rounded.Menu),
    )) {
        // These entry objects are built inside the NavHost builder and captured by the layar
        // lambdas below; desa, warga, kendali, form and wajah all receive the same segar.
        val desa = DesaEntry(nav, keSurat, segar)
        val warga = WargaEntry(nav, segar)
        val kendali = KendaliEntry(segar)
        val lainnya = LainnyaEntry(pengguna, nav, keluar)
        val form = PendudukFormEntry(nav, segar)
        val wajah = DaftarWajahEntry(nav, segar)
        layar("beranda", nav) { BerandaPusatRute(pengguna, nav, keSurat, keWarga) }
        layar("desa", nav) { desa(it) }
        layar("penduduk", nav) { warga(it) }
        layar("kendali", nav) { kendali(it) }
        layar("lainnya", nav) { lainnya(it) }
        layar("penduduk/{id}", nav) { DetailPendudukRute(it, nav, segar) }
        layar("form/{id}", nav) { form(it) }
        layar("wajah/{id}", nav) { wajah(it) }
        layar("laporan", nav) { PusatAppLaporan(keSurat, keWarga)(it) }
        layar("pengaturan", nav) { PusatAppPengaturan(nav)(it) }
        layar("riwayat", nav) { PusatAppSurat(nav)(it) }
        layar("template", nav) { PusatAppTemplate(nav)(it) }
        layar("template/{id}", nav) { LayarLihatTemplate(it.idArg()) }
        layar("surat/{id}", nav) { LayarDetailSurat(it.idArg()) }
        layar("audit", nav) { LayarAudit() }
    }
}
