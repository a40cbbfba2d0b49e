package id.obnemex.mobile.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Beranda
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.ambil
import java.util.Calendar

/**
 * Kerangka beranda ketiga peran: memuat Beranda (rute "beranda"), tarik untuk menyegarkan, kepala
 * halaman bersalam (tombol profil bila [onProfil] ada) dengan [kepala] di dalamnya, lalu [isi];
 * kerangka memuat dan Galat bila gagal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BerandaBingkai(
    pengguna: Pengguna,
    onProfil: (() -> Unit)?,
    kepala: @Composable ColumnScope.(Beranda?) -> Unit,
    isi: @Composable (Beranda) -> Unit,
) {
    val p = rememberPemuat { Api.ambil<Beranda>("beranda") }
    SegarTarik(p.tarik, { p.tarikSegar() }) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            KepalaHalaman(
                "${salam()}, ${pengguna.nama}", tanggalPanjang(),
                kanan = onProfil?.let { { TombolKaca(Icons.Rounded.AccountCircle, "Profil", it) } },
            ) { kepala(p.data) }
            when (val k = p.keadaan) {
                Muat.Proses -> KerangkaMemuat()
                is Muat.Gagal -> Galat(k.pesan) { p.muatUlang() }
                is Muat.Ok -> isi(k.data)
            }
        }
    }
}

/** Filter daftar surat untuk bulan berjalan. */
fun suratBulanIni(): FilterSurat = Calendar.getInstance().let {
    FilterSurat("semua", it.get(Calendar.MONTH) + 1, it.get(Calendar.YEAR))
}
