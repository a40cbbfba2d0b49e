/*
 * Fills a column with the photo-based face enrolment content. When a photo is set and at least one
 * face sample exists, it shows the photo cropped to a portrait frame with a success note.
 * Otherwise it shows an empty-state prompt. In both cases a button below opens the gallery picker
 * for any image type. Handling the picked image is left to the caller's launcher.
 */
package id.obnemex.mobile.pusat

import android.graphics.Bitmap
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.ui.KotakCatatan
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.Warna

@Composable
internal fun ColumnScope.IsiKartuFotoWajah(
    sampel: SnapshotStateList<FloatArray>,
    pilihFoto: ManagedActivityResultLauncher<String, Uri?>,
    foto: MutableState<Bitmap?>,
) {
    // A chosen photo with an empty sampel list still shows the empty-state prompt.
    if (foto.value != null && sampel.isNotEmpty()) {
        // aspectRatio is width over height, so a 300 dp wide column gets a 400 dp tall frame,
        // filled by cropping.
        Image(
            foto.value!!.asImageBitmap(),
            null,
            Modifier.fillMaxWidth().aspectRatio(0.75f).clip(RoundedCornerShape(18.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.height(12.dp))
        KotakCatatan(
            "Wajah dari foto terbaca.",
            Icons.Rounded.CheckCircle,
            Warna.hijau,
            Warna.hijau50,
        )
    } else {
        Kosong(
            Icons.Rounded.Image,
            "Pilih foto KTP / pasfoto",
            "Gunakan foto yang lurus ke depan dan tajam. Foto dari kamera langsung biasanya lebih akurat.",
        )
    }

    Spacer(Modifier.height(12.dp))

    TombolKedua(
        "Pilih foto dari galeri",
        { pilihFoto.launch("image/*") },
        Modifier.fillMaxWidth(),
        Icons.Rounded.Image,
    )
}
