/*
 * Builds the village head's home dashboard from one Beranda snapshot as a vertical stack of cards.
 * The class is constructed once with navigation and callbacks, and every call to invoke lays out
 * stat tiles, a template card, a device card, an optional attention card, summary, report and
 * letter cards, then the recent letters. Taps either move through nav (a route or pindahTab) or
 * hand a FilterSurat or ArahWarga to keSurat or keWarga. Device and report data come from the
 * Pemuat constructor arguments, not from Beranda.
 */
package id.obnemex.mobile.kades

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Article
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.data.Laporan
import id.obnemex.mobile.data.Perangkat
import id.obnemex.mobile.data.Perhatian
import id.obnemex.mobile.sekdes.pindahTab
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.ItemSurat
import id.obnemex.mobile.ui.JudulBagian
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KartuAksiBesarUmum
import id.obnemex.mobile.ui.KartuPerhatian
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.Pemuat
import id.obnemex.mobile.ui.StatKartu
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.muncul
import kotlin.math.roundToInt

internal class BerandaKadesContent(
    private val nav: NavHostController,
    private val keSurat: (FilterSurat) -> Unit,
    private val keWarga: (ArahWarga) -> Unit,
    private val bulanIni: FilterSurat,
    private val perangkat: Pemuat<Perangkat>,
    private val lap: Pemuat<Laporan>,
) : @Composable (Beranda) -> Unit {

    @Composable
    override operator fun invoke(d: Beranda) {
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start) {
            // Angka inti untuk Kades: data bansos & surat mandiri lewat kios.
            Row(Modifier.muncul(0),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top) {
                // The zero check avoids 0 * 100f / 0, which is NaN and makes roundToInt throw. For
                // example, 37 recipients out of 250 residents gives 14.8, shown as 15%.
                val persen = if (d.penduduk > 0) (d.penerimaBansos * 100f / d.penduduk).roundToInt() else 0
                StatKartu(Icons.Rounded.VolunteerActivism, "Data bansos", angka(d.penerimaBansos),
                    Modifier.weight(1f), "$persen% dari ${angka(d.penduduk)} warga",
                    Warna.hijau, onClick = remember(keWarga) { { keWarga(ArahWarga("bansos")) } })
                // This takes the first channel whose label starts with "Kios" (case-sensitive). If
                // there is none, the tile shows 0.
                val kios = d.kanalBulan.firstOrNull { it.label.startsWith("Kios") }
                StatKartu(Icons.Rounded.TouchApp, "Surat mandiri", angka(kios?.jumlah ?: 0),
                    Modifier.weight(1f), "lewat kios bulan ini", Warna.sian,
                    onClick = remember(keSurat, bulanIni) { { keSurat(bulanIni.copy("kios")) } })
            }

            Box(Modifier.muncul(1), contentAlignment = Alignment.TopStart) {
                KartuAksiBesarUmum(
                    ikon = Icons.Rounded.Article,
                    judul = "Template surat",
                    ket = "${d.templateAktif} dari ${d.templateTotal} template tampil di kios. Lihat isi & pratinjaunya.",
                    cta = "Lihat template",
                    onClick = remember(nav) { { nav.navigate("template") } }
                )
            }

            Kartu(onClick = remember(nav) { { nav.pindahTab("perangkat") } },
                modifier = Modifier.fillMaxWidth().muncul(2)) {
                // The device card reads perangkat, not d, so its content depends on that loader
                // rather than on this snapshot.
                perangkatKartu(perangkat)
            }

            if (d.perhatian.isNotEmpty()) {
                // Shortcut untuk Kades kalau ada yang menunggu.
                Box(Modifier.muncul(3), contentAlignment = Alignment.TopStart) {
                    // The card is only composed when there is something waiting. Its action maps
                    // item.tipe: "wajah" opens residents, "kios" switches to the device tab,
                    // "keamanan" opens the profile, and any other value, including unknown ones,
                    // opens letters filtered by "diproses".
                    KartuPerhatian(
                        items = d.perhatian,
                        onAction = remember(nav, keWarga, keSurat) {
                            { item: Perhatian ->
                            when (item.tipe) {
                                "wajah" -> keWarga(ArahWarga("warga"))
                                "kios" -> nav.pindahTab("perangkat")
                                "keamanan" -> nav.navigate("profil")
                                else -> keSurat(FilterSurat("diproses"))
                            }
                        }
                        }
                    )
                }
            }

            Kartu(onClick = remember(keSurat) { { keSurat(FilterSurat("semua")) } },
                modifier = Modifier.fillMaxWidth().muncul(3)) {
                ringkasanKartu(d)
            }

            Kartu(modifier = Modifier.fillMaxWidth().muncul(4)) {
                // Reports come from lap, while the month filter is passed through so that taps
                // inside the card can open letters for this month.
                laporanKartu(lap, keSurat, bulanIni)
            }

            Kartu(modifier = Modifier.fillMaxWidth().muncul(5)) {
                suratKartu(d, keSurat, bulanIni)
            }

            JudulBagian("Surat terbaru", aksi = "Lihat semua",
                onAksi = remember(keSurat) { { keSurat(FilterSurat("semua")) } })
            // For an empty list, only the placeholder appears and the loop below draws nothing.
            if (d.suratTerbaru.isEmpty()) Kosong(Icons.Rounded.Inbox, "Belum ada surat")
            d.suratTerbaru.forEachIndexed { i, s ->
                Box(Modifier.muncul(i + 5), contentAlignment = Alignment.TopStart) {
                    // Keying on s gives each row a lambda that captures its own id. For example,
                    // id 42 navigates to "surat/42".
                    ItemSurat(s, onClick = remember(nav, s) { { nav.navigate("surat/${s.id}") } })
                }
            }
            // This adds 96 dp of empty space after the last item, on top of the column's 16 dp
            // spacing.
            Spacer(Modifier.height(96.dp))
        }
    }
}
