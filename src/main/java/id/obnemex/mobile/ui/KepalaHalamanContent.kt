/*
 * Draws the header of a resident's profile page: a photo with an optional change-photo badge, the
 * NIK with a short subtitle, and a row of three summary cards. All data and callbacks are passed
 * into the constructor, and invoke only reads them during composition. The upload flag, scroll
 * state and the two section positions are shared state objects, so changes made elsewhere show up
 * here on recomposition or when a card is tapped. Tapping a card launches a coroutine on the given
 * scope that scrolls toward a section.
 */
package id.obnemex.mobile.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Penduduk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds what the header needs between compositions; the constructor takes state holders rather
 * than plain values so that invoke always reads their current contents.
 */
internal class KepalaHalamanContent(
    private val bisaGantiFoto: Boolean,
    private val pilihFotoWarga: () -> Unit,
    private val penduduk: Penduduk,
    private val mengunggahFoto: MutableState<Boolean>,
    private val lingkup: CoroutineScope,
    private val gulir: ScrollState,
    private val posBantuan: MutableIntState,
    private val posSurat: MutableIntState,
) {
    /**
     * Emits a Row and then a Spacer and a second Row in sequence, so the caller is expected to
     * call it inside a Column for them to stack vertically.
     */
    @Composable
    operator fun invoke(
        kepalaHalaman: ColumnScope,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Pas foto; bisa ditekan untuk memilih foto baru bila penggantian diizinkan.
            Box(
                modifier =
                    Modifier
                        .melayang(3f)
                        .then(if (bisaGantiFoto) Modifier.tekan(pilihFotoWarga) else Modifier),
            ) {
                // The photo is drawn at 66.dp from the resident's name and photo URL; the badge
                // below is laid over its bottom-end corner because both sit in the same Box.
                FotoKtp(penduduk.nama, penduduk.urlFoto, 66.dp)
                if (bisaGantiFoto) {
                    // Lencana kamera — petunjuk bahwa fotonya bisa diganti.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.BottomEnd)
                                .offset(6.dp, 6.dp)
                                .size(26.dp)
                                .clip(CircleShape)
                                .background(Color.White),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Reading the state here makes the badge recompose when the flag flips,
                        // switching between the spinner and the camera icon without any other
                        // trigger.
                        if (mengunggahFoto.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(14.dp),
                                color = Warna.biru,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Icon(
                                Icons.Rounded.PhotoCamera,
                                contentDescription = "Ganti pas foto",
                                modifier = Modifier.size(15.dp),
                                tint = Warna.biru,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.width(14.dp))
            // The weight lets this text column fill the width left over after the 66.dp photo and
            // the 14.dp spacer.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    "NIK",
                    color = Color.White.copy(alpha = 0.75f),
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    penduduk.nik,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge,
                )
                // Null fields are dropped before joining, so the separator only appears between
                // two values. For example, with only desa set, sub is just that village name, and
                // with both null the empty join gives "", which ifBlank replaces with "Profil
                // warga".
                val sub =
                    listOfNotNull(penduduk.jenisKelamin, penduduk.desa)
                        .joinToString(" · ")
                        .ifBlank { "Profil warga" }
                Text(
                    sub,
                    color = Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        Spacer(Modifier.height(14.dp))
        // Ringkasan — tiap kartu menggulir ke bagiannya. Ditata rata atas.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // An empty aid list shows "Tidak", and a list of 3 entries shows "3 program". Each tap
            // launches a separate coroutine on lingkup, so repeated taps start one scroll each.
            RingkasKaca(
                label = "Bantuan",
                nilai = if (penduduk.jenisBantuan.isNotEmpty()) "${penduduk.jenisBantuan.size} program" else "Tidak",
                modifier = Modifier.weight(1f),
                onClick = { lingkup.launch { scrollKeBantuan(gulir, posBantuan) } },
            )
            // A null desil shows "-". Tapping this card calls scrollKeBantuan with posBantuan,
            // exactly like the Bantuan card.
            RingkasKaca(
                label = "Desil",
                nilai = penduduk.desil?.toString() ?: "-",
                modifier = Modifier.weight(1f),
                onClick = { lingkup.launch { scrollKeBantuan(gulir, posBantuan) } },
            )
            // Shows the raw count of letters, so an empty history displays "0" rather than a word.
            RingkasKaca(
                label = "Surat",
                nilai = penduduk.riwayatSurat.size.toString(),
                modifier = Modifier.weight(1f),
                onClick = { lingkup.launch { scrollKeSurat(gulir, posSurat) } },
            )
        }
    }
}
