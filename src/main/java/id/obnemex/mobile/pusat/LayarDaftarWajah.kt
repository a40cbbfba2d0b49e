/*
 * Loads one resident and the district settings, then collects face feature vectors. They come
 * either from live camera frames, up to SAMPEL_KAMERA, or from one gallery photo, and are uploaded
 * with a cropped face photo. All the samples sit in one snapshot list that the camera callback,
 * the photo picker, the match test and the save button share, and switching mode empties it. Once
 * the registered face data is loaded into dataUji, the newest sample is scored against it with
 * MesinWajah.cocokkan and compared with the "ambang_wajah" setting. Both saving and deleting
 * reload the resident and call onTersimpan.
 */
package id.obnemex.mobile.pusat

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.ui.BarisChip
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.rememberPemuat
import id.obnemex.mobile.wajah.DataWajah
import id.obnemex.mobile.wajah.KameraWajah
import id.obnemex.mobile.wajah.MesinWajah

/** Jumlah sampel kamera yang dikumpulkan sebelum data wajah bisa disimpan. */
private const val SAMPEL_KAMERA = 5

/**
 * Daftarkan wajah penduduk dari kamera atau foto galeri, lihat dan hapus wajah terdaftar, dan uji
 * kecocokan sampel baru dengan wajah terdaftar memakai ambang kabupaten.
 */
