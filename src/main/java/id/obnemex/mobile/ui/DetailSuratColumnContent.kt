/*
 * Renders a letter's detail screen from a SuratRingkas, using state and callbacks the caller
 * passes in at construction. Clicking the summary card sets lihatSurat to true, and the status
 * button sets dialogStatus to true; the caller owns both states and reacts to them. The management
 * buttons appear only when bisaKelola is true. Reprinting starts local printing first, then runs
 * cetakUlang through scope.aksi with pesan.
 */
package id.obnemex.mobile.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Assignment
import androidx.compose.material.icons.rounded.Print
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.SuratRingkas
import kotlinx.coroutines.CoroutineScope

// Isi detail surat: kartu ringkas, catatan keabsahan, pratinjau, dan tombol kelola.
class DetailSuratColumnContent(
    private val bisaKelola: Boolean,
    private val lihatSurat: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val pesan: (String) -> Unit,
    private val dialogStatus: MutableState<Boolean>,
) {
    /**
     * Called like a function, e.g. content(surat), so one instance can render whichever letter it
     * is given.
     */
    @Composable
    operator fun invoke(surat: SuratRingkas) {
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Kartu(
                Modifier.fillMaxWidth().muncul(0),
                onClick = { lihatSurat.value = true }
            ) { with(DetailSuratIsi(surat)) { invoke() } }
            KotakCatatan(
                "Keabsahan: surat sah setelah dibubuhi tanda tangan dan cap basah petugas balai desa (atas nama kepala desa).",
                Icons.Rounded.VerifiedUser
            )
            Text("Pratinjau surat", style = MaterialTheme.typography.titleMedium)
            // A null html is passed as an empty string.
            PratinjauHtml(surat.html.orEmpty(), Modifier.fillMaxWidth().height(540.dp))
            if (bisaKelola) Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                TombolKedua("Ubah status", { dialogStatus.value = true }, Modifier.weight(1f), Icons.Rounded.Assignment)
                TombolUtama("Cetak ulang", {
                    // The print job title falls back to the id when nomorSurat is null, e.g. id 42
                    // gives "Surat 42".
                    Cetak.html(context, surat.html.orEmpty(), "Surat ${surat.nomorSurat ?: surat.id}")
                    // Runs after the print call in the same click, so cetakUlang is requested only
                    // once printing has been started.
                    scope.aksi(pesan) { cetakUlang(surat) }
                }, Modifier.weight(1f), Icons.Rounded.Print)
            }
            // Adds trailing space below the buttons, or below the preview when the buttons are
            // hidden.
            Spacer(Modifier.height(24.dp))
        }
    }
}
