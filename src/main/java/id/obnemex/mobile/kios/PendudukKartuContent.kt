/*
 * Renders one resident's profile card as two stacked blocks inside a caller's column. The first is
 * a gradient header with the village label, name, masked NIK, a face-registration badge and the ID
 * photo. The second is a padded list of detail rows. All text comes from the single Penduduk held
 * by the class, and nothing here stores or changes it.
 */
package id.obnemex.mobile.kios

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cake
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material.icons.rounded.Wc
import androidx.compose.material.icons.rounded.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.BarisInfo
import id.obnemex.mobile.ui.FotoKtp
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.melayang
import id.obnemex.mobile.ui.samarNik
import id.obnemex.mobile.ui.urlFoto

import java.util.Locale

internal class PendudukKartuContent(private val penduduk: Penduduk) {
        /**
         * As a member extension on ColumnScope, Content can only be called where both this
         * instance and a Column's scope are receivers, for example with(kartu) { Content() }
         * inside a Column.
         */
        @Composable
        fun ColumnScope.Content() {
            // The gradient and padding span the full width. Children without their own alignment
            // sit at the top start, and the circle is declared first so it draws beneath the Row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Warna.gradasiUtama)
                    .padding(18.dp),
            ) {
                // decorative circle peeking in from the top-end corner
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(60.dp, (-70).dp)
                        .size(170.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.08f)),
                )
                // The text column takes weight 1f, so it gets whatever width remains after the
                // 12dp spacer and the 92dp photo. Long names wrap instead of pushing the photo
                // aside.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // With a null desa the label is just "PROFIL WARGA". Otherwise a middle
                        // dot and the village are appended, uppercased with Locale.ROOT so the
                        // result does not depend on the device locale, for example "Sukamaju"
                        // gives "PROFIL WARGA · SUKAMAJU".
                        Text(
                            "PROFIL WARGA" + (penduduk.desa?.let { " \u00b7 " + it.uppercase(Locale.ROOT) } ?: ""),
                            color = Color.White.copy(alpha = 0.75f),
                            letterSpacing = 1.sp,
                            style = MaterialTheme.typography.labelSmall,
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            penduduk.nama,
                            color = Color.White,
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Spacer(Modifier.height(2.dp))
                        // The NIK goes through samarNik before display, so the raw number is not
                        // passed to Text here.
                        Text(
                            "NIK " + samarNik(penduduk.nik),
                            color = Color.White.copy(alpha = 0.9f),
                            letterSpacing = 1.sp,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Spacer(Modifier.height(10.dp))
                        // RoundedCornerShape(50) means 50 percent corners, giving a pill. Clip
                        // comes before background so the translucent fill follows the shape, and
                        // padding comes last so it sits inside the fill.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(Color.White.copy(alpha = 0.18f))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Icon and label both branch on punyaWajah, so they always agree. The
                            // icon has no description because the adjacent Text carries the
                            // meaning.
                            Icon(
                                if (penduduk.punyaWajah) Icons.Rounded.Verified else Icons.Rounded.Face,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = Color.White,
                            )
                            Spacer(Modifier.width(6.dp))
                            Text(
                                if (penduduk.punyaWajah) "Wajah terdaftar" else "Wajah belum terdaftar",
                                color = Color.White,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                    Spacer(Modifier.width(12.dp))
                    FotoKtp(
                        penduduk.nama,
                        penduduk.urlFoto,
                        92.dp,
                        modifier = Modifier.melayang(3f),
                    )
                }
            }
            Column(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
            ) {
                // listOfNotNull drops whichever part is missing, so the comma appears only between
                // two present values, and the row value is empty when both are null.
                BarisInfo(
                    "Tempat, tgl lahir",
                    listOfNotNull(penduduk.tempatLahir, penduduk.tanggalLahirTeks).joinToString(", "),
                    Icons.Rounded.Cake,
                )
                BarisInfo("Jenis kelamin", penduduk.jenisKelamin, Icons.Rounded.Wc)
                BarisInfo("Pekerjaan", penduduk.pekerjaan, Icons.Rounded.Work)
                // Parts are joined in the order alamat, RT, RW, skipping nulls, for example alamat
                // "Jl. Melati 5", rt "003" and a null rw give "Jl. Melati 5, RT 003".
                BarisInfo(
                    "Alamat",
                    listOfNotNull(penduduk.alamat, penduduk.rt?.let { "RT $it" }, penduduk.rw?.let { "RW $it" })
                        .joinToString(", "),
                    Icons.Rounded.Home,
                )
            }
        }
    }
