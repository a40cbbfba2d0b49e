/*
 * Runs manual printing as one screen: find a resident, pick an active template, check a
 * server-rendered preview, then print. A resident comes either from a NIK search or from an NFC
 * tag UID, both through cari; once warga is set, the search card is replaced by the resident card
 * and the NFC listener stops. The template list loads once, while the preview loader is keyed on
 * the resident and template id so it refetches whenever either changes. Printing posts to the
 * server, prints the returned HTML, reports the letter number and opens the stored letter through
 * onBuka.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Article
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material.icons.rounded.Print
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.DaftarTemplate
import id.obnemex.mobile.data.HasilCetak
import id.obnemex.mobile.data.Html
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.nfc.DengarNfc
import id.obnemex.mobile.nfc.NfcHub
import id.obnemex.mobile.ui.Cetak
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.ItemPenduduk
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Kolom
import id.obnemex.mobile.ui.KotakCatatan
import id.obnemex.mobile.ui.LocalKembali
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.PendudukTypeToken
import id.obnemex.mobile.ui.PratinjauHtml
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.rememberPemuat

import kotlinx.coroutines.Dispatchers

/**
 * Cetak manual saat kios terkendala: cari warga (NIK, atau kartu NFC yang ditempel), pilih template
 * yang tampil di kios, periksa surat yang sudah terisi data warga, lalu cetak. Server menyimpan
 * suratnya; onBuka membuka surat itu.
 */
@Composable
fun LayarCetakManual(onKembali: () -> Unit, onBuka: (Int) -> Unit) {
    val pesan = LocalPesan.current
    val ctx = LocalContext.current
    // Sesudah panggilan API, lanjutannya (WebView cetak, navigasi) tetap di thread utama.
    val lingkup = rememberCoroutineScope { Dispatchers.Main }
    // One busy flag covers both searching and printing, so while either request is in flight the
    // other is ignored.
    val sibuk = remember { mutableStateOf(false) }
    var nik by remember { mutableStateOf("") }
    var warga by remember { mutableStateOf<Penduduk?>(null) }
    // Zero means no template chosen; each listed template id is compared against it for the radio
    // state.
    var templateId by remember { mutableIntStateOf(0) }
    // Loaded without keys, so the template list is fetched once for this screen and not again when
    // the resident changes.
    val daftar = rememberPemuat { Api.get<DaftarTemplate>("template/daftar", emptyMap(), object : TypeToken<DaftarTemplate>() {}.type) }
    val surat = rememberPemuat(warga, templateId) {
        // Yields null unless there is a resident and templateId is above zero, so no preview
        // request is made until both are chosen.
        warga?.takeIf { templateId > 0 }?.let { w ->
            Api.get<Html>("surat/pratinjau", mapOf("template_id" to templateId, "penduduk_id" to w.id), object : TypeToken<Html>() {}.type)
        }
    }

    // Shared by NIK and NFC lookup, e.g. cari("penduduk/nfc", "uid", uid) sends the tag UID under
    // the key uid. warga is assigned only after Api.get returns, so a failed lookup leaves the
    // current value in place.
    fun cari(rute: String, kunci: String, nilai: String) {
        if (!sibuk.value) lingkup.aksi(pesan, sibuk) { warga = Api.get(rute, mapOf(kunci to nilai), PendudukTypeToken().type) }
    }
    // Takes the resident shown on screen and the current templateId; the steps run in order, so
    // printing, the message and onBuka happen only after the server has saved the letter and
    // returned its HTML, number and id.
    fun cetak(w: Penduduk) {
        if (!sibuk.value) lingkup.aksi(pesan, sibuk) {
            val h: HasilCetak = Api.post("surat/cetak-manual", mapOf("template_id" to templateId, "penduduk_id" to w.id), HasilCetakTypeToken().type)
            Cetak.html(ctx, h.html, "Surat ${h.nomorSurat}")
            pesan("Surat ${h.nomorSurat} tersimpan")
            onBuka(h.id)
        }
    }
    // Kartu NFC didengar selama warga belum ditemukan.
    DengarNfc(aktif = warga == null) { uid -> cari("penduduk/nfc", "uid", uid) }

    // Composables below that read LocalKembali get onKembali.
    CompositionLocalProvider(LocalKembali provides onKembali) {
        Column(Modifier.fillMaxSize().background(Warna.latar).verticalScroll(rememberScrollState())) {
            KepalaHalaman("Cetak manual", "Cetak surat warga langsung dari HP ini")
            Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Kartu(Modifier.fillMaxWidth()) {
                    KepalaKartu("Warga", Icons.Rounded.Badge)
                    val w = warga
                    if (w == null) {
                        // Keeps digits only and at most 16 of them, e.g. typing "12-34" leaves
                        // "1234".
                        Kolom("NIK", nik, { nik = it.filter(Char::isDigit).take(16) }, "16 digit NIK warga", KeyboardType.Number)
                        Spacer(Modifier.height(12.dp))
                        TombolUtama("Cari warga", { cari("penduduk/nik", "nik", nik) }, Modifier.fillMaxWidth(), Icons.Rounded.Search)
                        Spacer(Modifier.height(12.dp))
                        // When NfcHub.kendala returns a text, that message replaces the tap-card
                        // hint.
                        KotakCatatan(NfcHub.kendala(ctx) ?: "Atau tempelkan kartu NFC warga ke belakang HP.", Icons.Rounded.Nfc)
                    } else {
                        // Clearing both warga and templateId empties the preview key, brings the
                        // search card back and lets DengarNfc listen again.
                        val ganti = { warga = null; templateId = 0 }
                        ItemPenduduk(w, ganti)
                        Spacer(Modifier.height(8.dp))
                        TombolKedua("Ganti warga", ganti, Modifier.fillMaxWidth())
                    }
                }
                warga?.let { w ->
                    Kartu(Modifier.fillMaxWidth()) {
                        KepalaKartu("Pilih surat", Icons.AutoMirrored.Rounded.Article)
                        // Only templates with aktif set are offered, the same ones shown on the
                        // kiosk.
                        when (val k = daftar.keadaan) {
                            is Muat.Ok -> k.data.item.filter { it.aktif }.forEach { t ->
                                Row(
                                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { templateId = t.id },
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Both the row and the radio button set templateId, which
                                    // re-keys the preview loader.
                                    RadioButton(t.id == templateId, { templateId = t.id })
                                    Column {
                                        Text(t.namaTemplate, style = MaterialTheme.typography.titleSmall)
                                        Text(t.jenisSurat, color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                                    }
                                }
                            }
                            is Muat.Gagal -> Galat(k.pesan) { daftar.muatUlang() }
                            Muat.Proses -> KerangkaMemuat(2)
                        }
                    }
                    (surat.keadaan as? Muat.Gagal)?.let { KotakCatatan(it.pesan, Icons.Rounded.ErrorOutline, Warna.merah, Warna.merah50) }
                    // The check-and-print block appears only once a preview has loaded; a failed
                    // preview shows its error box above it instead.
                    surat.data?.let { h ->
                        Text("Periksa surat", style = MaterialTheme.typography.titleMedium)
                        PratinjauHtml(h.html, Modifier.fillMaxWidth().height(520.dp))
                        TombolUtama("Cetak surat", { cetak(w) }, Modifier.fillMaxWidth(), Icons.Rounded.Print)
                    }
                }
            }
        }
    }
}
