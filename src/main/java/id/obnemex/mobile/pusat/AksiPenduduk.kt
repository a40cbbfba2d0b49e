/*
 * Shows the admin action card for one resident and keeps two local flags that decide which dialog
 * is drawn under it. The edit and face rows hand control straight back to the caller through
 * onEdit and onWajah. The NFC and delete rows only set a flag, and the matching dialog then
 * renders below the card. Deletion runs in this composition's coroutine scope through aksi, which
 * reports the outcome through the LocalPesan callback, and hapusPenduduk receives onHapus.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteForever
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.BarisMenu
import id.obnemex.mobile.ui.Garis
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi

/** Aksi admin pada detail penduduk: ubah data, data wajah, kartu NFC, dan hapus (dengan konfirmasi). */
@Composable
fun AksiPenduduk(w: Penduduk, onRefresh: () -> Unit, onEdit: () -> Unit, onWajah: () -> Unit, onHapus: () -> Unit) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    // Plain remember, not rememberSaveable, so both flags return to false whenever this composable
    // leaves composition.
    var kartu by remember { mutableStateOf(false) }
    var hapus by remember { mutableStateOf(false) }
    Kartu(Modifier.fillMaxWidth(), pad = 4.dp) {
        BarisMenu(Icons.Rounded.Edit, "Ubah data", "Profil KTP, bantuan & desil", Warna.biru, Warna.biru50, onEdit)
        Garis(Modifier.padding(horizontal = 14.dp))
        BarisMenu(Icons.Rounded.Face, "Data wajah", if (w.punyaWajah) "Terdaftar · uji atau perbarui" else "Belum terdaftar",
            Warna.ungu, Warna.ungu50, onWajah)
        Garis(Modifier.padding(horizontal = 14.dp))
        // When uidNfc is set the subtitle reads "UID <value> · ganti kartu"; when it is null it
        // reads "Belum ada kartu".
        BarisMenu(Icons.Rounded.Nfc, "Kartu NFC", w.uidNfc?.let { "UID $it · ganti kartu" } ?: "Belum ada kartu",
            Warna.tosca, Warna.tosca50) { kartu = true }
        Garis(Modifier.padding(horizontal = 14.dp))
        BarisMenu(Icons.Rounded.DeleteForever, "Hapus penduduk", "Data, wajah & kartunya ikut terhapus",
            Warna.merah, Warna.merah50) { hapus = true }
    }
    // onBerubah is wired to onRefresh, so a saved card makes the caller reload the resident.
    // onTutup clears the flag that keeps this dialog shown.
    if (kartu) DialogKartuNfc(w, pesan, onBerubah = onRefresh, onTutup = { kartu = false })
    // Confirming sets hapus to false before the request starts, so the dialog is gone while the
    // delete runs. The success text uses the name captured from w.
    if (hapus) AlertDialog(
        onDismissRequest = { hapus = false },
        title = { Text("Hapus ${w.nama}?") },
        text = { Text("Data penduduk ini dihapus permanen.") },
        confirmButton = {
            TextButton({ hapus = false; lingkup.aksi(pesan, okMsg = "${w.nama} dihapus") { hapusPenduduk(w, onHapus) } }) {
                Text("Hapus", color = Warna.merah)
            }
        },
        dismissButton = { TextButton({ hapus = false }) { Text("Batal") } },
    )
}
