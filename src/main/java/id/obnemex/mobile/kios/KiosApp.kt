package id.obnemex.mobile.kios

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.ui.Peran
import id.obnemex.mobile.ui.Warna

/** Aplikasi kios. Sementara hanya layar sambutan; alur layanan mandiri menyusul. */
@Composable
fun KiosApp() {
    Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Peran.ikon, null, tint = Warna.biru)
        Text(Peran.judul, style = MaterialTheme.typography.headlineSmall)
        Text(Peran.keterangan, color = Warna.redup)
    }
}
