package id.obnemex.mobile.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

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
