/*
 * The village tab loads every village through a pemuat keyed on segarKey and filters them by the
 * string in tampil. It renders a lazy list holding a header, one card per village and an add
 * button. Setting form to a Desa opens FormDesa. FormDesa leaves the fields and the busy flag to
 * DialogForm, posts to "desa/simpan" and then calls onSegarkan. DialogForm and PilihDesa both edit
 * a SnapshotStateMap of string values, keyed by the field names sent to the server.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddHomeWork
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.HolidayVillage
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Desa
import id.obnemex.mobile.data.HasilDesa
import id.obnemex.mobile.ui.BarisChip
import id.obnemex.mobile.ui.BarisInfo
import id.obnemex.mobile.ui.FieldTeks
import id.obnemex.mobile.ui.IkonUbin
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.KotakCatatan
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.RingkasKaca
import id.obnemex.mobile.ui.SegarTarik
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.angka
import id.obnemex.mobile.ui.rememberPemuat

/** Tab Desa: daftar desa kabupaten dengan saringan aktif/nonaktif, kelola, dan tambah desa. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarDesa(
    segarKey: Int,
    onSegarkan: () -> Unit,
    onBukaPenduduk: () -> Unit,
    onBukaSurat: () -> Unit,
    onBukaKendali: () -> Unit,
) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    // Keyed on segarKey, so any change to that value reloads the village list.
    val p = rememberPemuat(segarKey) { Api.get<List<Desa>>("desa", mapOf(), DesaAmbilTypeToken().type) }
    // Holds "semua", "aktif" or "nonaktif"; any other value lets every village through the filter
    // below.
    val tampil = remember { mutableStateOf("semua") }
    // null means no form is shown. A fresh Desa() has id 0 and opens the form in add mode.
    val form = remember { mutableStateOf<Desa?>(null) }

    // Pull-to-refresh calls tarikSegar on the same loader that the list reads from.
    SegarTarik(p.tarik, { p.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize()) {
            // The header is emitted before the state check, so it shows while loading, on failure
            // and on success.
            item { DesaHeaderItem(p, tampil, onBukaPenduduk, onBukaKendali) }
            when (val k = p.keadaan) {
                Muat.Proses -> item { KerangkaMemuat() }
                is Muat.Gagal -> item { DesaErrorItem(p, k) }
                is Muat.Ok -> {
                    // The filter runs again on every recomposition, so changing tampil updates the
                    // list immediately.
                    val daftar = k.data.filter {
                        when (tampil.value) { "aktif" -> it.aktif; "nonaktif" -> !it.aktif; else -> true }
                    }
                    // When the filter leaves no villages the empty notice shows, and the add
                    // button still follows it.
                    if (daftar.isEmpty()) item { Box(Modifier.padding(18.dp)) { Kosong(Icons.Rounded.HolidayVillage, "Tidak ada desa") } }
                    // Items are keyed by village id, so each item keeps its state tied to its
                    // village when filtering shifts positions.
                    items(daftar.size, key = { daftar[it].id }) { i ->
                        DesaListItem(daftar, i, lingkup, pesan, p, onSegarkan, form, onBukaPenduduk, onBukaSurat, onBukaKendali)
                    }
                    item {
                        TombolUtama("Tambah desa", { form.value = Desa() },
                            Modifier.padding(18.dp).fillMaxWidth(), Icons.Rounded.AddHomeWork)
                    }
                }
            }
        }
    }
    // The form is drawn outside the list, so it stays open however the list state changes. Closing
    // it sets form back to null.
    form.value?.let { FormDesa(it, onTutup = { form.value = null }, onTersimpan = onSegarkan) }
}

/** Ringkasan di kepala halaman Desa; tiap kartu membuka saringan atau tab terkait. */
@Composable
internal fun DesaHeaderExtra(d: List<Desa>, tampil: MutableState<String>, kePenduduk: () -> Unit, keKendali: () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // With 4 of 6 villages active this reads "4/6". Tapping it switches the filter to active
        // villages.
        RingkasKaca("Desa aktif", "${d.count { it.aktif }}/${d.size}", Modifier.weight(1f)) { tampil.value = "aktif" }
        RingkasKaca("Penduduk", angka(d.sumOf { it.penduduk }), Modifier.weight(1f), kePenduduk)
        // Online and total kiosks are each summed over all villages, for example "7/10".
        RingkasKaca("Kios online", "${d.sumOf { it.kiosOnline }}/${d.sumOf { it.kiosTotal }}", Modifier.weight(1f), keKendali)
    }
}

