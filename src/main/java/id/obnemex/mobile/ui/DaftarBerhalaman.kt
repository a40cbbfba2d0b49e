package id.obnemex.mobile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.data.Halaman
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Status daftar yang dimuat per halaman.
 */
class DaftarBerhalaman<T> {
    val item = mutableStateListOf<T>()
    var total by mutableIntStateOf(0)
    var lagi by mutableStateOf(false)
    var memuat by mutableStateOf(false)
    var galat by mutableStateOf<String?>(null)
    var hal by mutableIntStateOf(0)
    var ekstra by mutableStateOf<List<String>>(emptyList())
    var tarik by mutableStateOf(false)

    internal var pekerjaan: Job? = null
    internal var token = 0

    /** Muat halaman berikutnya. */
    var berikut: () -> Unit = {}
    /** Pemicu muat ulang daftar. */
    var segarkan: () -> Unit = {}

    /**
     * tarik is set before segarkan runs, so the refresh already sees it as true. Until segarkan is
     * assigned, this only sets tarik.
     */
    fun tarikSegar() {
        tarik = true
        segarkan()
    }
}

/**
 * Daftar berhalaman yang dimuat lewat [ambil] (nomor halaman → [Halaman]): halaman 1 saat pertama
 * tampil, tiap [kunci] berubah dan lewat segarkan(); halaman berikutnya lewat berikut().
 * Muatan yang lebih baru membatalkan yang lama, jadi hasil lama tak pernah menimpa yang baru.
 */
@Composable
fun <T> rememberDaftar(vararg kunci: Any?, ambil: suspend (hal: Int) -> Halaman<T>): DaftarBerhalaman<T> {
    val d = remember { DaftarBerhalaman<T>() }
    val lingkup = rememberCoroutineScope()
    val ambilKini by rememberUpdatedState(ambil)
    fun muat(hal: Int) {
        if (hal > 1 && (d.memuat || !d.lagi)) return
        d.pekerjaan?.cancel()
        val t = ++d.token
        d.memuat = true
        d.pekerjaan = lingkup.launch {
            try {
                val h = ambilKini(hal)
                if (hal == 1) d.item.clear()
                d.item.addAll(h.item)
                d.total = h.total; d.lagi = h.lagi; d.hal = h.hal; d.ekstra = h.jenis; d.galat = null
            } catch (e: ApiException) {
                d.galat = e.pesan
            } finally {
                if (t == d.token) { d.memuat = false; d.tarik = false }
            }
        }
    }
    d.berikut = { muat(d.hal + 1) }
    d.segarkan = { muat(1) }
    LaunchedEffect(*kunci) { muat(1) }
    return d
}