@Composable
fun LayarDaftarWajah(id: Int, onKembali: () -> Unit, onTersimpan: () -> Unit) {
    val ctx = LocalContext.current
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    // Keyed on id, so a different id reloads the resident.
    val p = rememberPemuat(id) { Api.get<Penduduk>("penduduk/detail", mapOf("id" to id), AmbilPendudukTypeToken().type) }
    // The settings are fetched once. Until they arrive, or if the key is missing, the match
    // threshold falls back to 0.82.
    val atur = rememberPemuat { Api.get<Map<String, String>>("pengaturan", mapOf(), AmbilPengaturanToken().type) }
    // Holds "kamera" or "foto". These strings must match the BarisChip keys and the comparisons
    // below.
    val mode = remember { mutableStateOf("kamera") }
    // Each FloatArray is one feature vector. This same list is what gets serialized on save.
    val sampel = remember { mutableStateListOf<FloatArray>() }
    val foto = remember { mutableStateOf<Bitmap?>(null) }
    val dataUji = remember { mutableStateOf<DataWajah?>(null) }
    val konfirmasiHapus = remember { mutableStateOf(false) }
    val sibuk = remember { mutableStateOf(false) }
    // Replaced on every camera frame, so it always shows the latest hint.
    var petunjuk by remember { mutableStateOf("Hadapkan wajah ke kamera") }
    // GetContent returns null when the user cancels, and then nothing runs.
    val pilihFoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        // Foto yang gagal dibaca meninggalkan sampel lama; pesannya ditampilkan.
        if (uri != null) lingkup.jalankan {
            // Any exception raised while the picked photo is processed becomes a user message,
            // with a fallback text when the exception has no message.
            runCatching { prosesFotoPilih(sampel, pesan, ctx, uri, foto) }.onFailure { pesan(it.message ?: "Foto tidak dapat dibaca.") }
        }
    }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // The subtitle shows the resident's name once loaded and generic text before that.
        KepalaHalaman("Data wajah", p.data?.nama ?: "Verifikasi wajah di kios")
        when (val k = p.keadaan) {
            Muat.Proses -> KerangkaMemuat(3)
            is Muat.Gagal -> Galat(k.pesan) { p.muatUlang() }
            is Muat.Ok -> Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                val pend = k.data
                // Keyed on pend, so the registered face data is read again whenever a reload
                // produces a different Penduduk value.
                LaunchedEffect(pend) { isiDataUjiWajah(pend, dataUji) }
                Kartu(Modifier.fillMaxWidth()) { LayarDaftarWajahKartu(pend, dataUji, ctx, konfirmasiHapus) }

                Text(if (pend.punyaWajah) "Perbarui atau uji wajah" else "Daftarkan wajah", style = MaterialTheme.typography.titleMedium)
                BarisChip(listOf("kamera" to "Kamera", "foto" to "Dari foto"), mode.value) {
                    // Changing mode throws away the collected samples and the photo, so camera and
                    // photo samples are never mixed.
                    mode.value = it; sampel.clear(); foto.value = null
                }
                Kartu(Modifier.fillMaxWidth()) {
                    if (mode.value == "foto") IsiKartuFotoWajah(sampel, pilihFoto, foto)
                    else {
                        // Once five samples are collected the frame border turns green.
                        val cukup = sampel.size >= SAMPEL_KAMERA
                        // butuhFoto asks the camera for a photo only while none has been kept.
                        KameraWajah(
                            Modifier.fillMaxWidth().aspectRatio(0.75f).clip(RoundedCornerShape(18.dp)),
                            warnaBingkai = if (cukup) Warna.hijau else Color.White,
                            butuhFoto = { foto.value == null },
                        ) { d ->
                            // Hanya bingkai yang layak (satu wajah, lurus, mata terbuka) menjadi sampel.
                            if (d.layak && sampel.size < SAMPEL_KAMERA) {
                                sampel.add(d.ciri!!)
                                // Only the first kept frame that carries a photo supplies the
                                // cropped face; later frames add only their vectors.
                                if (foto.value == null) d.foto?.let { foto.value = potongWajah(it, d) }
                            }
                            // When enough samples exist the hint is fixed to the save prompt;
                            // before that it repeats the camera's own guidance.
                            petunjuk = if (sampel.size >= SAMPEL_KAMERA) "Sampel cukup, silakan simpan" else d.petunjuk
                        }
                        Text(petunjuk, Modifier.padding(top = 10.dp), style = MaterialTheme.typography.bodyMedium)
                        // The progress fraction is samples over five, so three samples show 0.6.
                        LinearProgressIndicator({ sampel.size / SAMPEL_KAMERA.toFloat() }, Modifier.fillMaxWidth().padding(top = 8.dp))
                    }
                }

                // Uji kecocokan: sampel terakhir dibandingkan dengan wajah terdaftar.
                val uji = dataUji.value
                // The match card appears only when registered data is loaded and at least one new
                // sample exists.
                if (uji != null && sampel.isNotEmpty()) Kartu(Modifier.fillMaxWidth()) {
                    // The score is recomputed on each recomposition of this card, always from the
                    // most recent sample.
                    val skor = MesinWajah.cocokkan(sampel.last(), uji)
                    // A stored "0.75" gives 0.75; a missing or unparsable value gives 0.82.
                    val ambang = atur.data?.get("ambang_wajah")?.toFloatOrNull() ?: 0.82f
                    KepalaKartu("Uji kecocokan", Icons.Rounded.Verified, Warna.ungu, Warna.ungu50) {
                        // A score equal to the threshold counts as a match.
                        if (skor >= ambang) Lencana("Cocok", Warna.hijau, Warna.hijau50) else Lencana("Tidak cocok", Warna.merah, Warna.merah50)
                    }
                    Text("Skor %.2f terhadap wajah terdaftar · ambang kabupaten %.2f".format(skor, ambang),
                        color = Warna.redup, style = MaterialTheme.typography.bodySmall)
                }

                // Camera mode needs five samples before saving is offered; photo mode needs one.
                if (sampel.size >= (if (mode.value == "kamera") SAMPEL_KAMERA else 1)) {
                    TombolUtama(if (sibuk.value) "Menyimpan…" else "Simpan data wajah", {
                        // The sibuk check skips repeat taps, and passing sibuk to aksi marks the
                        // save as busy while it runs.
                        if (!sibuk.value) lingkup.aksi(pesan, sibuk, "Data wajah ${pend.nama} tersimpan") {
                            // The FloatArrays are turned into List<Float> so Gson writes them as
                            // plain JSON arrays inside DataWajah.
                            val data = Api.gson.toJson(DataWajah(sampel = sampel.map { it.toList() }))
                            // Multipart upload: the id and the JSON go as text fields, and the
                            // photo bytes go under "foto" as wajah.jpg with an image/jpeg type.
                            Api.unggah<Unit>("penduduk/wajah", mapOf("id" to id.toString(), "wajah_data" to data),
                                "foto", "wajah.jpg", bytesFoto(foto.value), "image/jpeg", TipeUnit().type)
                            // Clearing local state after the upload means the same samples cannot
                            // be sent twice, and the match card stays hidden until data is read
                            // again.
                            sampel.clear(); foto.value = null; dataUji.value = null
                            // The resident is reloaded first, and only then is the caller
                            // notified.
                            p.muatUlang(); onTersimpan()
                        }
                    }, Modifier.fillMaxWidth(), Icons.Rounded.Save)
                }
                // Leaves without saving whatever samples are still collected.
                TombolKedua("Selesai", onKembali, Modifier.fillMaxWidth())

                if (konfirmasiHapus.value) AlertDialog(
                    onDismissRequest = { konfirmasiHapus.value = false },
                    title = { Text("Hapus data wajah?") },
                    text = { Text("${pend.nama} tidak bisa memakai kios sampai wajahnya didaftarkan lagi.") },
                    confirmButton = {
                        TextButton({
                            // The dialog is dismissed before the deletion request starts.
                            konfirmasiHapus.value = false
                            // hapusDataWajah receives the loader, the caller callback, dataUji and
                            // mode.
                            lingkup.aksi(pesan, okMsg = "Data wajah dihapus") { hapusDataWajah(pend, p, onTersimpan, dataUji, mode) }
                        }) { Text("Hapus", color = Warna.merah) }
                    },
                    dismissButton = { TextButton({ konfirmasiHapus.value = false }) { Text("Batal") } },
                )
            }
        }
    }
}

/** Isi kanan kepala kartu wajah terdaftar: jumlah sampel (bila sudah terbaca) dan lencananya. */
@Composable
internal fun LayarDaftarWajahKartuIsi(pend: Penduduk, dataUji: MutableState<DataWajah?>) {
    // The sample count shows only after the registered face data has been read; the badge that
    // follows is always drawn.
    dataUji.value?.let { Text("${it.sampel.size} sampel  ", color = Warna.redup, style = MaterialTheme.typography.bodySmall) }
    IsiLencanaPunyaWajah(pend, dataUji)
}