/** Kartu satu desa: identitas, angka ringkas, petugas, sakelar layanan, dan pintasan. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun KartuDesa(
    d: Desa,
    i: Int,
    onKelola: () -> Unit,
    onPenduduk: () -> Unit,
    onSurat: () -> Unit,
    onPantau: () -> Unit,
    onAktif: (Boolean) -> Unit,
) {
    // Warna ubin bergiliran per urutan, agar desa yang berdekatan mudah dibedakan.
    val warna = listOf(Warna.biru, Warna.ungu, Warna.tosca, Warna.oranye, Warna.pink, Warna.indigo)[i % 6]
    Kartu(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IkonUbin(Icons.Rounded.HolidayVillage, warna, warna.copy(alpha = 0.12f), 46.dp, 15.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Desa ${d.nama}", style = MaterialTheme.typography.titleMedium)
                // Joins only the non-null parts: "Kec. X · 3201", just one of the two, or an empty
                // line when both are null.
                Text(listOfNotNull(d.kecamatan?.let { "Kec. $it" }, d.kode).joinToString(" · "),
                    color = Warna.redup, style = MaterialTheme.typography.bodySmall)
            }
            // The switch shows d.aktif and hands the new value to onAktif. Its semantics give
            // screen readers the village's name.
            Switch(d.aktif, onAktif, Modifier.semantics { contentDescription = "Layanan Desa ${d.nama}" })
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Kolom here is the RowScope version from the home-card helpers, so each of the four
            // columns gets a quarter of the width.
            Kolom("Penduduk", angka(d.penduduk))
            Kolom("Penerima", angka(d.penerima))
            Kolom("Surat bulan ini", angka(d.suratBulan))
            Kolom("Kios online", "${d.kiosOnline}/${d.kiosTotal}")
        }
        Spacer(Modifier.height(4.dp))
        // Uses the kades account name, adding " · online" when that account is online, and falls
        // back to the plain namaKades text when there is no account.
        BarisInfo("Kepala desa", d.kades?.let { it.nama + if (it.online) " · online" else "" } ?: d.namaKades)
        // When there is no sekdes account the row reads "Belum ada akun".
        BarisInfo("Sekretaris desa", d.sekdes?.let { it.nama + if (it.online) " · online" else "" } ?: "Belum ada akun")
        if (!d.aktif) KotakCatatan("Layanan desa nonaktif: kios desa ini terkunci; petugasnya tetap bisa masuk dan bekerja.",
            Icons.Rounded.Block, Warna.merah, Warna.merah50)
        // Tombol yang tidak muat di layar sempit pindah ke baris berikutnya.
        FlowRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onPenduduk) { Text("Penduduk") }
            TextButton(onSurat) { Text("Surat") }
            TextButton(onPantau) { Text("Pantau kios") }
            TextButton(onKelola) { Text("Kelola") }
        }
    }
}

/** Isian desa (id 0 = tambah). Desa baru menjawab HasilDesa: id-nya dan apa saja yang ikut dibuat. */
@Composable
private fun FormDesa(d: Desa, onTutup: () -> Unit, onTersimpan: () -> Unit) {
    val pesan = LocalPesan.current
    // Keyed on d, so opening a different Desa resets the fields. Null optional fields start as
    // empty strings.
    val nilai = remember(d) {
        mutableStateMapOf(
            "nama" to d.nama, "kode" to (d.kode ?: ""), "kecamatan" to (d.kecamatan ?: ""),
            "alamat_kantor" to (d.alamatKantor ?: ""), "nama_kades" to (d.namaKades ?: ""),
            "kode_surat" to (d.kodeSurat ?: ""), "telepon" to (d.telepon ?: ""),
        )
    }
    // The title and which request is sent both depend on id 0 meaning a new village.
    DialogForm(
        if (d.id == 0) "Tambah desa" else "Kelola Desa ${d.nama}", nilai,
        listOf("nama" to "Nama desa", "kode" to "Kode wilayah", "kecamatan" to "Kecamatan",
            "alamat_kantor" to "Alamat kantor desa", "nama_kades" to "Nama kepala desa",
            "kode_surat" to "Kode nomor surat (mis. SKM)", "telepon" to "Telepon kantor"),
        onTutup,
    ) {
        // map + pair builds a new map that includes the id, leaving nilai itself unchanged.
        val isi = nilai + ("id" to d.id)
        if (d.id == 0) {
            // The add path reads a HasilDesa, and the message lists each created item on its own
            // line under the headline.
            val h = Api.post<HasilDesa>("desa/simpan", isi, object : TypeToken<HasilDesa>() {}.type)
            pesan((listOf("Desa ${nilai["nama"]} ditambahkan") + h.dibuat).joinToString("\n"))
        } else {
            // The update path expects no body back.
            Api.post<Unit>("desa/simpan", isi, DesaKirimTypeToken().type)
            pesan("Desa ${nilai["nama"]} diperbarui")
        }
        // This runs only if the post above returned without throwing.
        onTersimpan()
    }
}

