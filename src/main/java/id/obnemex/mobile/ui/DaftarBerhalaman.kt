package id.obnemex.mobile.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job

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
