/*
 * Builds a home-screen dashboard from one Beranda value as a vertically spaced column of cards,
 * and turns each tap into navigation. The class is itself a composable function of Beranda, so a
 * caller can pass an instance wherever such a lambda is expected, and Compose renders the screen
 * by calling invoke with the data. Taps leave by three routes: the NavHostController for fixed
 * route strings such as "cetak", "profil" and "surat/{id}", and the keSurat and keWarga callbacks,
 * which receive FilterSurat or ArahWarga objects instead of routes. Each block passes a rising
 * index to muncul, and the letter list continues the sequence from 4.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AssignmentReturned
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.rounded.Print
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.ItemSurat
import id.obnemex.mobile.ui.JudulBagian
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KartuPerhatian
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.StatKartu
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.muncul
import kotlin.math.roundToInt

/**
 * The instance holds only the three navigation targets, and every value shown comes from the
 * Beranda argument of each call.
 */
internal class BerandaSekdesContent(
    private val keSurat: (FilterSurat) -> Unit,
    private val nav: NavHostController,
    private val keWarga: (ArahWarga) -> Unit,
) : @Composable (Beranda) -> Unit {
    @Composable
    override fun invoke(d: Beranda) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.muncul(0),
                contentAlignment = Alignment.TopStart
            ) {
                KartuAksiBesar(
                    ikon = Icons.Rounded.Print, judul = "Kios terkendala?",
                    sub = "Cetak surat manual untuk warga langsung dari HP ini.",
                    label = "Cetak manual", onClick = { nav.navigate("cetak") }
                )
            }
            Row(
                modifier = Modifier.muncul(1),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                StatKartu(
                    Icons.Rounded.Groups, "Warga terdata", angka(d.penduduk), Modifier.weight(1f),
                    "lihat data warga", Warna.sian
                ) { keWarga(ArahWarga("warga")) }
                // Share of residents receiving aid, 0 when there are no residents yet
                val persen =
                    if (d.penduduk > 0) (100f * d.penerimaBansos / d.penduduk).roundToInt() else 0
                StatKartu(
                    Icons.Rounded.VolunteerActivism, "Data bansos",
                    angka(d.penerimaBansos), Modifier.weight(1f),
                    "$persen% warga menerima", Warna.hijau
                ) { keWarga(ArahWarga("bansos")) }
            }
            // The attention card is left out entirely when the list is empty. When present, it
            // shares muncul index 2 with the signature card below.
            if (d.perhatian.isNotEmpty()) {
                Box(
                    modifier = Modifier.muncul(2),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Each attention item is routed by its tipe string. "keamanan" goes to the
                    // profile route, "kios" goes to manual printing and "wajah" goes to the
                    // resident list. Any other tipe falls back to the letter list filtered by
                    // "diproses".
                    KartuPerhatian(d.perhatian) { ph ->
                        when (ph.tipe) {
                            "keamanan" -> nav.navigate("profil")
                            "kios" -> nav.navigate("cetak")
                            "wajah" -> keWarga(ArahWarga("warga"))
                            else -> keSurat(
                                FilterSurat(
                                    "diproses"
                                )
                            )
                        }
                    }
                }
            }
            // Tapping anywhere on this card opens the letter list with the "semua" filter, which
            // is the same destination as the "Lihat semua" action further down.
            Kartu(
                modifier = Modifier.fillMaxWidth().muncul(2), onClick = { keSurat(FilterSurat("semua")) }
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Rounded.AssignmentReturned,
                        null,
                        tint = Warna.amber,
                        modifier = Modifier.size(22.dp)
                    )
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the text all the row width the two icons leave, so the
                    // chevron stays pinned to the right edge even when the count is long.
                    Text(
                        "${d.menungguTtd} menunggu tanda tangan", color = Warna.ink,
                        fontWeight = FontWeight.Bold, fontSize = 14.sp, modifier = Modifier.weight(1f)
                    )
                    Icon(
                        Icons.Rounded.ChevronRight,
                        null,
                        tint = Warna.amber,
                        modifier = Modifier.size(22.dp)
                    )
                }
            }
            Kartu(
                modifier = Modifier.fillMaxWidth().muncul(3)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each count is converted to Long for MiniStat, and equal weights split the
                    // row into thirds. This card has no onClick, so it only displays values.
                    MiniStat(d.diproses.toLong(), "Diproses", Warna.sian, Modifier.weight(1f))
                    MiniStat(d.ditolak.toLong(), "Ditolak", Warna.merah, Modifier.weight(1f))
                    MiniStat(d.selesaiMinggu.toLong(), "Selesai minggu ini", Warna.hijau, Modifier.weight(1f))
                }
            }
            JudulBagian(
                "Surat terbaru", aksi = "Lihat semua",
                onAksi = { keSurat(FilterSurat("semua")) }
            )
            // The placeholder shows only for an empty list. In that case forEachIndexed below
            // draws nothing, so the placeholder and the items never appear together.
            if (d.suratTerbaru.isEmpty()) {
                Kosong(
                    Icons.Rounded.Inbox, "Belum ada surat", "Surat dari kios akan tampil di sini."
                )
            }
            // Indices start at 4 so the letters follow the four blocks above, which use indices 0
            // to 3. Each item opens its own detail route, built from "surat/" plus the letter's
            // id.
            d.suratTerbaru.forEachIndexed { i, s ->
                Box(
                    modifier = Modifier.muncul(i + 4),
                    contentAlignment = Alignment.TopStart
                ) {
                    ItemSurat(s) { nav.navigate("surat/${s.id}") }
                }
            }
            Spacer(Modifier.height(96.dp))
        }
    }

}
