package id.obnemex.mobile.pusat

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk

/** Hapus penduduk lewat endpoint "penduduk/hapus", lalu beri tahu pemanggil. */
internal suspend fun hapusPenduduk(w: Penduduk, onDihapus: () -> Unit) {
    // Runs only if the post returns normally; a thrown error skips it.
    Api.post<Unit>("penduduk/hapus", mapOf("id" to w.id), HapusPendudukTypeToken().type)
    onDihapus()
}
