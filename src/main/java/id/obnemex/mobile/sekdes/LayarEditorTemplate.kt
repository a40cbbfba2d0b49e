/*
 * Edits a letter template in two parts: Compose state for name, kind and kiosk visibility, and an
 * HTML body edited inside a WebView page loaded from assets. The loader yields either the stored
 * template or a fresh one seeded with KERANGKA, and only a loaded template reaches
 * IsiEditorTemplate. Toolbar buttons, data-field chips and image picking all go through one
 * PengendaliEditor that holds the WebView. Saving reads the body back from the page once it has
 * loaded and hands it, with the form state and onSaved, to simpan.
 */
package id.obnemex.mobile.sekdes

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.FormatListBulleted
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.FormatAlignCenter
import androidx.compose.material.icons.rounded.FormatBold
import androidx.compose.material.icons.rounded.FormatItalic
import androidx.compose.material.icons.rounded.FormatUnderlined
import androidx.compose.material.icons.rounded.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.data.Template
import id.obnemex.mobile.ui.BarisChip
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.LocalKembali
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.TemplateTypeToken
import id.obnemex.mobile.ui.TombolKaca
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.rememberPemuat

import kotlinx.coroutines.Dispatchers

// Isi awal template baru: kerangka surat dengan kolom data yang diisi server saat dicetak.
private const val KERANGKA = "<h3 style=\"text-align:center\">JUDUL SURAT</h3>" +
    "<p style=\"text-align:center\">Nomor: {{nomor_surat}}</p><p>Kepala Desa {{desa}} menerangkan bahwa:</p>" +
    "<p>Nama: {{nama}}<br>NIK: {{nik}}<br>Tempat/tgl lahir: {{tempat_lahir}}, {{tanggal_lahir}}<br>" +
    "Alamat: {{alamat}} RT {{rt}}/RW {{rw}}</p><p>Demikian surat ini dibuat untuk dipergunakan sebagaimana mestinya.</p>" +
    "<p>{{desa}}, {{tanggal}}<br>Kepala Desa<br><br><br>{{kades}}</p>"

// Kolom data yang bisa disisipkan (kunci {{…}} to label).
private val KOLOM_DATA = listOf(
    "nama" to "Nama", "nik" to "NIK", "tempat_lahir" to "Tempat lahir", "tanggal_lahir" to "Tanggal lahir",
    "alamat" to "Alamat", "rt" to "RT", "rw" to "RW", "pekerjaan" to "Pekerjaan", "nomor_surat" to "Nomor surat",
    "tanggal" to "Tanggal", "desa" to "Desa", "kades" to "Kepala desa",
)

// Tombol format: ikon, label, perintah cmd di halaman editor.
private val ALAT = listOf(
    Triple(Icons.Rounded.FormatBold, "Tebal", "bold"),
    Triple(Icons.Rounded.FormatItalic, "Miring", "italic"),
    Triple(Icons.Rounded.FormatUnderlined, "Garis bawah", "underline"),
    Triple(Icons.Rounded.FormatAlignCenter, "Rata tengah", "justifyCenter"),
    Triple(Icons.AutoMirrored.Rounded.FormatListBulleted, "Daftar", "insertUnorderedList"),
)

/**
 * Tambah (id 0) atau ubah template surat: nama, jenis dan tampil di kios lewat
 * LayarEditorTemplateContent, isi surat di WebView (assets/editor.html) lewat PengendaliEditor.
 */
@Composable
fun LayarEditorTemplate(id: Int, onBack: () -> Unit, onSaved: (Int) -> Unit) {
    // Keyed on id; an id of 0 or below builds the new template locally without a network call.
    val p = rememberPemuat(id) {
        if (id > 0) Api.get<Template>("template/detail", mapOf("id" to id), TemplateTypeToken().type)
        else Template(isiTemplate = KERANGKA)
    }
    val judul = if (id > 0) "Ubah template" else "Template baru"
    CompositionLocalProvider(LocalKembali provides onBack) {
        Column(Modifier.fillMaxSize().background(Warna.latar)) {
            // Only the Ok branch draws IsiEditorTemplate, which brings its own header; the other
            // branches draw the header themselves so the title stays visible while loading or
            // after an error.
            when (val k = p.keadaan) {
                is Muat.Ok -> IsiEditorTemplate(judul, id, k.data, onSaved)
                is Muat.Gagal -> { KepalaHalaman(judul, "Template surat"); Galat(k.pesan) { p.muatUlang() } }
                Muat.Proses -> { KepalaHalaman(judul, "Template surat"); KerangkaMemuat() }
            }
        }
    }
}

