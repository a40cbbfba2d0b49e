/*
 * Builds the signed-in account's profile screen as one scrolling column: a gradient header with
 * photo, name and username, an account data card, an about card filled from the "info" route, and
 * a logout button. Tapping the photo opens the system content picker for images. The picked file
 * is read, uploaded to "akun/foto/simpan", and the reply is handed to FotoSaya, whose punya and
 * versi decide the photo URL on later compositions. The mengunggah flag is shared by the photo tap
 * handler and the upload action, and while it is true the picker is not opened again.
 */
package id.obnemex.mobile.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.HasilFoto
import id.obnemex.mobile.data.Info
import id.obnemex.mobile.data.Pengguna
import id.obnemex.mobile.data.ambil

/** Profil akun yang masuk: foto (ketuk untuk mengganti), data akun, info aplikasi dari server, dan tombol keluar. */
@Composable
fun LayarProfil(pengguna: Pengguna, onKeluar: () -> Unit) {
    // The about card further down is drawn only when info.data is non-null, so while loading or
    // after a failed load the card is simply missing rather than showing an error.
    val info = rememberPemuat { Api.ambil<Info>("info") }
    val lingkup = rememberCoroutineScope()
    val ctx = LocalContext.current
    val pesan = LocalPesan.current
    // Busy flag for the photo upload: it is passed to aksi as its busy state, and the photo tap
    // checks it before launching the picker.
    val mengunggah = remember { mutableStateOf(false) }
    // Foto sendiri diganti dari galeri seperti pas foto warga; jawabannya memperbarui FotoSaya.
    val pilihFoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lingkup.aksi(pesan, mengunggah, "Foto profil diperbarui") {
            // Reads the picked content URI into bytes plus its MIME type; the upload sends them as
            // part "foto" named foto.jpg with that MIME type, no extra form fields, and parses the
            // reply as HasilFoto.
            val (b, mime) = bacaFotoTerpilih(ctx, uri)
            FotoSaya.perbarui(Api.unggah("akun/foto/simpan", mapOf(), "foto", "foto.jpg", b, mime, HasilFoto::class.java))
        }
    }
    // Putting versi in the query makes the URL differ whenever versi differs, so a photo cached
    // under an older URL is not reused; when FotoSaya.punya is false, foto is null and FotoKtp
    // gets no URL.
    val foto = if (FotoSaya.punya) Api.urlRute("akun/foto", mapOf("id" to pengguna.id, "v" to FotoSaya.versi)) else null
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // The subtitle falls back to peran when jabatan is blank.
        KepalaHalaman("Profil", pengguna.jabatan.ifBlank { pengguna.peran }) {
            Spacer(Modifier.padding(top = 12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.tekan { if (!mengunggah.value) pilihFoto.launch("image/*") }) {
                    FotoKtp(pengguna.nama, foto, 64.dp)
                    // The camera badge is pushed 6dp past the photo's bottom-right corner so it
                    // overlaps the photo's edge.
                    Icon(Icons.Rounded.PhotoCamera, "Ganti foto profil", Modifier.align(Alignment.BottomEnd).offset(6.dp, 6.dp)
                        .size(26.dp).clip(CircleShape).background(Color.White).padding(5.dp), tint = Warna.biru)
                }
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(pengguna.nama, color = Color.White, style = MaterialTheme.typography.titleLarge)
                    Text("@${pengguna.username}", color = Color.White.copy(alpha = 0.8f))
                }
            }
        }
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Kartu(Modifier.fillMaxWidth()) {
                KepalaKartu("Data akun", Icons.Rounded.Person)
                // Peran falls back to role when blank, while Jabatan passes null when blank,
                // leaving BarisInfo to decide how a missing value looks.
                BarisInfo("Peran", pengguna.peran.ifBlank { pengguna.role })
                BarisInfo("Jabatan", pengguna.jabatan.ifBlank { null })
                BarisInfo("Desa", pengguna.desa)
                BarisInfo("Telepon", pengguna.telepon)
            }
            info.data?.let { i ->
                Kartu(Modifier.fillMaxWidth()) {
                    KepalaKartu("Tentang aplikasi", Icons.Rounded.Info, Warna.sian, Warna.sian50)
                    // trim removes the stray space when one part is empty, e.g. aplikasi "X" and
                    // versi "" give "X " and then "X".
                    BarisInfo("Aplikasi", "${i.aplikasi} ${i.versi}".trim())
                    BarisInfo("Kabupaten", i.kabupaten)
                }
            }
            // Uses the secondary button style in red, so it gets a faint red fill with red text.
            TombolKedua("Keluar", onKeluar, Modifier.fillMaxWidth(), Icons.AutoMirrored.Rounded.Logout, Warna.merah)
        }
    }
}
