/*
 * Shows the village's letter templates as a list, and one template's details. The list loads all
 * templates in one call keyed on segarTemplate, then narrows them on the device by jenisSurat
 * through a chip row that appears only when there is more than one tag. The detail screen loads
 * one template by id and segar, hands the loaded template to IsiLihatTemplate with the optional
 * aksi slot, the loader and the penuh flag, and opens the full-screen preview whenever penuh is
 * true.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.automirrored.rounded.Article
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.DaftarTemplate
import id.obnemex.mobile.data.Template

/**
 * Daftar template surat desa, bisa disaring per jenis; [onBaru] (bila ada) membuat template baru,
 * [segarTemplate] berubah → muat ulang.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarDaftarTemplate(
    judul: String,
    sub: String,
    onBuka: (Int) -> Unit,
    onBaru: (() -> Unit)? = null,
    segarTemplate: Int = 0,
) {
    // segarTemplate is the loader's only key; a caller changes the number to ask for a fresh list.
    val pemuat = rememberPemuat(segarTemplate) { Api.get<DaftarTemplate>("template/daftar", mapOf(), DaftarTemplate::class.java) }
    // Empty string means no type filter; it is also the key of the "Semua" chip.
    val jenis = remember { mutableStateOf("") }
    SegarTarik(pemuat.tarik, { pemuat.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize()) {
            // The + button is shown only when onBaru is given; otherwise kanan is null.
            item { KepalaHalaman(judul, sub, kanan = onBaru?.let { baru -> { TombolKaca(Icons.Rounded.Add, "Template baru", baru) } }) }
            when (val k = pemuat.keadaan) {
                Muat.Proses -> item { KerangkaMemuat() }
                is Muat.Gagal -> item { Galat(k.pesan) { pemuat.muatUlang() } }
                is Muat.Ok -> {
                    item {
                        Spacer(Modifier.height(12.dp))
                        // The chips are "" → Semua followed by each tag mapped to itself; with
                        // zero or one tag there is no row, e.g. tags ["A"] show no chips.
                        if (k.data.tag.size > 1) BarisChip(listOf("" to "Semua") + k.data.tag.map { it to it }, jenis.value) { jenis.value = it }
                    }
                    // Filtering is redone on every recomposition from the full item list; if the
                    // selected tag is gone after a reload, tampil is empty and the empty message
                    // shows.
                    val tampil = k.data.item.filter { jenis.value.isEmpty() || it.jenisSurat == jenis.value }
                    if (tampil.isEmpty()) item {
                        // The hint about the + button is given only when onBaru exists.
                        Box(Modifier.padding(18.dp)) { Kosong(Icons.AutoMirrored.Rounded.Article, "Belum ada template", if (onBaru != null) "Tekan + untuk membuat template." else null) }
                    }
                    // Rows are keyed by template id, so each row keeps its state when the filter
                    // changes the list.
                    itemsIndexed(tampil, key = { _, tm -> tm.id }) { i, tm ->
                        Kartu(Modifier.padding(horizontal = 18.dp, vertical = 6.dp).fillMaxWidth().muncul(minOf(i, 8)), onClick = { onBuka(tm.id) }) {
                            KepalaKartu(tm.namaTemplate, Icons.AutoMirrored.Rounded.Article, trailing = { StatusKiosLencana(tm) })
                            // diperbarui is shown as a relative time through waktuRelatif.
                            Text("${tm.jenisSurat} · dipakai ${tm.dipakai} surat · diubah ${waktuRelatif(tm.diperbarui)}",
                                color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
            item { Spacer(Modifier.height(90.dp)) }
        }
    }
}

/**
 * Detail template (rute template/{id}): kartu informasi, [aksi] peran pengelola (dengan muat ulang),
 * dan pratinjau berisi data contoh; kartu informasi membuka pratinjau selayar penuh.
 */
@Composable
fun LayarLihatTemplate(
    id: Int,
    segar: Int = 0,
    aksi: (@Composable ColumnScope.(Template, muatUlang: () -> Unit) -> Unit)? = null,
) {
    // Both id and segar are keys, so a change to either one gives a new load.
    val pemuat = rememberPemuat(id, segar) { Api.get<Template>("template/detail", mapOf("id" to id), TemplateTypeToken().type) }
    val penuh = remember { mutableStateOf(false) }
    val tm = pemuat.data
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Header falls back to fixed text until the template has loaded.
        KepalaHalaman(tm?.namaTemplate ?: "Template surat", tm?.jenisSurat ?: "Memuat…")
        when (val k = pemuat.keadaan) {
            Muat.Proses -> KerangkaMemuat(3)
            is Muat.Gagal -> Galat(k.pesan) { pemuat.muatUlang() }
            is Muat.Ok -> IsiLihatTemplate(k.data, aksi, pemuat, penuh)
        }
    }
    // Shown over the whole screen; a null pratinjau becomes an empty string.
    if (tm != null && penuh.value) PratinjauPenuh(tm.pratinjau.orEmpty(), tm.namaTemplate) { penuh.value = false }
}
