/*
 * Builds the shared residents and aid-recipient list as one lazy column: a header with search and
 * mode, two distribution cards in bansos mode, a filter header, an optional badge for jk, the
 * paged rows, and a footer state. Six remembered inputs (mode, filter, program, desil, jk, q) plus
 * segarKey are the keys of rememberDaftar, and all six are sent with each page request. Filters
 * arrive from Titipan.warga, applied once and cleared, or from taps on the distribution cards,
 * which also scroll down to the rows through keDaftar. Pull-to-refresh reloads both the list and
 * the report that feeds the cards.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Halaman
import id.obnemex.mobile.data.Laporan
import id.obnemex.mobile.data.Penduduk
import kotlinx.coroutines.launch

/**
 * Daftar warga & penerima bansos, dipakai ketiga peran: cari, mode warga/bansos, saringan
 * identitas (hanya bila [bisaUbah]), program bantuan, desil dan jenis kelamin; dimuat per halaman.
 * [keterangan] = catatan mode lihat saja; [segarKey] berubah → muat ulang.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarWarga(
    judul: String,
    sub: String,
    onBuka: (Int) -> Unit,
    bisaUbah: Boolean = false,
    tambahIkon: @Composable RowScope.() -> Unit = {},
    segarKey: Int = 0,
    keterangan: String? = null,
) {
    // Holds only "warga" or "bansos"; arahkan maps any other incoming mode to "warga".
    val mode = remember { mutableStateOf("warga") }
    val filter = remember { mutableStateOf("") }
    val program = remember { mutableStateOf("") }
    // null means no desil filter.
    val desil = remember { mutableStateOf<Int?>(null) }
    val jk = remember { mutableStateOf<String?>(null) }
    val q = remember { mutableStateOf("") }
    val gulir = rememberLazyListState()
    val lingkup = rememberCoroutineScope()
    // Arah dari keWarga(ArahWarga) atau kartu bansos di bawah: pasang saringannya lalu gulir ke daftar.
    val arahkan = { a: ArahWarga ->
        mode.value = if (a.mode == "bansos") "bansos" else "warga"
        filter.value = a.filter.orEmpty(); program.value = a.jenisBantuan.orEmpty()
        desil.value = a.desil; jk.value = a.jk
    }
    // Reads and clears the deposited filter in one step; the clearing write restarts the effect
    // with null, and then nothing happens.
    LaunchedEffect(Titipan.warga) { Titipan.warga?.let { Titipan.warga = null; arahkan(it) } }
    // Runs the scroll on the screen's coroutine scope and returns Unit so it fits the () -> Unit
    // slots it is passed to.
    val keDaftar = { lingkup.launch { keDaftarScroll(gulir, mode) }; Unit }

    // Report data for the bansos cards; it reloads with segarKey and on pull-to-refresh.
    val lap = rememberPemuat(segarKey) { Api.get<Laporan>("laporan", mapOf(), LaporanToken().type) }
    // Every filter value is a key here and is also read inside the loader at fetch time.
    val daftar = rememberDaftar(mode.value, filter.value, program.value, desil.value, jk.value, q.value, segarKey) { hal ->
        Api.get<Halaman<Penduduk>>("penduduk/daftar", mapOf(
            "hal" to hal, "q" to q.value, "mode" to mode.value, "filter" to filter.value,
            "program" to program.value, "desil" to desil.value, "jk" to jk.value,
        ), PendudukHalamanToken().type)
    }
    // Butir terakhir tampil → muat halaman berikutnya.
    val diUjung by remember { derivedStateOf { gulir.layoutInfo.visibleItemsInfo.lastOrNull()?.index == gulir.layoutInfo.totalItemsCount - 1 } }
    // Also keyed on item count: when a page lands with the end still visible, the next page is
    // asked for, and this stops once a load adds no rows.
    LaunchedEffect(diUjung, daftar.item.size) { if (diUjung) isiDaftarBerikut(daftar) }

    // A single pull refreshes both the paged list and the report.
    SegarTarik(daftar.tarik, { daftar.tarikSegar(); lap.muatUlang() }) {
        LazyColumn(Modifier.fillMaxSize(), gulir) {
            // The header gets the mutable states plus keDaftar, so it can change filters and
            // scroll to the rows.
            item { with(LayarWargaItem(lap, judul, sub, tambahIkon, mode, desil, q, program, keDaftar, filter)) { Kepala() } }
            // Mode bansos: butir 1 dan 2 kartu sebaran, sehingga daftar mulai di butir 3 (keDaftarScroll).
            if (mode.value == "bansos") {
                // A card tap applies its filter and then scrolls to the rows.
                val arahLokal = { a: ArahWarga -> arahkan(a); keDaftar() }
                // Both card items are emitted even before lap.data arrives, empty until then, so
                // the rows keep the item index the scroll helper expects.
                item { lap.data?.let { l -> Kartu(Modifier.padding(horizontal = 18.dp, vertical = 6.dp).fillMaxWidth()) { with(LayarLaporanPenerimaProgram(l, arahLokal)) { invoke() } } } }
                item { lap.data?.let { l -> Kartu(Modifier.padding(horizontal = 18.dp, vertical = 6.dp).fillMaxWidth()) { with(LayarLaporanSebaranDesil(l, arahLokal)) { invoke() } } } }
            }
            // KepalaDaftarWarga returns a function of the item scope, which is invoked here with
            // this.
            item { KepalaDaftarWarga(program, bisaUbah, filter, keterangan, daftar, mode, desil)(this) }
            // Badge shown only while jk is set; "L" is labelled Laki-laki and any other value
            // Perempuan, and tapping the badge sets jk to null, which changes a key of the list.
            jk.value?.let { k ->
                item {
                    Lencana(if (k == "L") "Laki-laki" else "Perempuan", LocalAksen.current, Warna.biru50, Icons.Rounded.Close,
                        Modifier.padding(start = 20.dp, bottom = 4.dp).tekan { jk.value = null })
                }
            }
            // Rows are keyed by resident id.
            items(daftar.item, key = { it.id }) { LayarWargaItemContent(it, onBuka) }
            when {
                // When rows exist, loading only adds a small spinner below them and galat is not
                // shown. An empty list falls through to a skeleton, then an error with retry, then
                // the empty message, in that order.
                daftar.item.isNotEmpty() -> if (daftar.memuat) item {
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.padding(16.dp).size(24.dp)) }
                }
                daftar.memuat -> item { KerangkaMemuat() }
                daftar.galat != null -> item { Galat(daftar.galat.orEmpty()) { daftar.segarkan() } }
                else -> item { Box(Modifier.padding(18.dp)) { LayarWargaEmptyContent(mode, program) } }
            }
            // Leaves 90dp of room below the last item.
            item { Spacer(Modifier.height(90.dp)) }
        }
    }
}
