package id.obnemex.mobile.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Penampil pesan singkat (mis. snackbar) untuk seluruh app; bawaannya tidak menampilkan apa-apa. */
val LocalPesan = staticCompositionLocalOf<(String) -> Unit> { {} }

/**
 * Jalankan [kerja] di lingkup ini dari lambda biasa (mis. onClick). [sibuk] menyala sampai kerja
 * selesai; bila berhasil [okMsg] (jika ada) dikirim ke [pesan], bila gagal pesan galatnya.
 */
fun CoroutineScope.aksi(
    pesan: (String) -> Unit,
    sibuk: MutableState<Boolean>? = null,
    okMsg: String? = null,
    kerja: suspend () -> Unit,
) {
    // Set before launching, so a second tap in the same frame already sees sibuk.
    sibuk?.value = true
    launch {
        try {
            kerja()
            okMsg?.let(pesan)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            pesan(e.message ?: "Terjadi kesalahan")
        } finally {
            sibuk?.value = false
        }
    }
}
