/*
 * Renders a form that edits a letter template's name, letter type and kiosk visibility, writing
 * every change straight into three MutableState holders passed in by the caller. The caller owns
 * and keeps those states, so this composable holds no state of its own beyond the chip row's
 * scroll position. The type can be typed freely or picked from the JENIS_UMUM chip row, and
 * picking a chip may also fill the name. A switch at the bottom toggles the active flag.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Category
import androidx.compose.material.icons.rounded.Title
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.ui.FieldTeks
import id.obnemex.mobile.ui.Warna

/**
 * Every edit goes to the caller's states right away, so whatever saves the template only needs to
 * read nama, jenis and aktif.
 */
@Composable
internal fun AnimatedVisibilityScope.LayarEditorTemplateContent(
    nama: MutableState<String>,
    jenis: MutableState<String>,
    aktif: MutableState<Boolean>,
) {
    Column(Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        FieldTeks(nama.value, { nama.value = it }, "Nama template", ikon = Icons.Rounded.Title, maksKarakter = 150)
        // Typed text that matches no JENIS_UMUM entry exactly leaves every chip below
        // unhighlighted, because the chips compare whole strings.
        FieldTeks(jenis.value, { jenis.value = it }, "Jenis surat", ikon = Icons.Rounded.Category, maksKarakter = 100)
        // The chips scroll sideways instead of wrapping, so a long JENIS_UMUM list keeps a single
        // row.
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // A chip counts as selected only when jenis.value equals it exactly, and then it shows
            // a blue background with white text. Tapping a chip fills the name only when the name
            // is blank: an empty name becomes j, while a name such as "abc" stays as it is.
            JENIS_UMUM.forEach { j ->
                Box(
                    Modifier.clip(RoundedCornerShape(50)).background(if (jenis.value == j) Warna.biru else Warna.biru50)
                        .clickable {
                            // Choosing a type also fills in an empty template name
                            jenis.value = j; if (nama.value.isBlank()) nama.value = j
                        }.padding(horizontal = 12.dp, vertical = 7.dp),
                ) {
                    Text(
                        j,
                        color = if (jenis.value == j) Color.White else Warna.biru,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
        Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label column all the width the switch leaves, which keeps the
            // switch at the right edge.
            Column(Modifier.weight(1f)) {
                Text("Tampilkan di kios", style = MaterialTheme.typography.titleSmall)
                Text(
                    "Warga bisa memilih surat ini di kios",
                    style = MaterialTheme.typography.bodySmall,
                    color = Warna.redup
                )
            }
            // The toggle writes only aktif; the name and type are left as they are.
            Switch(
                checked = aktif.value,
                onCheckedChange = { aktif.value = it },
                colors = SwitchDefaults.colors(checkedTrackColor = Warna.biru)
            )
        }
    }
}
