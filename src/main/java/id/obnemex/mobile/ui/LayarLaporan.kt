/*
 * Monthly report screen. The month and year live in state held here; changing either reloads the
 * report through rememberPemuat and sets the period filter passed to each chart card. The download
 * button runs rememberUnduhPdf inside lingkup.aksi guarded by sibuk, and the resulting HasilPdf in
 * pdf shows a card that opens or shares the file through FileProvider. Loading, error and data
 * states are handled the same way as on the other screens.
 */
package id.obnemex.mobile.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.PictureAsPdf
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Laporan
import java.io.File
import java.util.Calendar

/**
 * Laporan bulanan: bulan dipilih di kepala (tak bisa melewati bulan berjalan), grafik status,
 * kanal, jenis, program dan desil, lalu rekap IsiLaporan; PDF-nya bisa diunduh, dibuka dan dibagikan.
 * Ketukan pada angka membuka daftar surat ([keSurat]) atau warga ([keWarga]) yang sesuai.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarLaporan(keSurat: (FilterSurat) -> Unit, keWarga: (ArahWarga) -> Unit) {
    // The calendar is captured once on first composition, so "now" stays fixed for as long as the
    // screen is shown.
    val kini = remember { Calendar.getInstance() }
    val bulan = remember { mutableIntStateOf(kini.get(Calendar.MONTH) + 1) }
    val tahun = remember { mutableIntStateOf(kini.get(Calendar.YEAR)) }
    // Months are compared as year × 12 + month. For example, December of year Y−1 gives Y×12,
    // which is less than Y×12 + 1 for January of year Y, so moving forward is allowed across the
    // year boundary. When the current month is selected the two sides are equal, and moving
    // forward is blocked.
    val bisaMaju = tahun.intValue * 12 + bulan.intValue < kini.get(Calendar.YEAR) * 12 + kini.get(Calendar.MONTH) + 1
    // Keyed on both month and year, so changing either one restarts the load.
    val pemuat = rememberPemuat(bulan.intValue, tahun.intValue) {
        Api.get<Laporan>("laporan", mapOf("bulan" to bulan.intValue, "tahun" to tahun.intValue), LaporanTypeToken().type)
    }
    val ctx = LocalContext.current
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    // Holds the last downloaded PDF. While it is non-null the PDF card is shown above the report.
    val pdf = remember { mutableStateOf<HasilPdf?>(null) }
    val unduh = rememberUnduhPdf(ctx, pesan, bulan, tahun, pdf)
    // The period starts with status "semua" and follows the selected month and year. Chart taps
    // build their letter filters from it.
    val periode = FilterSurat("semua", bulan.intValue, tahun.intValue)
    SegarTarik(pemuat.tarik, { pemuat.tarikSegar() }) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Taps on download are ignored while sibuk is true, and aksi also receives sibuk, so
            // only one download runs at a time.
            KepalaHalaman("Laporan", "Rekap layanan surat & bansos",
                kanan = { TombolKaca(Icons.Rounded.Download, "Unduh PDF") { if (!sibuk.value) lingkup.aksi(pesan, sibuk) { unduh() } } },
                isi = rememberHeaderBulan(bulan, tahun, bisaMaju))
            pdf.value?.let { h ->
                Kartu(Modifier.padding(start = 18.dp, end = 18.dp, top = 18.dp).fillMaxWidth()) {
                    KepalaKartu("PDF laporan", Icons.Rounded.PictureAsPdf, Warna.merah, Warna.merah50)
                    BarisInfo("Berkas", h.berkas.name)
                    // diDownload chooses which storage location label is shown.
                    BarisInfo("Disimpan di", if (h.diDownload) "Download/OBNEMEX" else "Penyimpanan aplikasi")
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        TombolKedua("Buka", { bukaPdf(ctx, h.berkas, pesan, false) }, Modifier.weight(1f), Icons.AutoMirrored.Rounded.OpenInNew)
                        TombolUtama("Bagikan", { bukaPdf(ctx, h.berkas, pesan, true) }, Modifier.weight(1f), Icons.Rounded.Share)
                    }
                }
            }
            when (val k = pemuat.keadaan) {
                Muat.Proses -> KerangkaMemuat()
                is Muat.Gagal -> Galat(k.pesan) { pemuat.muatUlang() }
                is Muat.Ok -> {
                    val l = k.data
                    Column(Modifier.padding(start = 18.dp, end = 18.dp, top = 18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        // The increasing index passed to muncul gives each card its own value.
                        Kartu(Modifier.fillMaxWidth().muncul(0), isi = rememberKartuStatus(l, keSurat, periode))
                        Kartu(Modifier.fillMaxWidth().muncul(1)) { with(LayarLaporanKanalLayanan(l, keSurat, periode)) { invoke() } }
                        Kartu(Modifier.fillMaxWidth().muncul(2)) { with(LayarLaporanJenisSurat(l, keSurat, periode)) { invoke() } }
                        Kartu(Modifier.fillMaxWidth().muncul(3)) { with(LayarLaporanPenerimaProgram(l, keWarga)) { invoke() } }
                        Kartu(Modifier.fillMaxWidth().muncul(4)) { with(LayarLaporanSebaranDesil(l, keWarga)) { invoke() } }
                    }
                    // After the chart cards, IsiLaporan is built with the shared state and then
                    // called with the loaded report.
                    IsiLaporan(sibuk, lingkup, pesan, ctx, bulan, tahun, pdf, keSurat, periode, keWarga)(l)
                }
            }
        }
    }
}

/** Buka (atau bagikan, bila [bagikan]) berkas PDF lewat aplikasi lain. */
private fun bukaPdf(ctx: Context, berkas: File, pesan: (String) -> Unit, bagikan: Boolean) {
    // The authority is the package name plus ".berkas" and must match a FileProvider declared in
    // the manifest, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".berkas", berkas)
    // Sharing sends the URI as EXTRA_STREAM, while viewing sets it as the data, both with the PDF
    // MIME type.
    val i = if (bagikan) Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri)
    else Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
    try {
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
        ctx.startActivity(Intent.createChooser(i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), berkas.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        // Only ActivityNotFoundException is caught; it is reported through pesan.
        pesan("Tidak ada aplikasi untuk membuka PDF.")
    }
}
