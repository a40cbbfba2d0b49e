package id.obnemex.mobile.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import id.obnemex.mobile.data.HasilFoto
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.Sesi

/**
 * Status foto profil pengguna yang bisa diamati (observable) oleh Compose.
 */
object FotoSaya {

    /**
     * These are Compose state, so composables that read them recompose when they change.
     */
    var punya by mutableStateOf(false)
    var versi: String? by mutableStateOf(null)

    fun dari(p: Pengguna?) {
        // A null user clears both values.
        punya = p?.punyaFoto == true
        versi = p?.fotoV
    }

    /** Memperbarui status foto sekaligus menyimpannya ke pengguna di sesi. */
    fun perbarui(h: HasilFoto) {
        punya = h.punyaFoto
        versi = h.fotoV
        // The session user is updated only if one exists. The observable state updates either way.
        Sesi.pengguna = Sesi.pengguna?.copy(punyaFoto = h.punyaFoto, fotoV = h.fotoV)
    }
}
