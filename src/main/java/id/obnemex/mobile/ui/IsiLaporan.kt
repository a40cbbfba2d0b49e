/*
 * Draws a period report from a Laporan: a PDF download card, two summary stat cards, and cards
 * breaking letters down by status, type and RT, aid by kind, and residents by sex. IsiLaporan gets
 * its shared state and navigation callbacks from its caller, and calling it with a Laporan
 * composes the column. Most rows, when tapped, call keSurat with the current periode narrowed by
 * status or type, or keWarga with an ArahWarga for the aid or population list. The PDF button runs
 * unduhPdf through aksi in lingkup, stores the result in pdf, and is ignored while sibuk is true.
 */
package id.obnemex.mobile.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Laporan
import kotlinx.coroutines.CoroutineScope

/**
 * bulan and tahun are read inside the click lambda, so the PDF covers whatever month and year they
 * hold at tap time, not at composition time.
 */
class IsiLaporan(
    private val sibuk: MutableState<Boolean>,
    private val lingkup: CoroutineScope,
    private val pesan: (String) -> Unit,
    private val ctx: Context,
    private val bulan: MutableIntState,
    private val tahun: MutableIntState,
    private val pdf: MutableState<HasilPdf?>,
    private val keSurat: (FilterSurat) -> Unit,
    private val periode: FilterSurat,
    private val keWarga: (ArahWarga) -> Unit
) {
    /**
     * As an operator, an instance can be called directly in composition, for example isi(laporan).
     */
    @Composable
    operator fun invoke(l: Laporan) {
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each card gets its own increasing index for muncul, from 0 here to 6 for the
            // demographics card.
            Box(Modifier.muncul(0)) {
                // Aksi utama: ekspor PDF.
                KartuAksiBesarUmum(
                    Icons.Rounded.PictureAsPdf,
                    "Laporan ${l.periode}",
                    "Unduh sebagai berkas PDF, lalu buka atau bagikan.",
                    if (sibuk.value) "Menyiapkan PDF…" else "Unduh PDF"
                ) { if (!sibuk.value) lingkup.aksi(pesan, sibuk) { pdf.value = unduhPdf(ctx, pesan, bulan.intValue, tahun.intValue) } }
            }
            // Ringkasan periode — ketuk kotaknya untuk menuju daftar terkait.
            Row(
                Modifier.muncul(1),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This card opens the letter list with periode unchanged. The one beside it opens
                // the aid list with no kind filter.
                StatKartu(Icons.Rounded.Description, "Total surat", angka(l.totalSurat), Modifier.weight(1f), l.periode, Warna.biru) { keSurat(periode) }
                StatKartu(Icons.Rounded.VolunteerActivism, "Penerima bansos", angka(l.penerimaBansos), Modifier.weight(1f), "dari ${angka(l.totalPenduduk)} warga", Warna.hijau) { keWarga(ArahWarga("bansos")) }
            }
            // Status surat
            Kartu(Modifier.fillMaxWidth().muncul(2)) {
                Text("Surat per status", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Column(verticalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.padding(top = 12.dp)) {
                    // Each status entry is destructured into label k and count v. Tapping a row
                    // copies periode with filter set to k and keeps its other fields.
                    l.status.forEach { (k, v) -> BarisLabelNilai(k, angka(v), warnaStatus(k), Modifier.clickable(role = Role.Button) { keSurat(periode.copy(filter = k)) }.padding(vertical = 3.dp)) }
                }
            }
            // Jenis surat
            Kartu(Modifier.fillMaxWidth().muncul(3)) {
                Text("Surat per jenis", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Column(verticalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.padding(top = 12.dp)) {
                    // Bar fractions are relative to the largest count. For example, counts 8, 4
                    // and 2 give 1.0, 0.5 and 0.25. The maks > 0 check gives 0f when every count
                    // is zero, so 0 / 0f never yields NaN. An empty list falls back to 1 but draws
                    // no bars.
                    val maks = l.jenis.maxOfOrNull { it.jumlah } ?: 1
                    // Tapping a type bar narrows periode by jenis instead of filter.
                    l.jenis.forEach { (k, v) -> BarJenis(k, v, if (maks > 0) v / maks.toFloat() else 0f) { keSurat(periode.copy(jenis = k)) } }
                }
            }
            // Sebaran RT
            Kartu(Modifier.fillMaxWidth().muncul(4)) {
                Text("Sebaran surat per RT", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Column(verticalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.padding(top = 12.dp)) {
                    // The same scaling is applied to RT counts, which are labelled with an "RT "
                    // prefix.
                    val maks = l.rt.maxOfOrNull { it.jumlah } ?: 1
                    // RT bars get no tap action, so they only display their counts.
                    l.rt.forEach { (k, v) -> BarJenis("RT $k", v, if (maks > 0) v / maks.toFloat() else 0f) }
                }
            }
            // Bansos
            Kartu(Modifier.fillMaxWidth().muncul(5)) {
                Text("Penyaluran bansos", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Column(verticalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.padding(top = 12.dp)) {
                    val maks = l.bantuan.maxOfOrNull { it.jumlah } ?: 1
                    // Tapping an aid bar opens the aid list limited to that kind through
                    // jenisBantuan.
                    l.bantuan.forEach { (k, v) -> BarJenis(k, v, if (maks > 0) v / maks.toFloat() else 0f) { keWarga(ArahWarga("bansos", jenisBantuan = k)) } }
                }
            }
            // Demografi
            Kartu(Modifier.fillMaxWidth().muncul(6)) {
                Text("Komposisi penduduk", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Column(verticalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.padding(top = 12.dp)) {
                    // The sex rows pass jk codes "L" and "P" to the population list. Only the
                    // laki-laki row gets a colour; the rows after it pass null.
                    BarisLabelNilai("Laki-laki", angka(l.lakiLaki), Warna.biru, Modifier.clickable(role = Role.Button) { keWarga(ArahWarga("penduduk", jk = "L")) }.padding(vertical = 3.dp))
                    BarisLabelNilai("Perempuan", angka(l.perempuan), null, Modifier.clickable(role = Role.Button) { keWarga(ArahWarga("penduduk", jk = "P")) }.padding(vertical = 3.dp))
                    BarisLabelNilai("Total penduduk", angka(l.totalPenduduk), null, Modifier.clickable(role = Role.Button) { keWarga(ArahWarga("penduduk")) }.padding(vertical = 3.dp))
                    // The household total has no modifier, so it is not tappable.
                    BarisLabelNilai("Rumah tangga", angka(l.totalKeluarga))
                }
            }
            // Adds 90dp of empty space below the last card at the end of the column.
            Spacer(Modifier.height(90.dp))
        }
    }
}
