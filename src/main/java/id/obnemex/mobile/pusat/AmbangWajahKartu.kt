/*
 * Shows a settings card for the kiosk face-match threshold. It reads and writes the "ambang_wajah"
 * entry of a shared SnapshotStateMap of strings. The stored text is parsed, given a default and
 * clamped for display. Each slider move writes the value back as two-decimal text, and that map
 * change recomposes the card.
 */
package id.obnemex.mobile.pusat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.Warna

import java.util.Locale

/** Slider ambang kecocokan wajah — isi kolom "ambang_wajah" di state bersama. */
@Composable
fun ColumnScope.AmbangWajahKartu(nilai: SnapshotStateMap<String, String>) {
    KepalaKartu("Verifikasi wajah kios", Icons.Rounded.Face, Warna.ungu, Warna.ungu50)
    // Missing or unparsable text falls back to 0.82, and a stored "0.5" is shown as 0.60, so the
    // slider never receives a value outside its range; the map itself keeps "0.5" until the slider
    // is moved.
    val ambang = (nilai["ambang_wajah"]?.toFloatOrNull() ?: 0.82f).coerceIn(0.60f, 0.98f)
    Text("Ambang kecocokan: %.2f".format(ambang), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
    // The change handler formats with Locale.US so the decimal separator is always a dot, which
    // toFloatOrNull can parse back; for example, 0.8537 is stored as "0.85".
    Slider(
        value = ambang,
        onValueChange = remember { { v: Float -> nilai["ambang_wajah"] = "%.2f".format(Locale.US, v) } },
        valueRange = 0.60f..0.98f,
        colors = SliderDefaults.colors(thumbColor = Warna.ungu, activeTrackColor = Warna.ungu),
    )
    Text(
        "Semakin tinggi semakin ketat (lebih aman, tapi warga lebih sering gagal). Uji di menu Penduduk › Data wajah › Uji kecocokan untuk menentukan nilai yang pas.",
        style = MaterialTheme.typography.bodySmall, color = Warna.redup,
    )
}
