package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Save
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.muncul
import id.obnemex.mobile.ui.rememberPemuat

/** Pengaturan kabupaten: dimuat ke satu peta bersama, diubah kartu-kartunya, lalu disimpan. */
@Composable
fun LayarPengaturan(onKembali: () -> Unit) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    val nilai = remember { mutableStateMapOf<String, String>() }
    val p = rememberPemuat { Api.get<Map<String, String>>("pengaturan", mapOf(), AmbilPengaturanToken().type).also { nilai.putAll(it) } }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        KepalaHalaman("Pengaturan kabupaten", "Nama kabupaten & ambang wajah")
        when (val k = p.keadaan) {
            Muat.Proses -> KerangkaMemuat(2)
            is Muat.Gagal -> Galat(k.pesan) { p.muatUlang() }
            is Muat.Ok -> Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Kartu(Modifier.fillMaxWidth().muncul(0)) { PengaturanKabupaten(nilai) }
                Kartu(Modifier.fillMaxWidth().muncul(1)) { AmbangWajahKartu(nilai) }
                TombolUtama(if (sibuk.value) "Menyimpan…" else "Simpan pengaturan", {
                    if (!sibuk.value) lingkup.aksi(pesan, sibuk, "Pengaturan disimpan") { simpanPengaturan(nilai); onKembali() }
                }, Modifier.fillMaxWidth(), Icons.Rounded.Save)
            }
        }
    }
}
