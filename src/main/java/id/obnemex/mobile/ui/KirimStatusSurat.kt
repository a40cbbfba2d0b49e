package id.obnemex.mobile.ui

import com.google.gson.reflect.TypeToken
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.SuratRingkas

// Mengirim status baru surat beserta alasannya, lalu memuat ulang data surat.
suspend fun kirimStatusSurat(
    surat: SuratRingkas,
    status: String,
    alasan: String,
    pemuat: Pemuat<SuratRingkas>,
) {
    // The response is read as Unit, so its body is not used.
    val type = object : TypeToken<Unit>() {}.type
    Api.post<Unit>("surat/status", mapOf("id" to surat.id, "status" to status, "alasan" to alasan), type)
    // If the post throws, the reload is skipped.
    pemuat.muatUlang()
}