/**
 * Holds the editable copy of one loaded template; it is a ColumnScope extension so the form and
 * the WebView can take weight within the parent column.
 */
@Composable
private fun ColumnScope.IsiEditorTemplate(judul: String, id: Int, tm: Template, onSaved: (Int) -> Unit) {
    val pesan = LocalPesan.current
    val ctx = LocalContext.current
    // Sesudah panggilan API, lanjutannya (navigasi sesudah simpan) tetap di thread utama.
    val lingkup = rememberCoroutineScope { Dispatchers.Main }
    // Seeded from tm once, since remember has no keys, so later recompositions do not reset what
    // was typed.
    val nama = remember { mutableStateOf(tm.namaTemplate) }
    val jenis = remember { mutableStateOf(tm.jenisSurat) }
    val aktif = remember { mutableStateOf(tm.aktif) }
    val sibuk = remember { mutableStateOf(false) }
    // One controller per editor; its web field is set when the WebView is created below.
    val editor = remember { PengendaliEditor() }
    // Sampai halaman editor selesai dimuat, isinya masih isi awal ini; sesudahnya dibaca dari halaman.
    var siap by remember { mutableStateOf(false) }
    // Controls whether the name, kind and kiosk panel shows; hiding it leaves more height for the
    // WebView.
    var info by remember { mutableStateOf(true) }
    // A cancelled pick gives a null uri and is ignored; a chosen image goes to pilihGambar under
    // the same busy flag as saving.
    val gambar = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lingkup.aksi(pesan, sibuk) { pilihGambar(editor, ctx, uri) }
    }
    // Wraps simpan in aksi with the success text; the state holders are passed as they are, so
    // simpan reads their values when it runs.
    fun simpanIsi(html: String) =
        lingkup.aksi(pesan, sibuk, "Template tersimpan") { simpan(id, html, onSaved, nama, jenis, aktif) }

    KepalaHalaman(judul, "Kolom {{…}} diisi data warga saat dicetak", kanan = {
        TombolKaca(Icons.Rounded.Check, "Simpan") {
            // Ignored while busy. Before the page has finished loading, the unchanged
            // tm.isiTemplate is saved (empty if null), since there is nothing to read back yet;
            // afterwards the body comes from editor.ambil.
            if (!sibuk.value) { if (siap) editor.ambil { simpanIsi(it) } else simpanIsi(tm.isiTemplate.orEmpty()) }
        }
    })
    Column(Modifier.weight(1f)) {
        Column(Modifier.padding(horizontal = 18.dp)) {
            AnimatedVisibility(info) { LayarEditorTemplateContent(nama, jenis, aktif) }
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                IconButton({ info = !info }) {
                    Icon(if (info) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore, if (info) "Tutup info" else "Buka info")
                }
                // Each ALAT entry becomes a button that sends its command name, e.g. the bold icon
                // sends "bold".
                ALAT.forEach { (ikon, label, cmd) -> IconButton({ editor.perintah(cmd) }) { Icon(ikon, label) } }
                IconButton({ gambar.launch("image/*") }) { Icon(Icons.Rounded.Image, "Sisipkan gambar") }
            }
        }
        // Tapping a chip inserts its key wrapped in braces, e.g. "nama" is inserted as {{nama}}.
        BarisChip(KOLOM_DATA, "") { k -> editor.perintah("insertText", "{{$k}}") }
        AndroidView(
            factory = { c ->
                WebView(c).apply {
                    settings.javaScriptEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String?) {
                            // The body is set only after the page finishes loading, and siap then
                            // switches saving to read from the page; setting it earlier would
                            // target a page that is not there yet.
                            editor.setel(tm.isiTemplate.orEmpty())
                            siap = true
                        }
                    }
                    // factory runs once for this AndroidView, so editor keeps pointing at this
                    // same WebView.
                    editor.web = this
                    // Gambar bertautan relatif (unggahan server) tampil seperti di pratinjau dan cetakan.
                    val halaman = c.assets.open("editor.html").bufferedReader().use { it.readText() }
                    // The page is read from assets as a string so it can be given Sesi.server as
                    // its base URL instead of an asset location.
                    loadDataWithBaseURL(Sesi.server, halaman, "text/html", "UTF-8", null)
                }
            },
            modifier = Modifier.fillMaxWidth().weight(1f).padding(18.dp, 8.dp, 18.dp, 12.dp).clip(RoundedCornerShape(18.dp)),
        )
    }
}
