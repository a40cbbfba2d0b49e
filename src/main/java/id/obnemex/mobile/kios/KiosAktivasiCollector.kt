package id.obnemex.mobile.kios

import androidx.compose.runtime.MutableState
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Sesi
import kotlinx.coroutines.flow.FlowCollector

// Saat kios dilepas: hapus sesi dan tiket kios, tandai belum teraktivasi,
// lalu tampilkan pesannya.
class KiosAktivasiCollector(
    private val pesan: (String) -> Unit,
    private val teraktivasi: MutableState<Boolean>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Session and ticket are cleared before teraktivasi becomes false, so the flag never drops
        // while credentials remain.
        Sesi.lepasKios()
        Api.tiketKios = null
        teraktivasi.value = false
        pesan(value)
    }
}
