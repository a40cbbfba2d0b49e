package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.HolidayVillage
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.material.icons.rounded.ManageAccounts
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Audit
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.ui.Avatar
import id.obnemex.mobile.ui.BarisMenu
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.IkonUbin
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.SegarTarik
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.muncul
import id.obnemex.mobile.ui.rememberPemuat
import id.obnemex.mobile.ui.waktuRelatif

/** Tab Lainnya: akun yang masuk, menu kabupaten, dan keluar. */
@Composable
fun LayarLainnya(pengguna: Pengguna, nav: NavHostController, onKeluar: () -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        KepalaHalaman("Lainnya", "Menu admin kabupaten") {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(pengguna.nama, 54.dp)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(pengguna.nama, color = Color.White, style = MaterialTheme.typography.titleMedium)
                    Text("@${pengguna.username} · ${pengguna.jabatan.ifBlank { pengguna.peran }}",
                        color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Kartu(Modifier.fillMaxWidth().muncul(0), pad = 4.dp) { MenuLainnya(nav) }
            Kartu(Modifier.fillMaxWidth().muncul(1), pad = 4.dp) {
                BarisMenu(Icons.AutoMirrored.Rounded.Logout, "Keluar", "Akhiri sesi di perangkat ini", Warna.merah, Warna.merah50, onKeluar)
            }
        }
    }
}

/** Ikon, warna dan label satu entri audit, menurut kelompok rutenya (bagian sebelum "/"). */
private fun gayaAudit(a: Audit): GayaAudit = when (a.aksi.substringBefore('/')) {
    "auth" -> GayaAudit(Icons.AutoMirrored.Rounded.Login, Warna.biru, Warna.biru50, "Sesi")
    "desa" -> GayaAudit(Icons.Rounded.HolidayVillage, Warna.hijau, Warna.hijau50, "Desa")
    "kios" -> GayaAudit(Icons.Rounded.Storefront, Warna.oranye, Warna.oranye50, "Kios")
    "akun" -> GayaAudit(Icons.Rounded.ManageAccounts, Warna.ungu, Warna.ungu50, "Akun")
    "penduduk" -> GayaAudit(Icons.Rounded.Badge, Warna.tosca, Warna.tosca50, "Penduduk")
    "surat", "template" -> GayaAudit(Icons.Rounded.Description, Warna.sian, Warna.sian50, "Surat")
    "pengaturan" -> GayaAudit(Icons.Rounded.Settings, Warna.pink, Warna.pink50, "Pengaturan")
    else -> GayaAudit(Icons.Rounded.History, Warna.redup, Warna.latar, "Lainnya")
}

/** Rute "audit": jejak perubahan data, terbaru di atas. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarAudit() {
    val p = rememberPemuat { Api.get<List<Audit>>("audit", mapOf(), object : TypeToken<List<Audit>>() {}.type) }
    SegarTarik(p.tarik, { p.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize()) {
            item { KepalaHalaman("Jejak audit", "Semua perubahan data tercatat") }
            when (val k = p.keadaan) {
                Muat.Proses -> item { KerangkaMemuat() }
                is Muat.Gagal -> item { Galat(k.pesan) { p.muatUlang() } }
                is Muat.Ok -> {
                    if (k.data.isEmpty()) item { Box(Modifier.padding(18.dp)) { Kosong(Icons.Rounded.History, "Belum ada catatan") } }
                    items(k.data, key = { it.id }) { a ->
                        val g = gayaAudit(a)
                        Row(Modifier.padding(horizontal = 18.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            IkonUbin(g.ikon, g.warna, g.latar, 40.dp, 13.dp)
                            Spacer(Modifier.width(12.dp))
                            Column(Modifier.weight(1f)) {
                                Text(a.keterangan ?: a.aksi, style = MaterialTheme.typography.bodyMedium)
                                Text("${a.aktor ?: "Sistem"} · ${g.label} · ${waktuRelatif(a.waktu)}",
                                    color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
