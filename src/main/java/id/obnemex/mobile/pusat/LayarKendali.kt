package id.obnemex.mobile.pusat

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Akun
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Kios
import id.obnemex.mobile.data.Perangkat
import id.obnemex.mobile.kades.PerangkatTypeToken
import id.obnemex.mobile.ui.Avatar
import id.obnemex.mobile.ui.GalatPerangkatItem
import id.obnemex.mobile.ui.IkonUbin
import id.obnemex.mobile.ui.JudulBagian
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KepalaPerangkatItem
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.SegarTarik
import id.obnemex.mobile.ui.TombolKaca
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.rememberPemuat
import kotlinx.coroutines.delay

/**
 * Tab Kendali: kios dan akun petugas seluruh desa. Urutan item daftar (kepala, judul kios, kios,
 * judul akun, akun) dipakai gulirKeAwal dan gulirKeKios.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarKendali(segar: Int, onSegarkan: () -> Unit) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val daftar = rememberLazyListState()
    val p = rememberPemuat(segar) { Api.get<Perangkat>("perangkat", mapOf(), PerangkatTypeToken().type) }
    val menuTambah = remember { mutableStateOf(false) }
    val formKios = remember { mutableStateOf<Kios?>(null) }
    val formAkun = remember { mutableStateOf<Akun?>(null) }
    val kodeBaru = remember { mutableStateOf<Kios?>(null) }
    // Tindakan yang menunggu konfirmasi: pertanyaan dan kerjanya.
    val konfirmasi = remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }
    fun jalan(ok: String, kerja: suspend () -> Unit) = lingkup.aksi(pesan, okMsg = ok) { kerja(); onSegarkan() }

    // Status online berubah tanpa tindakan di layar ini, jadi daftar dimuat ulang berkala.
    LaunchedEffect(p) { while (true) { delay(30_000); p.muatUlang() } }

    SegarTarik(p.tarik, { p.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize(), daftar) {
            item {
                KepalaPerangkatItem(p, "Kendali", "Kios & akun petugas seluruh desa", kanan = {
                    Box {
                        TombolKaca(Icons.Rounded.Add, "Tambah", { menuTambah.value = true })
                        DropdownMenu(menuTambah.value, { menuTambah.value = false }) {
                            MenuTambahContent(menuTambah, formKios, formAkun)
                        }
                    }
                }, lingkup, daftar)
            }
            when (val k = p.keadaan) {
                Muat.Proses -> item { KerangkaMemuat() }
                is Muat.Gagal -> item { GalatPerangkatItem(k, p) }
                is Muat.Ok -> {
                    val d = k.data
                    item { JudulBagian("Kios (${d.kios.size})", Modifier.padding(18.dp, 16.dp, 18.dp, 4.dp)) }
                    if (d.kios.isEmpty()) item { Box(Modifier.padding(18.dp)) { Kosong(Icons.Rounded.Storefront, "Belum ada kios") } }
                    items(d.kios, key = { "k${it.id}" }) { kios ->
                        KartuPerangkat(kios.nama, listOfNotNull(kios.desa?.let { "Desa $it" }, kios.lokasi, kios.kode).joinToString(" · "),
                            kios.aktif, kios.online, { IkonUbin(Icons.Rounded.Storefront, Warna.oranye, Warna.oranye50, 42.dp, 14.dp) },
                            { KiosInfoContent(kios) }) {
                            TextButton({ jalan(if (kios.aktif) "Kios dinonaktifkan" else "Kios diaktifkan") { aktifkanKios(kios, !kios.aktif) } }) {
                                Text(if (kios.aktif) "Nonaktifkan" else "Aktifkan")
                            }
                            if (kios.teraktivasi) TextButton({
                                konfirmasi.value = "Cabut aktivasi ${kios.nama}? Perangkatnya harus diaktivasi ulang dengan kode kios." to
                                    { jalan("Aktivasi kios dicabut") { cabutKios(kios) } }
                            }) { Text("Cabut aktivasi") }
                            TextButton({
                                konfirmasi.value = "Hapus ${kios.nama}? Perangkatnya langsung berhenti melayani." to
                                    { jalan("Kios dihapus") { hapusKios(kios) } }
                            }) { Text("Hapus", color = Warna.merah) }
                        }
                    }
                    item { JudulBagian("Akun petugas (${d.akun.size})", Modifier.padding(18.dp, 16.dp, 18.dp, 4.dp)) }
                    items(d.akun, key = { "a${it.id}" }) { akun ->
                        KartuPerangkat(akun.nama, listOfNotNull("@${akun.username}", akun.jabatan ?: akun.peran, akun.desa?.let { "Desa $it" }).joinToString(" · "),
                            akun.aktif, akun.online, { Avatar(akun.nama, 42.dp) }, { AkunInfoContent(akun) }) {
                            TextButton({ jalan(if (akun.aktif) "Akun dinonaktifkan" else "Akun diaktifkan") { aktifkanAkun(akun, !akun.aktif) } }) {
                                Text(if (akun.aktif) "Nonaktifkan" else "Aktifkan")
                            }
                            if (akun.sesiAktif > 0) TextButton({
                                konfirmasi.value = "Keluarkan ${akun.nama} dari semua perangkat?" to
                                    { jalan("${akun.nama} dikeluarkan") { keluarkanAkun(akun) } }
                            }) { Text("Keluarkan") }
                        }
                    }
                    item { Spacer(Modifier.height(24.dp)) }
                }
            }
        }
    }

    konfirmasi.value?.let { (tanya, kerja) ->
        AlertDialog(
            onDismissRequest = { konfirmasi.value = null },
            text = { Text(tanya) },
            confirmButton = { TextButton({ konfirmasi.value = null; kerja() }) { Text("Ya, lanjutkan") } },
            dismissButton = { TextButton({ konfirmasi.value = null }) { Text("Batal") } },
        )
    }
    formKios.value?.let { FormKios(it, { formKios.value = null }) { k -> kodeBaru.value = k; onSegarkan() } }
    kodeBaru.value?.let { KodeAktivasi(it) { kodeBaru.value = null } }
    formAkun.value?.let { FormAkun(it, { formAkun.value = null }, onSegarkan) }
}

/** Kartu satu kios atau akun: ubin, nama, keterangan, status, rincian, dan tombol aksinya. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun KartuPerangkat(
    nama: String, ket: String, aktif: Boolean, online: Boolean,
    ubin: @Composable () -> Unit, rincian: @Composable ColumnScope.() -> Unit, aksi: @Composable () -> Unit,
) {
    Box(Modifier.padding(horizontal = 18.dp, vertical = 6.dp)) {
        Kartu(Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ubin()
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(nama, style = MaterialTheme.typography.titleSmall)
                    Text(ket, color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                }
                when {
                    !aktif -> Lencana("Nonaktif", Warna.merah, Warna.merah50)
                    online -> Lencana("Online", Warna.hijau, Warna.hijau50)
                    else -> Lencana("Offline", Warna.redup, Warna.latar)
                }
            }
            rincian()
            // Tombol yang tidak muat di layar sempit pindah ke baris berikutnya.
            FlowRow(Modifier.fillMaxWidth()) { aksi() }
        }
    }
}

/** Isian kios baru; server menjawab kios itu beserta kode aktivasinya. */
@Composable
private fun FormKios(kios: Kios, onTutup: () -> Unit, onTersimpan: (Kios) -> Unit) {
    val nilai = remember(kios) { mutableStateMapOf("nama" to kios.nama, "lokasi" to (kios.lokasi ?: "")) }
    DialogForm("Tambah kios", nilai, listOf("nama" to "Nama kios", "lokasi" to "Lokasi (mis. lobi kantor desa)"), onTutup,
        tambahan = { PilihDesa(nilai) }) {
        onTersimpan(Api.post("kios/simpan", nilai, object : TypeToken<Kios>() {}.type))
    }
}

