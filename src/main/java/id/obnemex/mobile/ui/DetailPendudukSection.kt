package id.obnemex.mobile.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp

import id.obnemex.mobile.data.Penduduk

/**
 * Konten detail penduduk: catatan opsional, aksi opsional (sambungan), kartu Data KTP, Bantuan,
 * dan Surat.
 *
 * Slot sambungan diinjeksikan lewat [aksi]. [onBukaSurat] adalah injeksi untuk kartu Surat, sehingga
 * [DetailPendudukSection] tidak perlu tahu surat apa yang dibuka.
 */
internal class DetailPendudukSection(
    private val catatanBaca: String?,
    private val aksi: (@Composable ColumnScope.(Penduduk, onChanged: () -> Unit) -> Unit)?,
    // untuk onChanged=muatUlang pada aksi
    private val pemuat: Pemuat<Penduduk>,
    // state gulir & posisi jangkar kartu milik LayarDetailPenduduk
    private val gulir: ScrollState,
    private val atas: MutableFloatState,
    private val posBantuan: MutableIntState,
    private val posSurat: MutableIntState,
    private val onBukaSurat: (jenis: Int) -> Unit,
) {
    @Composable
    fun invoke(pend: Penduduk) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            if (catatanBaca != null) {
                KotakCatatan(catatanBaca, Icons.Rounded.Lock, Warna.teks2, Color.White)
            }
            // The action slot runs in this column's scope, so it gets the same 16dp spacing. Its
            // onChanged always reloads through pemuat.
            aksi?.invoke(this, pend) { pemuat.muatUlang() }

            // This card records no position, so it has no jump anchor, unlike Bantuan and Surat.
            Box(Modifier.muncul(0), contentAlignment = Alignment.TopStart) {
                KartuDataKtp(pend)
            }

            // posisi kartu dihitung relatif terhadap isi yang digulir, untuk lompatan ke jangkar
            Box(
                Modifier
                    .muncul(1)
                    .onGloballyPositioned { c -> posBantuan.intValue = (c.positionInRoot().y - atas.floatValue + gulir.value).toInt() },
                contentAlignment = Alignment.TopStart,
            ) {
                KartuBantuan(pend)
            }

            // Surat stores its anchor the same way, into posSurat.
            Kartu(
                Modifier
                    .fillMaxWidth()
                    .muncul(2)
                    .onGloballyPositioned { c -> posSurat.intValue = (c.positionInRoot().y - atas.floatValue + gulir.value).toInt() },
            ) {
                RiwayatSurat(pend) { jenis -> onBukaSurat(jenis) }
            }

            // spacedBy still adds 16dp before this spacer, so the bottom gap is 36dp.
            Spacer(Modifier.height(20.dp))
        }
    }
}
