/*
 * Holds the shared letter screens: a paged, searchable list with status and channel chips plus an
 * optional month, year and type filter; a letter detail screen with a status editor for some
 * roles; and a full-screen HTML preview dialog. The list keeps its filter inputs in remembered
 * state, passes them to rememberDaftar as keys, and asks for the next page whenever the last row
 * becomes visible. A filter left in Titipan.surat by another screen is applied once and then
 * cleared. The detail screen loads one letter by id, and the status card sends changes through
 * kirimStatusSurat before closing itself.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Assignment
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.material.icons.automirrored.rounded.Notes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Halaman
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.data.SuratRingkas
import kotlinx.coroutines.CoroutineScope

/**
 * Daftar surat bersama ketiga peran, per halaman: cari, chip PILIHAN_SURAT, dan saringan khusus
 * (bulan/tahun, jenis) yang dibawa keSurat(FilterSurat) lewat [Titipan.surat].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarDaftarSurat(judul: String, sub: String, onBuka: (Int) -> Unit) {
    // Chip key, starting at "semua"; the keys come from PILIHAN_SURAT.
    val filter = remember { mutableStateOf("semua") }
    val q = remember { mutableStateOf("") }
    // Extra month, year and type filter; when it is null, bulan, tahun and jenis are all sent as
    // null.
    val khusus = remember { mutableStateOf<FilterSurat?>(null) }
    // Keyed on Titipan.surat, so the effect reruns whenever another screen deposits a filter.
    // Clearing it right away makes the filter apply only once, and the null write restarts the
    // effect, which then returns early.
    LaunchedEffect(Titipan.surat) {
        val f = Titipan.surat ?: return@LaunchedEffect
        Titipan.surat = null
        filter.value = f.filter
        // Kept only when it carries bulan or jenis; a FilterSurat with both null changes only the
        // chip, and a tahun without bulan is dropped with it.
        khusus.value = f.takeIf { it.bulan != null || it.jenis != null }
    }
    // All three filter values are passed as keys, and the page lambda reads the state values at
    // the moment each page is fetched rather than values captured earlier.
    val daftar = rememberDaftar(filter.value, q.value, khusus.value) { hal ->
        val k = khusus.value
        // An anonymous TypeToken subclass keeps the generic argument SuratRingkas inside Halaman,
        // which type erasure would otherwise lose when Gson parses the reply.
        Api.get<Halaman<SuratRingkas>>("surat/daftar", mapOf(
            "hal" to hal, "q" to q.value, "filter" to filter.value, "bulan" to k?.bulan, "tahun" to k?.tahun, "jenis" to k?.jenis,
        ), object : TypeToken<Halaman<SuratRingkas>>() {}.type)
    }
    val gulir = rememberLazyListState()
    // True when the last visible item is the list's final item, which is the bottom spacer, so it
    // is true immediately when everything fits on screen; derivedStateOf only signals when this
    // boolean flips, not on every scroll frame.
    val diUjung by remember { derivedStateOf { gulir.layoutInfo.visibleItemsInfo.lastOrNull()?.index == gulir.layoutInfo.totalItemsCount - 1 } }
    // Also keyed on item count: if a page arrives while the end is still visible, the next page is
    // requested again. This repeats until the list grows past the screen or a load adds no rows.
    LaunchedEffect(diUjung, daftar.item.size) { if (diUjung) isiDaftarBerikut(daftar) }

    // Pull-to-refresh is driven by the list's own tarik state and tarikSegar.
    SegarTarik(daftar.tarik, { daftar.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize(), gulir) {
            // The header gets the state holders themselves, not their values, so it can write
            // search, chip and filter changes.
            item { SuratItemContent(judul, sub, null, filter, daftar, q, khusus) }
            itemsIndexed(daftar.item, key = { _, s -> s.id }) { i, s ->
                Box(Modifier.padding(horizontal = 18.dp, vertical = 5.dp).muncul(minOf(i, 8))) { ItemSurat(s) { onBuka(s.id) } }
            }
            // Shown only for an empty list: loading is checked before galat, so a skeleton wins
            // over an error; the retry calls segarkan.
            if (daftar.item.isEmpty()) item {
                when {
                    daftar.memuat -> KerangkaMemuat()
                    daftar.galat != null -> Galat(daftar.galat.orEmpty()) { daftar.segarkan() }
                    else -> Box(Modifier.padding(18.dp)) { Kosong(Icons.Rounded.Inbox, "Belum ada surat", "Tidak ada surat yang cocok dengan saringan ini.") }
                }
            }
            // Leaves 90dp of room below the last row.
            item { Spacer(Modifier.height(90.dp)) }
        }
    }
}

/**
 * Detail surat (rute surat/{id}): kartu ringkas, pratinjau, dan, bagi sekretaris desa, ubah status
 * beserta alasannya serta cetak ulang.
 */
