/*
 * Shows the village's kiosks and staff accounts as a list with no editing. One loader fetches the
 * Perangkat data. It is refreshed by a 30-second loop and by pull-to-refresh through SegarTarik.
 * The LazyColumn holds a header, an error row when loading failed, then a kiosk section and a
 * staff section, each with an empty-state row when its list is empty. The header and the cards are
 * given empty lambdas.
 */
package id.obnemex.mobile.kades

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.PersonOff
import androidx.compose.material.icons.rounded.Storefront
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Perangkat
import id.obnemex.mobile.pusat.AkunInfoContent
import id.obnemex.mobile.pusat.KartuPerangkat
import id.obnemex.mobile.pusat.KiosInfoContent
import id.obnemex.mobile.ui.Avatar
import id.obnemex.mobile.ui.GalatPerangkatItem
import id.obnemex.mobile.ui.IkonUbin
import id.obnemex.mobile.ui.JudulBagian
import id.obnemex.mobile.ui.KepalaPerangkatItem
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.SegarTarik
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.rememberPemuat
import kotlinx.coroutines.delay

/** Tab Perangkat kades: kios dan akun desa beserta statusnya, hanya dilihat. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarPerangkatDesa() {
    val p = rememberPemuat { Api.get<Perangkat>("perangkat", mapOf(), PerangkatTypeToken().type) }
    val state = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Status online berubah tanpa tindakan di layar ini, jadi daftar dimuat ulang berkala (seperti Kendali).
    LaunchedEffect(p) { while (true) { delay(30_000); p.muatUlang() } }
    SegarTarik(p.tarik, { p.tarikSegar() }) {
        LazyColumn(Modifier.fillMaxSize(), state) {
            item { KepalaPerangkatItem(p, "Perangkat desa", "Kios layanan & akun petugas", {}, scope, state) }
            val k = p.keadaan
            // The error row is added above the sections, not in place of them. The sections below
            // still draw whatever data the loader already holds.
            if (k is Muat.Gagal) item { GalatPerangkatItem(k, p) }
            // With no data at all, nothing is added after the header and error row.
            val d = p.data ?: return@LazyColumn
            item { Column(Modifier.padding(18.dp, 16.dp, 18.dp, 4.dp)) { JudulBagian("Kios") } }
            if (d.kios.isEmpty()) item { Kosong(Icons.Rounded.Devices, "Belum ada kios") }
            // Keys are prefixed "k" and "a", so a kiosk and an account with the same id do not
            // clash in one list.
            items(d.kios, key = { "k${it.id}" }) { kios ->
                KartuPerangkat(kios.nama, kios.lokasi ?: kios.kode, kios.aktif, kios.online,
                    { IkonUbin(Icons.Rounded.Storefront, Warna.oranye, Warna.oranye50, 42.dp, 14.dp) }, { KiosInfoContent(kios) }) {}
            }
            item { Column(Modifier.padding(18.dp, 16.dp, 18.dp, 4.dp)) { JudulBagian("Petugas") } }
            if (d.akun.isEmpty()) item { Kosong(Icons.Rounded.PersonOff, "Belum ada akun") }
            items(d.akun, key = { "a${it.id}" }) { akun ->
                KartuPerangkat(akun.nama, akun.jabatan ?: akun.peran, akun.aktif, akun.online,
                    { Avatar(akun.nama, 42.dp) }, { AkunInfoContent(akun) }) {}
            }
        }
    }
}
