/*
 * Renders the registered-face card inside a column: a header wrapping LayarDaftarWajahKartuIsi,
 * then either the reference photo with its update time and a delete button, or a notice that no
 * face data exists. The delete button only sets konfirmasiHapus to true, so the actual deletion is
 * left to whatever observes that flag. dataUji is passed through to the header content unchanged.
 */
package id.obnemex.mobile.pusat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.tanggalJam
import id.obnemex.mobile.wajah.DataWajah

@Composable
internal fun ColumnScope.LayarDaftarWajahKartu(
    pend: Penduduk, dataUji: MutableState<DataWajah?>, ctx: Context, konfirmasiHapus: MutableState<Boolean>
) {
    // The header body is drawn in both branches below, whether or not a face is registered.
    KepalaKartu("Wajah terdaftar", Icons.Rounded.Face, Warna.ungu, Warna.ungu50) {
        LayarDaftarWajahKartuIsi(pend, dataUji)
    }
    // punyaWajah alone picks the branch, and wajahDiperbarui is read only when it is true.
    if (pend.punyaWajah) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The photo comes from the penduduk/foto route with the resident id and a v parameter
            // set to wajahDiperbarui, so the URL changes after each face update. Every header from
            // Api.headerGambar is added to the image request.
            AsyncImage(
                model = ImageRequest.Builder(ctx)
                    .data(Api.urlRute("penduduk/foto", mapOf("id" to pend.id, "v" to pend.wajahDiperbarui)))
                    .apply { Api.headerGambar().forEach { (k, v) -> addHeader(k, v) } }
                    .build(),
                contentDescription = "Foto rujukan",
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(Warna.ungu50),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(12.dp))
            // Takes the remaining row width after the 64dp photo and the 12dp spacer.
            Column(Modifier.weight(1f)) {
                Text("Diperbarui ${tanggalJam(pend.wajahDiperbarui)}", style = MaterialTheme.typography.bodyMedium)
                Text(
                    "Dipakai untuk verifikasi di kios",
                    style = MaterialTheme.typography.bodySmall,
                    color = Warna.redup
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // Tapping only raises konfirmasiHapus; this card never calls the delete API itself.
        TombolKedua("Hapus data wajah", { konfirmasiHapus.value = true }, Modifier.fillMaxWidth(), Icons.Rounded.Delete, Warna.merah)
    } else {
        Text("Belum ada data wajah. Warga belum bisa memakai kios.", color = Warna.redup, style = MaterialTheme.typography.bodyMedium)
    }
}
