/*
 * Lets the user link an NFC card UID to one resident record. Tapping a card fills the UID field
 * through the NFC listener, or the user can type the digits. Saving posts the resident id and the
 * UID, reports success through pesan, then calls onBerubah and onTutup in that order. A failed
 * save keeps the dialog open and shows the error text.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.nfc.DengarNfc
import id.obnemex.mobile.nfc.NfcHub
import id.obnemex.mobile.ui.Kolom
import id.obnemex.mobile.ui.Warna

import kotlinx.coroutines.launch

@Composable
internal fun DialogKartuNfc(
    w: Penduduk,
    pesan: (String) -> Unit,
    onBerubah: () -> Unit,
    onTutup: () -> Unit,
) {
    // While a request runs, sibuk disables the confirm button so a second save cannot start.
    val sibuk = remember { mutableStateOf(false) }
    var uid by remember { mutableStateOf("") }
    var galat by remember { mutableStateOf("") }
    val lingkup = rememberCoroutineScope()
    val ctx = LocalContext.current
    // Kartu yang ditempel selama dialog terbuka mengisi UID-nya.
    DengarNfc { uid = it }

    // Each attempt first clears the old error. On failure it shows the exception message, or a
    // fixed fallback when the message is null. The finally block resets sibuk whether the save
    // succeeded or failed.
    fun simpan(u: String) {
        sibuk.value = true
        galat = ""
        lingkup.launch {
            try {
                Api.post<Unit>("penduduk/kartu", mapOf("id" to w.id, "uid" to u), SimpanPendudukTypeToken().type)
                pesan("Kartu NFC $u direkam")
                onBerubah()
                onTutup()
            } catch (e: Exception) {
                galat = e.message ?: "Gagal menyimpan kartu"
            } finally {
                sibuk.value = false
            }
        }
    }

    AlertDialog(
        onDismissRequest = onTutup,
        title = { Text("Rekam Kartu NFC") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // When NfcHub.kendala returns a non-null text, that text replaces the tapping
                // instructions.
                Text(
                    NfcHub.kendala(ctx) ?: ("Tempelkan kartu ke belakang HP, lalu ketikkan digit UID-nya " +
                        "di bawah (dibaca dari kartu itu sendiri, bukan dikarang)."),
                    color = Warna.inkMuda, fontSize = 12.sp, lineHeight = 17.sp,
                )
                // Saving is enabled once the field holds at least 4 characters. For example,
                // "1234" enables the button and "123" does not.
                Kolom("UID KARTU (digit)", uid, { uid = it },
                    "4 hingga 20 digit", KeyboardType.Number)
                if (galat.isNotEmpty()) {
                    Text(galat, color = Warna.merahTua, fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            TextButton({ simpan(uid) }, enabled = uid.length >= 4 && !sibuk.value) {
                Text("Simpan UID Kartu", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = { TextButton(onTutup) { Text("Batal") } },
    )
}
