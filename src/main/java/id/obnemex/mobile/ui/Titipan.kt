package id.obnemex.mobile.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Saringan titipan keSurat/keWarga untuk layar daftar tujuannya: diisi sebelum pindah ke layar itu,
 * lalu diambil (dan dikosongkan) sekali oleh [LayarDaftarSurat] atau [LayarWarga].
 */
object Titipan {
    var surat by mutableStateOf<FilterSurat?>(null)
    var warga by mutableStateOf<ArahWarga?>(null)
}
