package id.obnemex.mobile.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import id.obnemex.mobile.data.ApiException

/**
 * Pemuat sadar-pull-to-refresh dengan state Muat<T>, mendukung muat ulang
 * senyap maupun tarik-untuk-muat (indikator pull-refresh).
 * [versi] berubah saat harus muat ulang.
 */
class Pemuat<T> {
    var keadaan by mutableStateOf<Muat<T>>(Muat.Proses)
    var menyegarkan by mutableStateOf(false)
    var tarik by mutableStateOf(false)
    /**
     * Observers reload when versi changes. It is only ever incremented.
     */
    var versi by mutableIntStateOf(0)

    /**
     * Null unless keadaan is Ok. muatUlang leaves keadaan alone, so old data stays.
     */
    val data: T? get() = (keadaan as? Muat.Ok<T>)?.data

    /** Muat ulang secara senyap (data lama tetap tampil). */
    fun muatUlang() {
        // Nothing in this class sets menyegarkan or tarik back to false.
        menyegarkan = true
        versi++
    }

    /** Dipanggil oleh pull-refresh -- sama, tapi menandai sumbernya. */
    fun tarikSegar() {
        tarik = true
        muatUlang()
    }
}

/**
 * Pemuat yang memuat lewat [ambil] saat pertama tampil, saat [kunci] berubah, dan tiap [Pemuat.versi] naik.
 * Gagal memuat ulang senyap tetap menampilkan data lama; tanpa data, keadaan menjadi Gagal.
 */
@Composable
fun <T> rememberPemuat(vararg kunci: Any?, ambil: suspend () -> T): Pemuat<T> {
    val p = remember { Pemuat<T>() }
    LaunchedEffect(p.versi, *kunci) {
        p.keadaan = try {
            Muat.Ok(ambil())
        } catch (e: ApiException) {
            p.data?.let { Muat.Ok(it) } ?: Muat.Gagal(e.pesan)
        }
        p.menyegarkan = false
        p.tarik = false
    }
    return p
}
