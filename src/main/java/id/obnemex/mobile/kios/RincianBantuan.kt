/*
 * Renders an aid-details section: a header, then one row per aid entry with an icon tile, label,
 * description and a check mark.
 */
package id.obnemex.mobile.kios

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CardGiftcard
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.BantuanWarga
import id.obnemex.mobile.ui.IkonUbin
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.ikonBantuan

@Composable
fun RincianBantuan(b: BantuanWarga) {
    // The header and every row tile share this accent and soft-background pair, so changing them
    // here recolours the whole section together.
    val blue = Warna.hijau
    val blueSoft = Warna.hijau50
    KepalaKartu("Rincian bantuan", Icons.Rounded.CardGiftcard, blue, blueSoft)
    // An empty aid list leaves only the header, and rows follow list order.
    b.bantuan.forEach { j ->
        Row(modifier = Modifier.padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
            IkonUbin(ikonBantuan(j.kode), blue, blueSoft, 42.dp, 14.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text all the width left after the tile and the check icon, which
            // keeps the check pinned to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(j.label, style = MaterialTheme.typography.titleSmall)
                Text(j.keterangan, color = Warna.redup, style = MaterialTheme.typography.bodySmall)
            }
            // A null content description marks the check icon as decorative.
            Icon(Icons.Rounded.CheckCircle, null, tint = Warna.hijau)
        }
    }
}
