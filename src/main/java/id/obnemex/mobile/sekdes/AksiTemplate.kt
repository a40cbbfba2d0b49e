/*
 * Shows one template's detail through LayarLihatTemplate and adds the sekdes actions under it:
 * edit opens the editor route, a toggle flips whether the template shows on the kiosk, and delete
 * asks for confirmation first. Both server actions run through aksi on a main-thread scope with
 * the shared sibuk flag, then call onSegar, so the counter that comes back in as segar reloads
 * this detail and any list keyed on it.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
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
import androidx.navigation.NavHostController

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.ui.LayarLihatTemplate
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.UnitTypeToken
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi

import kotlinx.coroutines.Dispatchers

/**
 * Detail template untuk sekdes dengan aksinya: ubah (editor/{id}), tampilkan atau sembunyikan di
 * kios, hapus. [segar] memuat ulang detailnya; [onSegar] menaikkannya, sehingga daftar ikut dimuat ulang.
 */
@Composable
fun AksiTemplate(id: Int, nav: NavHostController, segar: Int, onSegar: () -> Unit) {
    val pesan = LocalPesan.current
    // Sesudah panggilan API, lanjutannya (navigasi sesudah hapus) tetap di thread utama.
    val lingkup = rememberCoroutineScope { Dispatchers.Main }
    // Busy flag handed to aksi; the toggle checks it first so repeated taps don't start a second
    // post while one is running.
    val sibuk = remember { mutableStateOf(false) }
    var tanyaHapus by remember { mutableStateOf(false) }
    LayarLihatTemplate(id, segar) { tm, _ ->
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TombolUtama("Ubah", { nav.navigate("editor/${tm.id}") }, Modifier.weight(1f), Icons.Rounded.Edit)
            TombolKedua(if (tm.aktif) "Sembunyikan" else "Tampilkan", {
                // The request sends the inverse of the current state: with tm.aktif true it posts
                // aktif=false and reports that the template was hidden from the kiosk.
                if (!sibuk.value) lingkup.aksi(pesan, sibuk, if (tm.aktif) "Template disembunyikan dari kios" else "Template tampil di kios") {
                    Api.post<Unit>("template/aktif", mapOf("id" to tm.id, "aktif" to !tm.aktif), UnitTypeToken().type)
                    // Bumping after the post makes LayarLihatTemplate refetch, so the button label
                    // and icon follow the new aktif value.
                    onSegar()
                }
            }, Modifier.weight(1f), if (tm.aktif) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility)
        }
        TombolKedua("Hapus template", { tanyaHapus = true }, Modifier.fillMaxWidth(), Icons.Rounded.Delete, Warna.merah)
        if (tanyaHapus) AlertDialog(
            onDismissRequest = { tanyaHapus = false },
            title = { Text("Hapus template?") },
            text = { Text("\"${tm.namaTemplate}\" tidak bisa dipilih lagi di kios. Surat yang sudah dicetak tetap tersimpan.") },
            confirmButton = {
                TextButton({
                    // The dialog is closed before the request starts, so it does not stay open
                    // while the post runs.
                    tanyaHapus = false
                    lingkup.aksi(pesan, sibuk, "Template dihapus") {
                        Api.post<Unit>("template/hapus", mapOf("id" to tm.id), UnitTypeToken().type)
                        // Refresh is bumped before popping so the list under this screen sees the
                        // new key; both steps run only if the post returned without throwing.
                        onSegar()
                        nav.popBackStack()
                    }
                }) { Text("Hapus", color = Warna.merah) }
            },
            dismissButton = { TextButton({ tanyaHapus = false }) { Text("Batal") } },
        )
    }
}
