/*
 * Builds the village secretary app: one NavHostController serves five bottom tabs plus profile,
 * resident detail, manual print, template editor, template detail and letter detail screens. Route
 * objects receive nav and the callbacks they need; segarTemplate is shared by the template list,
 * the editor and the template detail, so saving or changing a template reloads the list. keSurat
 * and keWarga let the home and report screens jump to a filtered tab, leaving the filter in
 * Titipan.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Article
import androidx.compose.material.icons.rounded.Assessment
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Home
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.AplikasiPeran
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.ItemNav
import id.obnemex.mobile.ui.LayarDetailSurat
import id.obnemex.mobile.ui.Titipan
import id.obnemex.mobile.ui.idArg
import id.obnemex.mobile.ui.layar

/** Aplikasi sekretaris desa. [segarTemplate] dinaikkan editor dan aksi template agar daftarnya memuat ulang. */
@Composable
fun SekdesApp(pengguna: Pengguna, keluar: () -> Unit) {
    val nav = rememberNavController()
    // Created once per composition and passed as the state object, not its value, so every route
    // bumps and reads the same counter.
    val segarTemplate = remember { mutableIntStateOf(0) }
    // Remembered on nav to keep a stable lambda; Surat and Warga are tabs, so pindahTab is used
    // rather than pushing a new copy.
    val keSurat: (FilterSurat) -> Unit = remember(nav) { { f -> Titipan.surat = f; nav.pindahTab("surat") } }
    val keWarga: (ArahWarga) -> Unit = remember(nav) { { a -> Titipan.warga = a; nav.pindahTab("warga") } }
    AplikasiPeran("sekdes", nav, listOf(
        ItemNav("beranda", "Beranda", Icons.Rounded.Home),
        ItemNav("surat", "Surat", Icons.Rounded.Description),
        ItemNav("warga", "Warga", Icons.Rounded.Groups),
        ItemNav("template", "Template", Icons.AutoMirrored.Rounded.Article),
        ItemNav("laporan", "Laporan", Icons.Rounded.Assessment),
    )) {
        val beranda = BerandaRoute(pengguna, nav, keSurat, keWarga)
        val surat = RiwayatSuratRoute(nav)
        val warga = WargaRoute(nav)
        val template = TemplateRoute(nav, segarTemplate)
        val laporan = LaporanRoute(keSurat, keWarga)
        val profil = ProfilRoute(pengguna, keluar)
        val detail = DetailPendudukRoute(nav)
        val cetak = CetakManualRoute(nav)
        layar("beranda", nav) { beranda(it) }
        layar("surat", nav) { surat(it) }
        layar("warga", nav) { warga(it) }
        layar("template", nav) { template(it) }
        layar("laporan", nav) { laporan(it) }
        layar("profil", nav) { profil(it) }
        layar("warga/{id}", nav) { detail(it) }
        layar("cetak", nav) { cetak(it) }
        // Editor and template detail are built inline for each entry and both get segarTemplate,
        // the same counter given to TemplateRoute.
        layar("editor/{id}", nav) { EditorTemplateRoute(nav, segarTemplate)(it) }
        layar("template/{id}", nav) { AksiTemplateRoute(nav, segarTemplate)(it) }
        layar("surat/{id}", nav) { LayarDetailSurat(it.idArg()) }
    }
}
