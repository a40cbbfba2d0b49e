package id.obnemex.mobile.ui

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.SuratRingkas

// Meminta cetak ulang surat dari layar Detail surat.
suspend fun cetakUlang(surat: SuratRingkas) {
    // Only the letter id is sent, and the empty response returns nothing.
    Api.post<Unit>("surat/cetak-ulang", mapOf("id" to surat.id), UnitTypeToken().type)
}
