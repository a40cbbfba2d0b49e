/*
 * Provides the app's buttons and text fields as thin wrappers over Compose foundation and Material
 * 3. The two wide button styles share IsiTombol for an optional 18dp icon and a one-line label;
 * they differ only in background, a gradient with white text or the given color at 10% alpha with
 * text in that color. FieldTeks caps input length and shows a counter, Kolom adds a small label
 * above the field and a keyboard type, and KolomCari is a white borderless search field with a
 * clear button.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/* =====================================================================
   Tombol dan kolom isian.
   ===================================================================== */

@Composable
private fun IsiTombol(teks: String, ikon: ImageVector?, warna: Color) {
    // With no icon the label is centered on its own, without the 8dp gap.
    if (ikon != null) {
        Icon(ikon, null, Modifier.size(18.dp), tint = warna)
        Spacer(Modifier.width(8.dp))
    }
    // maxLines = 1 keeps long text on one line inside the fixed 50dp button height.
    Text(teks, color = warna, style = MaterialTheme.typography.labelLarge, maxLines = 1)
}

/** Tombol utama bergradasi. */
@Composable
fun TombolUtama(teks: String, onClick: () -> Unit, modifier: Modifier = Modifier, ikon: ImageVector? = null) {
    // clip comes before background and clickable, so both the gradient and the press ripple stay
    // inside the 16dp rounded corners; padding after clickable keeps the whole 50dp area tappable.
    Row(
        modifier.height(50.dp).clip(RoundedCornerShape(16.dp)).background(Warna.gradasiTombol)
            .clickable(onClick = onClick).padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) { IsiTombol(teks, ikon, Color.White) }
}

/** Tombol kedua: latar lembut dengan teks berwarna [warna]. */
@Composable
fun TombolKedua(
    teks: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    ikon: ImageVector? = null,
    warna: Color = Warna.biru,
) {
    // The fill is warna at 10% alpha, e.g. passing the red color gives a faint red fill with red
    // text and icon.
    Row(
        modifier.height(50.dp).clip(RoundedCornerShape(16.dp)).background(warna.copy(alpha = 0.1f))
            .clickable(onClick = onClick).padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) { IsiTombol(teks, ikon, warna) }
}

/** Tombol ikon tembus pandang untuk kepala halaman bergradasi; [label] dibacakan aksesibilitas. */
@Composable
fun TombolKaca(ikon: ImageVector, label: String, onClick: () -> Unit) {
    // onClickLabel gives accessibility services the name of the action, and the icon also uses
    // label as its content description.
    Box(
        Modifier.size(42.dp).clip(RoundedCornerShape(14.dp)).background(Color.White.copy(alpha = 0.16f))
            .clickable(onClickLabel = label, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(ikon, label, tint = Color.White)
    }
}

/** Kolom isian berlabel dengan batas [maksKarakter]; ketikan lebih panjang dipotong. */
@Composable
fun FieldTeks(
    nilai: String,
    onUbah: (String) -> Unit,
    label: String,
    ikon: ImageVector? = null,
    maksKarakter: Int,
) {
    // Input is truncated before onUbah, e.g. pasting 300 characters with maksKarakter 255 passes
    // only the first 255; the counter shows the length of nilai as the caller holds it.
    OutlinedTextField(
        nilai, { onUbah(it.take(maksKarakter)) }, Modifier.fillMaxWidth(),
        label = { Text(label) },
        leadingIcon = if (ikon != null) { { Icon(ikon, null) } } else null,
        supportingText = { Text("${nilai.length}/$maksKarakter", Modifier.fillMaxWidth(), textAlign = TextAlign.End) },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
}

/** Kolom isian dengan label kecil di atasnya dan [petunjuk] di dalamnya. */
@Composable
fun Kolom(label: String, nilai: String, onUbah: (String) -> Unit, petunjuk: String, jenisPapan: KeyboardType) {
    // The label sits outside the field, so the field itself shows only a placeholder, which
    // disappears once there is text.
    Column {
        Text(label, color = Warna.redup, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(4.dp))
        // Unlike FieldTeks there is no length cap here; every change goes straight to onUbah.
        OutlinedTextField(
            nilai, onUbah, Modifier.fillMaxWidth(),
            placeholder = { Text(petunjuk, color = Warna.samar) },
            keyboardOptions = KeyboardOptions(keyboardType = jenisPapan),
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
        )
    }
}

/** Kolom cari putih untuk kepala halaman; tombol silang mengosongkannya. */
@Composable
fun KolomCari(nilai: String, onUbah: (String) -> Unit, petunjuk: String = "Cari…") {
    // The clear button appears only while there is text and calls onUbah with an empty string; the
    // transparent borders leave just the white fill in both focus states.
    OutlinedTextField(
        nilai, onUbah, Modifier.fillMaxWidth(),
        placeholder = { Text(petunjuk, color = Warna.samar) },
        leadingIcon = { Icon(Icons.Rounded.Search, null, tint = Warna.redup) },
        trailingIcon = if (nilai.isNotEmpty()) {
            { IconButton({ onUbah("") }) { Icon(Icons.Rounded.Close, "Hapus pencarian", tint = Warna.redup) } }
        } else null,
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
        ),
    )
}
