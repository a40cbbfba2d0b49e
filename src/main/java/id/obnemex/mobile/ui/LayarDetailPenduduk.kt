/*
 * Shows one resident's profile, loading it through rememberPemuat keyed on id and segarkan and
 * switching the body between skeleton, error and detail by load state. The scroll state and the
 * position holders atas, posBantuan and posSurat are created here and passed to both the header
 * content and DetailPendudukSection, which lets header summaries scroll to their cards. Picking a
 * gallery photo reads its bytes off the main thread, uploads them, then reloads the resident, with
 * mengunggah marking the upload as busy.
 */
package id.obnemex.mobile.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.ApiException
import id.obnemex.mobile.data.HasilFoto
import id.obnemex.mobile.data.Penduduk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Detail satu warga: kepala (pas foto, NIK, ringkasan yang menggulir ke kartunya), catatan
 * [keterangan], aksi [isi] peran pengelola, lalu kartu Data KTP, Bantuan dan Riwayat surat.
 * Pas foto bisa diganti dari galeri bila [bolehKelola]; [segarkan] berubah → muat ulang.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LayarDetailPenduduk(
    id: Int,
    onBuka: (Int) -> Unit,
    keterangan: String? = null,
    segarkan: Int = 0,
    bolehKelola: Boolean = false,
    isi: (@Composable ColumnScope.(Penduduk, () -> Unit) -> Unit)? = null,
) {
    // Changing either id or segarkan restarts the load, which is how a caller forces a refresh.
    val pemuat = rememberPemuat(id, segarkan) { Api.get<Penduduk>("penduduk/detail", mapOf("id" to id), PendudukTypeToken().type) }
    val gulir = rememberScrollState()
    // atas stores the scrolling column's y position in the root. The two Int holders are shared
    // with the header content and the detail section.
    val atas = remember { mutableFloatStateOf(0f) }
    val posBantuan = remember { mutableIntStateOf(0) }
    val posSurat = remember { mutableIntStateOf(0) }
    val mengunggah = remember { mutableStateOf(false) }
    val lingkup = rememberCoroutineScope()
    val ctx = LocalContext.current
    val pesan = LocalPesan.current
    // GetContent returns a null uri when the picker is cancelled, and in that case nothing
    // happens.
    val pilihFoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lingkup.aksi(pesan, mengunggah, "Pas foto diperbarui") {
            // This throws ApiException for an unreadable or empty file, which ends the action
            // before any upload.
            val (b, mime) = bacaFotoTerpilih(ctx, uri)
            Api.unggah<HasilFoto>("penduduk/foto/simpan", mapOf("id" to "$id"), "foto", "foto.jpg", b, mime, HasilFoto::class.java)
            // The reload runs only after a successful upload, so the header then shows the new
            // photo.
            pemuat.muatUlang()
        }
    }
    // p stays null until the first load succeeds, so the header falls back to "Detail warga" and
    // "Memuat…" and gets no isi.
    val p = pemuat.data
    SegarTarik(pemuat.tarik, { pemuat.tarikSegar() }) {
        // onGloballyPositioned comes before verticalScroll, so it reports the viewport's position,
        // not the scrolled content's.
        Column(Modifier.fillMaxSize().onGloballyPositioned { atas.floatValue = it.positionInRoot().y }.verticalScroll(gulir)) {
            KepalaHalaman(p?.nama ?: "Detail warga", p?.let { "Profil warga · ${it.desa ?: "desa"}" } ?: "Memuat…",
                isi = p?.let { w -> { KepalaHalamanContent(bolehKelola, { pilihFoto.launch("image/*") }, w, mengunggah, lingkup, gulir, posBantuan, posSurat)(this) } })
            when (val k = pemuat.keadaan) {
                Muat.Proses -> KerangkaMemuat(3)
                is Muat.Gagal -> Galat(k.pesan) { pemuat.muatUlang() }
                is Muat.Ok -> DetailPendudukSection(keterangan, isi, pemuat, gulir, atas, posBantuan, posSurat, onBuka).invoke(k.data)
            }
        }
    }
}

/** Isi dan jenis berkas foto [uri] yang dipilih dari galeri; ApiException bila tidak terbaca. */
internal suspend fun bacaFotoTerpilih(ctx: Context, uri: Uri): Pair<ByteArray, String> {
    // Both the read and the MIME lookup run on the IO dispatcher. A null stream becomes an empty
    // array, and a missing type defaults to "image/jpeg".
    val (b, mime) = withContext(Dispatchers.IO) {
        val cr = ctx.contentResolver
        (cr.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)) to (cr.getType(uri) ?: "image/jpeg")
    }
    // An empty result, whether from a null stream or a zero-byte file, is reported as unreadable.
    if (b.isEmpty()) throw ApiException("Foto tidak dapat dibaca.")
    return b to mime
}
