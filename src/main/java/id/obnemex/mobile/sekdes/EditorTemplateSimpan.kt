/*
 * Posts a template's trimmed name and letter type, its HTML body and a 1/0 active flag to
 * template/simpan, then reports the saved id.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.runtime.MutableState
import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.IdBaru

internal suspend fun simpan(id: Int, html: String, onTersimpan: (Int) -> Unit,
                            nama: MutableState<String>, jenis: MutableState<String>,
                            aktif: MutableState<Boolean>) {
    val r: IdBaru = Api.post("template/simpan", mapOf(
        "id" to id,
        "nama_template" to nama.value.trim(),
        "jenis_surat" to jenis.value.trim(),
        "isi_template" to html,
        "aktif" to if (aktif.value) "1" else "0"
    ), object : TypeToken<IdBaru>() {}.type)
    // A positive id is reported as is; for 0 or below, the server's new id from the response is
    // reported.
    onTersimpan(if (id > 0) id else r.id)
}
