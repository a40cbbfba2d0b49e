/*
 * Shows the regency identity card: a header, an 8 dp gap and one text field bound to the
 * "kabupaten" key of a caller-owned state map.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.ui.FieldTeks
import id.obnemex.mobile.ui.KepalaKartu

// ---------------- Pengaturan kabupaten ----------------

@Composable
fun ColumnScope.PengaturanKabupaten(nilai: SnapshotStateMap<String, String>) {
    KepalaKartu("Identitas kabupaten", Icons.Rounded.AccountBalance)
    Spacer(Modifier.height(8.dp))
    // Edits write straight into the map. A missing key shows as an empty field, and input is
    // capped at 150 characters.
    FieldTeks(nilai["kabupaten"] ?: "", { nilai["kabupaten"] = it }, "Nama kabupaten (mis. Kabupaten Bandung)", maksKarakter = 150)
}
