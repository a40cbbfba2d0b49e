/*
 * Composables for the letter and resident list rows, the switch between all residents and aid
 * recipients, an initials avatar and an ID photo. The rows share a white, rounded, clickable card
 * shape and reuse IkonUbin, Lencana and LencanaStatus. The private inisial helper feeds both
 * Avatar and FotoKtp. FotoKtp draws the initials first and lays the loaded image over them, so the
 * initials remain when there is no URL or loading fails.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.data.SuratRingkas

/* =====================================================================
   Butir daftar, pilihan mode, dan foto.
   ===================================================================== */

/** Butir daftar surat: jenis, nama pemohon, waktu, dan status. */
@Composable
fun ItemSurat(s: SuratRingkas, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Warna.putih)
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IkonUbin(Icons.Rounded.Description, Warna.biru, Warna.biru50, 46.dp, 15.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            // A missing type or name falls back to "Surat" or "-", so both lines are always
            // filled.
            Text(s.jenisSurat ?: "Surat", style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                "${s.nama ?: "-"} · ${waktuRelatif(s.waktu)}",
                color = Warna.redup, style = MaterialTheme.typography.bodySmall,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        // The spacer keeps the status badge apart from a long, ellipsized subtitle.
        Spacer(Modifier.width(8.dp))
        LencanaStatus(s.status)
    }
}

/** Butir daftar penduduk: inisial, nama, NIK, alamat, dan jumlah program bantuan. */
@Composable
fun ItemPenduduk(w: Penduduk, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Warna.putih)
            .clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(w.nama, 46.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(w.nama, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("NIK ${w.nik}", color = Warna.redup, style = MaterialTheme.typography.bodySmall)
            // Only the parts that are present are joined: alamat "Dusun Krajan", rt "3" and no rw
            // give "Dusun Krajan, RT 3". When all three are null the result is empty and the line
            // below is skipped.
            val alamat = listOfNotNull(w.alamat, w.rt?.let { "RT $it" }, w.rw?.let { "RW $it" }).joinToString(", ")
            if (alamat.isNotEmpty()) Text(alamat, color = Warna.redup, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The badge counts the program codes, so two codes show "2 program". It is hidden when the
        // list is empty.
        if (w.jenisBantuan.isNotEmpty()) Lencana("${w.jenisBantuan.size} program", Warna.hijau, Warna.hijau50)
        Icon(Icons.Rounded.ChevronRight, null, tint = Warna.samar)
    }
}

/** Pilihan mode daftar warga di kepala halaman: semua warga atau penerima bansos. */
@Composable
fun PilihMode(mode: String, onPilih: (String) -> Unit) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.14f)).padding(4.dp)) {
        // There are only two fixed options, and the test below makes exactly one of them active
        // for any mode value.
        listOf("warga" to "Semua warga", "bansos" to "Penerima bansos").forEach { (kunci, label) ->
            // Any mode other than "bansos" counts as the resident mode.
            val aktif = (kunci == "bansos") == (mode == "bansos")
            // Taps on the active option are ignored, so onPilih fires only when the mode actually
            // changes.
            Text(
                label,
                color = if (aktif) LocalAksen.current else Color.White,
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                    .background(if (aktif) Color.White else Color.Transparent)
                    .clickable { if (!aktif) onPilih(kunci) }
                    .padding(vertical = 9.dp),
            )
        }
    }
}

// Dua huruf awal nama, mis. "Siti Aminah" -> "SA"; tanpa nama -> "?".
private fun inisial(nama: String?): String =
    nama.orEmpty().split(' ').filter { it.isNotBlank() }.take(2)
        .joinToString("") { it.take(1).uppercase() }.ifEmpty { "?" }

/** Lingkaran inisial nama, warnanya tetap per nama. */
@Composable
fun Avatar(nama: String?, ukuran: Dp) {
    // Masking with Int.MAX_VALUE clears the sign bit, so the index is never negative.
    // String.hashCode is fixed for a given text, so each name keeps its colour. Warna.cerah must
    // not be empty.
    val warna = Warna.cerah[(nama.orEmpty().hashCode() and Int.MAX_VALUE) % Warna.cerah.size]
    // The background is the same colour at 14% alpha, behind initials drawn in full colour.
    Box(Modifier.size(ukuran).clip(CircleShape).background(warna.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
        Text(inisial(nama), color = warna, style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * Pas foto 3×4 selebar [ukuran] dari [url] (dengan header sesi); inisial nama bila tak ada foto
 * atau gagal dimuat. Dipakai di atas kepala bergradasi.
 */
@Composable
fun FotoKtp(nama: String, url: String?, ukuran: Dp, modifier: Modifier = Modifier) {
    val bentuk = RoundedCornerShape(14.dp)
    // The state is keyed on url, so a new address clears an earlier failure and loading is tried
    // again.
    var gagal by remember(url) { mutableStateOf(false) }
    // The height is four thirds of the width, so 90 dp wide gives 120 dp tall, a 3:4 portrait.
    Box(
        modifier.size(ukuran, ukuran * 4 / 3).clip(bentuk).background(Color.White.copy(alpha = 0.2f))
            .border(2.dp, Color.White.copy(alpha = 0.6f), bentuk),
        contentAlignment = Alignment.Center,
    ) {
        // The initials are drawn first so they sit under the image and stay visible while it loads
        // or after it fails.
        Text(inisial(nama), color = Color.White, style = MaterialTheme.typography.titleLarge)
        // onError sets gagal, which removes the image on the next composition and leaves only the
        // initials. Each request carries every header pair that Api.headerGambar returns.
        if (url != null && !gagal) AsyncImage(
            model = ImageRequest.Builder(LocalContext.current).data(url)
                .apply { Api.headerGambar().forEach { (k, v) -> addHeader(k, v) } }.build(),
            contentDescription = "Pas foto $nama",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            onError = { gagal = true },
        )
    }
}