/**
 * Dialog isian: satu FieldTeks per kolom (kunci kiriman to label) ditambah [tambahan]. [simpan]
 * berjalan di latar; dialog tertutup hanya bila berhasil, galatnya tampil lewat LocalPesan.
 */
@Composable
internal fun DialogForm(
    judul: String,
    nilai: SnapshotStateMap<String, String>,
    kolom: List<Pair<String, String>>,
    onTutup: () -> Unit,
    tambahan: @Composable ColumnScope.() -> Unit = {},
    simpan: suspend () -> Unit,
) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    // While sibuk is true the Simpan button is disabled, so a save cannot start twice.
    val sibuk = remember { mutableStateOf(false) }
    // Dismissing by tapping outside or pressing Batal calls onTutup even while a save is running.
    AlertDialog(
        onDismissRequest = onTutup,
        title = { Text(judul) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Each field reads and writes nilai[k]; a missing key shows as empty, and input is
                // limited to 150 characters.
                kolom.forEach { (k, label) -> FieldTeks(nilai[k] ?: "", { nilai[k] = it }, label, maksKarakter = 150) }
                tambahan()
            }
        },
        confirmButton = {
            TextButton({ lingkup.aksi(pesan, sibuk) { simpan(); onTutup() } }, enabled = !sibuk.value) { Text("Simpan") }
        },
        dismissButton = { TextButton(onTutup) { Text("Batal") } },
    )
}

/** Pilihan desa (kunci "desa_id") dari daftar desa kabupaten. */
@Composable
internal fun PilihDesa(nilai: SnapshotStateMap<String, String>) {
    // There is no key, so the village list is fetched once for as long as this stays in
    // composition.
    val desa = rememberPemuat { Api.get<List<Desa>>("desa", mapOf(), DesaAmbilTypeToken().type) }
    JudulIsian("Desa")
    // Chip keys are village ids as strings, and until the list loads there are no chips. A pick
    // stores the id string under "desa_id".
    BarisChip(desa.data.orEmpty().map { it.id.toString() to it.nama }, nilai["desa_id"] ?: "") { nilai["desa_id"] = it }
}

/**
 * Small muted caption placed above a form section.
 */
@Composable
internal fun JudulIsian(teks: String) =
    Text(teks, color = Warna.redup, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(top = 8.dp, bottom = 6.dp))