/** Kode aktivasi kios baru, untuk dimasukkan di perangkat kiosnya. */
@Composable
private fun KodeAktivasi(k: Kios, onTutup: () -> Unit) {
    AlertDialog(
        onDismissRequest = onTutup,
        icon = { IkonUbin(Icons.Rounded.Key, Warna.oranye, Warna.oranye50, 46.dp, 15.dp) },
        title = { Text("Kode aktivasi kios") },
        text = {
            Column {
                Text(k.kode, style = MaterialTheme.typography.headlineMedium)
                Spacer(Modifier.height(8.dp))
                Text("Masukkan kode ini di perangkat ${k.nama} untuk mengaktifkannya.", color = Warna.redup)
            }
        },
        confirmButton = { TextButton(onTutup) { Text("Selesai") } },
    )
}

/** Akun petugas baru (dari menu: sekdes) dengan sandi awalnya. */
@Composable
private fun FormAkun(akun: Akun, onTutup: () -> Unit, onTersimpan: () -> Unit) {
    val pesan = LocalPesan.current
    val nilai = remember(akun) {
        mutableStateMapOf("nama" to akun.nama, "username" to akun.username, "telepon" to (akun.telepon ?: ""), "sandi" to "", "peran" to akun.peran)
    }
    DialogForm("Tambah akun ${akun.peran}", nilai,
        listOf("nama" to "Nama lengkap", "username" to "Username", "telepon" to "Telepon", "sandi" to "Sandi awal (min. 6 karakter)"),
        onTutup, tambahan = { PilihDesa(nilai) }) {
        val a = Api.post<Akun>("akun/simpan", nilai, object : TypeToken<Akun>() {}.type)
        pesan("Akun ${a.username} dibuat")
        onTersimpan()
    }
}