@Composable
fun LayarDetailSurat(id: Int) {
    // id is passed as the loader's key, and the reply is parsed with SuratRingkasTypeToken's type.
    val pemuat = rememberPemuat(id) { Api.get<SuratRingkas>("surat/detail", mapOf("id" to id), SuratRingkasTypeToken().type) }
    // Hanya sekretaris desa yang mengelola surat; peran lain melihat saja.
    val bisaKelola = Sesi.pengguna?.role in setOf("sekdes", "admin")
    val lihatSurat = remember { mutableStateOf(false) }
    val dialogStatus = remember { mutableStateOf(false) }
    val lingkup = rememberCoroutineScope()
    val pesan = LocalPesan.current
    val ctx = LocalContext.current
    // Null until a successful load; only the header and the preview dialog read it, while the body
    // works from the state in keadaan.
    val s = pemuat.data
    val gulir = rememberScrollState()
    // Isian ubah status tampil di bawah isi surat; layar digulir ke sana saat dibuka.
    LaunchedEffect(dialogStatus.value) { if (dialogStatus.value) gulir.animateScrollTo(gulir.maxValue) }
    Column(Modifier.fillMaxSize().verticalScroll(gulir)) {
        // Subtitle reads "Memuat…" while there is no data and "Tanpa nomor" when a loaded letter
        // has a null nomorSurat.
        KepalaHalaman(s?.jenisSurat ?: "Detail surat", s?.let { it.nomorSurat ?: "Tanpa nomor" } ?: "Memuat…")
        when (val k = pemuat.keadaan) {
            Muat.Proses -> KerangkaMemuat(3)
            is Muat.Gagal -> Galat(k.pesan) { pemuat.muatUlang() }
            is Muat.Ok -> {
                // DetailSuratColumnContent returns a function, which is then called with the
                // loaded letter.
                DetailSuratColumnContent(bisaKelola, lihatSurat, ctx, lingkup, pesan, dialogStatus)(k.data)
                // The card is composed only while dialogStatus is true, so its remembered state is
                // dropped on close; reopening it starts again from the letter's current status and
                // reason.
                if (dialogStatus.value) KartuStatusSurat(k.data, pemuat, lingkup, pesan) { dialogStatus.value = false }
            }
        }
    }
    // Placed outside the scrolling column so the dialog covers the whole screen; a null html
    // becomes an empty string.
    if (s != null && lihatSurat.value) PratinjauPenuh(s.html.orEmpty(), s.nomorSurat ?: "Surat") { lihatSurat.value = false }
}

/** Pilih status baru surat beserta alasannya (wajib bila ditolak), lalu kirim. */
@Composable
private fun KartuStatusSurat(
    surat: SuratRingkas, pemuat: Pemuat<SuratRingkas>, lingkup: CoroutineScope, pesan: (String) -> Unit, onTutup: () -> Unit,
) {
    // Starts from the letter's current status and reason, so pressing Simpan without changes sends
    // the same values back.
    val status = remember { mutableStateOf(surat.status) }
    val alasan = remember { mutableStateOf(surat.alasanTolak.orEmpty()) }
    val sibuk = remember { mutableStateOf(false) }
    Box(Modifier.padding(start = 18.dp, end = 18.dp, bottom = 24.dp)) {
        Kartu(Modifier.fillMaxWidth()) {
            KepalaKartu("Ubah status surat", Icons.AutoMirrored.Rounded.Assignment)
            // Each row's key is the status value sent on save and its label is what is shown; the
            // whole row is the click target, which is why the RadioButton gets a null handler.
            listOf("berhasil" to "Selesai", "diproses" to "Diproses", "ditolak" to "Ditolak").forEach { (k, label) ->
                Row(
                    Modifier.fillMaxWidth().selectable(status.value == k, role = Role.RadioButton) { status.value = k },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(status.value == k, null)
                    Text(label)
                }
            }
            Spacer(Modifier.height(8.dp))
            // FieldTeks cuts the reason to 255 characters.
            FieldTeks(alasan.value, { alasan.value = it }, "Alasan", Icons.AutoMirrored.Rounded.Notes, 255)
            Row(Modifier.align(Alignment.End)) {
                TextButton(onTutup) { Text("Batal") }
                TextButton({
                    // sibuk blocks a second send while the first is running and is passed to aksi
                    // as its busy flag; onTutup follows kirimStatusSurat in the same block, so the
                    // card closes only after the send returns.
                    if (!sibuk.value) lingkup.aksi(pesan, sibuk, "Status surat diperbarui") {
                        kirimStatusSurat(surat, status.value, alasan.value, pemuat)
                        onTutup()
                    }
                }) { Text(if (sibuk.value) "Menyimpan…" else "Simpan") }
            }
        }
    }
}

/** Pratinjau HTML selayar penuh (surat atau template) dengan tombol tutup. */
@Composable
internal fun PratinjauPenuh(html: String, judul: String, onTutup: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's narrower default.
    Dialog(onTutup, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(Warna.latar).padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(judul, Modifier.weight(1f).padding(start = 6.dp), style = MaterialTheme.typography.titleMedium)
                IconButton(onTutup) { Icon(Icons.Rounded.Close, "Tutup") }
            }
            // weight(1f) gives the HTML view all the height left below the title row.
            PratinjauHtml(html, Modifier.fillMaxWidth().weight(1f))
        }
    }
}
