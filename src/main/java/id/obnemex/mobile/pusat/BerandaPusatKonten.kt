/*
 * Renders the central home dashboard from one `Beranda` snapshot: two rows of stat cards, an
 * optional attention card, per-village summaries, today's letters, shortcuts and the
 * recent-letters list. It holds no state of its own and only reads `d`. Taps leave the screen in
 * three ways: the caller's `keSurat` and `keWarga` callbacks, `nav.pindahTab` for tab switches,
 * and `nav.navigate` for routes such as audit and letter detail. Each block passes a rising index
 * to `muncul`, and the recent letters continue that sequence.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.rounded.Layers
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.sekdes.pindahTab
import id.obnemex.mobile.ui.ArahWarga
import id.obnemex.mobile.ui.FilterSurat
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.muncul
import id.obnemex.mobile.ui.StatKartu
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.JudulBagian
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.KartuPerhatian
import id.obnemex.mobile.ui.ItemSurat
import kotlin.math.roundToInt

/** Konten beranda pusat: statistik, perhatian, desa, dan surat terbaru. */
@Composable
internal fun BerandaPusatKonten(
    d: Beranda,
    nav: NavHostController,
    keSurat: (FilterSurat) -> Unit,
    keWarga: (ArahWarga) -> Unit,
    bulanIni: FilterSurat,
) {
    Column(
        Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {

        // ============ Statistik kartu ============
        Row(
            Modifier.muncul(0),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            StatKartu(
                Icons.Rounded.Face, "Belum ada wajah", angka(d.tanpaWajah),
                Modifier.weight(1f), "belum bisa pakai kios", Warna.ungu
            ) { keWarga(ArahWarga("warga", "tanpa_wajah")) }
            // Guarded so a zero population shows 0% instead of dividing by zero; e.g. 37
            // recipients of 250 residents gives 14.8, which rounds to 15.
            val persen = if (d.penduduk > 0) (d.penerimaBansos * 100f / d.penduduk).roundToInt() else 0
            StatKartu(
                Icons.Rounded.VolunteerActivism, "Data bansos", angka(d.penerimaBansos),
                Modifier.weight(1f), "$persen% penduduk menerima", Warna.hijau
            ) { keWarga(ArahWarga("bansos")) }
        }
        Row(
            Modifier.muncul(1),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Month-over-month change, null when last month had no letters; e.g. 120 now vs 100
            // before gives 20, and 80 vs 100 gives -20.
            val naik = if (d.suratBulanLalu > 0)
                ((d.suratBulanIni - d.suratBulanLalu) * 100f / d.suratBulanLalu).roundToInt() else null
            // A "+" is prepended only for zero or positive changes, since negatives already print
            // their minus sign; when `naik` is null the subtitle falls back to today's letter
            // count.
            StatKartu(
                Icons.Rounded.Description, "Surat bulan ini", angka(d.suratBulanIni),
                Modifier.weight(1f),
                naik?.let { "${if (it >= 0) "+" else ""}$it% dari bulan lalu" }
                    ?: "${d.suratHariIni} hari ini",
                Warna.biru
            ) { keSurat(bulanIni) }

            // Kiosks and accounts are summed for the headline; e.g. 3/4 kiosks and 5/6 accounts
            // show "8/10", with the split kept in the subtitle.
            StatKartu(
                Icons.Rounded.Wifi, "Perangkat online",
                "${d.kiosOnline + d.akunOnline}/${d.kiosTotal + d.akunTotal}",
                Modifier.weight(1f),
                "${d.kiosOnline}/${d.kiosTotal} kios · ${d.akunOnline}/${d.akunTotal} akun",
                Warna.oranye
            ) { nav.pindahTab("kendali") }
        }

        // ============ Yang perlu perhatian ============
        if (d.perhatian.isNotEmpty())
            Box(Modifier.muncul(2)) {
                // Any `tipe` other than "wajah", "keamanan" or "kios" opens letters filtered by
                // "diproses".
                KartuPerhatian(d.perhatian) { p ->
                    when (p.tipe) {
                        "wajah" -> keWarga(ArahWarga("warga", "tanpa_wajah"))
                        "keamanan" -> nav.navigate("audit")
                        "kios" -> nav.pindahTab("kendali")
                        else -> keSurat(FilterSurat("diproses"))
                    }
                }
            }

        // ============ Desa & status kios (ringkas) ============
        if (d.desaRingkas.isNotEmpty()) {
            // The "Kelola" action switches to the "desa" tab rather than navigating to a route.
            JudulBagian("Desa & status kios", Modifier, "Kelola") { nav.pindahTab("desa") }
            Kartu(Modifier.fillMaxWidth().muncul(3), pad = 6.dp) {
                // `key` stabil per desa agar state tiap baris tidak tertukar saat daftar berubah.
                d.desaRingkas.forEach { desa ->
                    key(desa.id) {
                        // `replace` removes every occurrence of "Desa ", not just a leading one,
                        // then the first character is uppercased; e.g. "Desa sukamaju" becomes
                        // "Sukamaju".
                        val nama =
                            desa.nama.replace("Desa ", "").replaceFirstChar { it.uppercase() }
                        JudulAkordeon(
                            nama, desa.kios, totalPerangkat = desa.perangkat,
                            probDesa = desa.probDesa,
                        ) {
                            // Flagged as danger only when nobody has finished today, regardless of
                            // how many residents the village has.
                            Baris(
                                "\uD83D\uDFE2 Selesai buat hari ini", "${desa.selesaiHariIni}/${desa.warga}",
                                bar = true, danger = desa.selesaiHariIni == 0
                            )
                            // The tolerance, standby and service-hours rows all sit inside this
                            // check, so a village with `toleransiJam` of 0 shows only the
                            // completion row.
                            if (desa.toleransiJam > 0) {
                                Baris(
                                    "Toleransi batas minimum",
                                    desa.toleransiJam.toString() +
                                        " jam ipar sejak pencetakan, setelah itu dianggap lunas"
                                )

                                // An active standby (any positive hours) is marked as danger,
                                // while 0 or less reads "Tidak aktif".
                                Baris(
                                    "Standby",
                                    if (desa.standbyJam > 0) "${desa.standbyJam}j" else "Tidak aktif",
                                    danger = desa.standbyJam > 0
                                )
                                // Single-digit hours get a leading zero; e.g. 7 gives "07:00" and
                                // 14 gives "14:00".
                                val jam = if (desa.bukaJam < 10) "0" + desa.bukaJam.toString() + ":00" else desa.bukaJam.toString() + ":00"
                                Spacer(Modifier.height(8.dp))
                                Row(
                                    Modifier.fillMaxWidth()
                                        .background(Warna.latar, RoundedCornerShape(16.dp))
                                        .padding(12.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                                ) {
                                    Kolom("Jam layanan", jam, center = true)
                                    // Same zero-padding as the service hour, written inline; e.g.
                                    // 9 gives "09:00".
                                    Kolom("Batas harus kembali", (if (desa.batasHariJam < 10) "0" else "") + desa.batasHariJam.toString() + ":00", center = true)
                                }
                            }
                        }
                    }
                }
            }
        }

        // ============ Ringkasan surat (hari ini) ============
        Kartu(Modifier.fillMaxWidth().muncul(4), onClick = { keSurat(FilterSurat("semua")) }) {
            LabelKartu("Surat hari ini (${d.suratHariIni})")
            Spacer(Modifier.height(6.dp))
            // In-process is today's total minus announced, while the failed count is taken only
            // from letters present in `suratTerbaru` whose status equals "Menunggu Akademik".
            HariIni(
                nProses = d.suratHariIni - d.suratHariUmumkan,
                nSelesai = d.suratHariUmumkan,
                nGagal = d.suratTerbaru.count { it.status == "Menunggu Akademik" }
            )
        }

        // ============ Pintasan cepat ============
        Kartu(Modifier.fillMaxWidth().muncul(5)) {
            // The number in this label is the size of the recent-letters list.
            LabelKartu("Pintasan cepat (${d.suratTerbaru.size})")
            Spacer(Modifier.height(6.dp))
            // Bulk printing opens the same "diproses" filter that unknown attention items use.
            GrupAksi(
                "Cetak massal",
                "Cetak semua surat yang sudah dianggap selesai",
                Icons.Rounded.Layers,
                Warna.ungu
            ) { keSurat(FilterSurat("diproses")) }

            // Reuses the caller-supplied `bulanIni` filter, the same one the monthly stat card
            // opens.
            GrupAksi(
                "Surat bulan ini",
                "Lihat surat yang masuk bulan ini",
                Icons.Rounded.Description,
                Warna.biru
            ) { keSurat(bulanIni) }
        }

        // ============ Surat terbaru ============
        JudulBagian("Surat terbaru", Modifier, "Lihat semua") { keSurat(FilterSurat("semua")) }
        // With no recent letters only this placeholder appears, because the loop below then emits
        // nothing.
        if (d.suratTerbaru.isEmpty()) Kosong(Icons.Rounded.Inbox, "Belum ada surat")
        // Item indices for `muncul` start at 5, so the first recent letter shares index 5 with the
        // shortcuts card and later ones follow in list order.
        d.suratTerbaru.forEachIndexed { i, s ->
            Box(Modifier.muncul(5 + i)) {
                ItemSurat(s) {
                    // Opens the detail route built from the letter's id, e.g. "surat/42".
                    nav.navigate("surat/${s.id}")
                }
            }
        }

        Spacer(Modifier.height(96.dp))
    }
}
