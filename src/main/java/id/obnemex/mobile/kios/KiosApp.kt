/*
 * Runs a self-service kiosk, from first activation to a printed letter or a benefits page. KiosApp
 * picks one of three screens from Sesi: activation when no kiosk token is stored, a lock screen
 * while Sesi.kiosTerkunci holds a reason, otherwise LayananKios. While activated, it also keeps a
 * 30-second heartbeat going. LayananKios steps through Langkah and holds the resident, ticket,
 * chosen template and print result, which the steps set through callbacks. Sessions end through
 * keAwal, which clears the ticket and all of these values.
 */
package id.obnemex.mobile.kios

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Face
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Nfc
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Print
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.TaskAlt
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.VolunteerActivism
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.obnemex.mobile.R
import id.obnemex.mobile.data.AktivasiKios
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.BantuanWarga
import id.obnemex.mobile.data.DaftarTemplate
import id.obnemex.mobile.data.HasilCetak
import id.obnemex.mobile.data.Html
import id.obnemex.mobile.data.Nik
import id.obnemex.mobile.data.Penduduk
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.data.StatusKios
import id.obnemex.mobile.data.Template
import id.obnemex.mobile.data.Tiket
import id.obnemex.mobile.data.ambil
import id.obnemex.mobile.data.kirim
import id.obnemex.mobile.nfc.DengarNfc
import id.obnemex.mobile.nfc.NfcHub
import id.obnemex.mobile.ui.BarisInfo
import id.obnemex.mobile.ui.BarisMenu
import id.obnemex.mobile.ui.Cetak
import id.obnemex.mobile.ui.FieldTeks
import id.obnemex.mobile.ui.Galat
import id.obnemex.mobile.ui.Kartu
import id.obnemex.mobile.ui.KartuAksiBesarUmum
import id.obnemex.mobile.ui.KepalaHalaman
import id.obnemex.mobile.ui.KepalaKartu
import id.obnemex.mobile.ui.KerangkaMemuat
import id.obnemex.mobile.ui.Kosong
import id.obnemex.mobile.ui.KotakCatatan
import id.obnemex.mobile.ui.KETERANGAN_DESIL
import id.obnemex.mobile.ui.LatarHidup
import id.obnemex.mobile.ui.Lencana
import id.obnemex.mobile.ui.LocalKembali
import id.obnemex.mobile.ui.LocalPesan
import id.obnemex.mobile.ui.Muat
import id.obnemex.mobile.ui.Pemuat
import id.obnemex.mobile.ui.Peran
import id.obnemex.mobile.ui.TombolKaca
import id.obnemex.mobile.ui.TombolKedua
import id.obnemex.mobile.ui.TombolUtama
import id.obnemex.mobile.ui.Warna
import id.obnemex.mobile.ui.aksi
import id.obnemex.mobile.ui.melayang
import id.obnemex.mobile.ui.muncul
import id.obnemex.mobile.ui.rememberPemuat
import id.obnemex.mobile.ui.samarNik
import id.obnemex.mobile.ui.waktuRelatif
import id.obnemex.mobile.wajah.DataWajah
import id.obnemex.mobile.wajah.KameraWajah
import id.obnemex.mobile.wajah.MesinWajah
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/** Tanpa sentuhan selama ini, sesi warga diakhiri dan kios kembali ke beranda. */
private const val BATAS_DIAM = 60_000L

/** Bingkai layak yang tidak cocok sebelum verifikasi wajah ditolak. */
private const val BATAS_MELESET = 15

/**
 * Aplikasi kios layanan mandiri. Kios yang belum diaktivasi menampilkan aktivasi; kios aktif
 * menjalankan langkah layanan warga. Kios yang dinonaktifkan admin terkunci sampai ada panggilan
 * yang berhasil; kios yang dicabut kembali ke aktivasi lewat [KiosAktivasiCollector].
 */
@Composable
fun KiosApp() {
    val pesan = LocalPesan.current
    // Seeded from whether a kiosk token is stored. The activation callback sets it to true, and
    // the same state is handed to KiosAktivasiCollector.
    val teraktivasi = remember { mutableStateOf(Sesi.kiosToken != null) }
    val terkunci by Sesi.kiosTerkunci.collectAsState()
    // The Unit key keeps this collection from restarting on recomposition; it runs for as long as
    // KiosApp is composed.
    LaunchedEffect(Unit) { Sesi.keluarPaksa.collect(KiosAktivasiCollector(pesan, teraktivasi)) }
    // Detak tiap 30 detik selama teraktivasi: kios tercatat online, dan detak yang berhasil
    // melepas kunci begitu admin mengaktifkan kios kembali.
    LaunchedEffect(teraktivasi.value) {
        // The loop rereads the state each round. The effect is keyed on it, so flipping activation
        // restarts or ends the loop.
        while (teraktivasi.value) {
            // runCatching keeps a failed beat from ending the loop; the next attempt comes 30
            // seconds later.
            runCatching { Api.post<Unit>("kios/detak", mapOf(), KiosAppKirimTypeToken().type) }
            delay(30_000L)
        }
    }
    when {
        // Order matters: the lock screen is reached only when activated, and the service only when
        // activated and not locked.
        !teraktivasi.value -> LayarAktivasi { teraktivasi.value = true }
        // terkunci is a delegated property, so the null check above does not smart-cast it.
        // orEmpty yields a String.
        terkunci != null -> LayarTerkunci(terkunci.orEmpty())
        else -> LayananKios()
    }
}

/** Aktivasi perangkat: alamat server dan kode aktivasi kios (dibuat saat admin menambah kios). */
@Composable
private fun LayarAktivasi(onAktif: () -> Unit) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    // Prefilled with the stored address. It is written back to Sesi only when activation is
    // attempted.
    var server by remember { mutableStateOf(Sesi.server) }
    var kode by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(Warna.latar).verticalScroll(rememberScrollState()).imePadding()) {
        KepalaHalaman(Peran.judul, "Aktivasi perangkat kios")
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            KotakCatatan("Masukkan kode aktivasi yang diberikan admin kabupaten saat kios ini ditambahkan.", Icons.Rounded.Info)
            FieldTeks(server, { server = it }, "Alamat server", Icons.Rounded.Dns, 120)
            // Upper-cased as typed; whitespace is trimmed only when the code is sent.
            FieldTeks(kode, { kode = it.uppercase() }, "Kode aktivasi", Icons.Rounded.Key, 20)
            // Taps are dropped while sibuk is set, and the same flag is passed to aksi along with
            // the request.
            TombolUtama(if (sibuk.value) "Memproses…" else "Aktifkan kios", {
                if (!sibuk.value) lingkup.aksi(pesan, sibuk) {
                    // The address is stored before the request is sent, so it stays stored even if
                    // activation then fails.
                    Sesi.server = server
                    val a = Api.kirim<AktivasiKios>("kios/aktivasi", "kode" to kode.trim())
                    // Token and kiosk info are stored before onAktif flips teraktivasi, which
                    // starts the heartbeat loop.
                    Sesi.kiosToken = a.token
                    Sesi.kiosInfo = a.kios
                    pesan("Kios aktif di Desa ${a.desa}.")
                    onAktif()
                }
            }, Modifier.fillMaxWidth(), Icons.Rounded.Key)
        }
    }
}

/** Kios dinonaktifkan admin (KIOS_NONAKTIF): pesan server dan tombol untuk memeriksa lagi. */
@Composable
private fun LayarTerkunci(alasan: String) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize().background(Warna.gradasiMalam).padding(24.dp), contentAlignment = Alignment.Center) {
        Kosong(Icons.Rounded.Lock, "Kios terkunci", alasan) {
            // Panggilan yang berhasil mengosongkan Sesi.kiosTerkunci, sehingga kios terbuka lagi.
            TombolKedua(if (sibuk.value) "Memeriksa…" else "Periksa lagi", {
                if (!sibuk.value) lingkup.aksi(pesan, sibuk) {
                    // This is the same endpoint the heartbeat loop in KiosApp keeps calling while
                    // this screen is shown.
                    Api.post<Unit>("kios/detak", mapOf(), UlangKirimTypeToken().type)
                }
            }, ikon = Icons.Rounded.Refresh)
        }
    }
}

/** Langkah layanan warga, dari beranda sampai surat dicetak atau informasi bantuan. */
@Composable
private fun LayananKios() {
    val pesan = LocalPesan.current
    // Loaded once when the service screen is composed. Its data supplies the village name, the
    // face threshold and the kiosk info.
    val status = rememberPemuat { Api.get<StatusKios>("kios/status", mapOf(), StatusKiosTypeToken().type) }
    var langkah by remember { mutableStateOf(Langkah.BERANDA) }
    var penduduk by remember { mutableStateOf<Penduduk?>(null) }
    var tiket by remember { mutableStateOf<Tiket?>(null) }
    var surat by remember { mutableStateOf<Template?>(null) }
    var hasil by remember { mutableStateOf<HasilCetak?>(null) }
    // Handed to pantauSentuh in the root Box's pointer input. The idle timer below restarts
    // whenever this value changes.
    val terakhirSentuh = remember { mutableLongStateOf(System.currentTimeMillis()) }

    // Sesi warga berakhir: tiket dibuang dan semua isian dikosongkan.
    val keAwal: () -> Unit = {
        Api.tiketKios = null
        tiket = null; penduduk = null; surat = null; hasil = null
        langkah = Langkah.BERANDA
    }
    // Back moves one step toward the start: PRATINJAU goes to SURAT, then LAYANAN, then WAJAH.
    // From NIK, SELESAI or BERANDA it ends the session instead, so going back from the finished
    // page does not return to the preview.
    val mundur: () -> Unit = {
        when (langkah) {
            Langkah.NIK, Langkah.SELESAI, Langkah.BERANDA -> keAwal()
            Langkah.DATA -> langkah = Langkah.NIK
            Langkah.WAJAH -> langkah = Langkah.DATA
            Langkah.LAYANAN -> langkah = Langkah.WAJAH
            Langkah.SURAT, Langkah.BANTUAN -> langkah = Langkah.LAYANAN
            Langkah.PRATINJAU -> langkah = Langkah.SURAT
        }
    }
    // Back is intercepted only away from the home step; on BERANDA the default back handling
    // applies.
    BackHandler(langkah != Langkah.BERANDA, mundur)

    // Tiap sentuhan memulai hitungan diam dari awal.
    LaunchedEffect(langkah) {
        // The timer is not armed on BERANDA. collectLatest cancels the pending delay on each new
        // touch time, so the session ends 60 s after the last touch. Changing step also restarts
        // the effect.
        if (langkah != Langkah.BERANDA) snapshotFlow { terakhirSentuh.longValue }.collectLatest {
            delay(BATAS_DIAM)
            pesan("Sesi diakhiri karena kios tidak disentuh.")
            keAwal()
        }
    }
    LaunchedEffect(tiket) {
        // Each new ticket restarts this timer. With berlakuDetik 300, the session ends 300 000 ms
        // after the ticket arrives, however much the resident touches the screen. A null ticket,
        // as after keAwal, just ends the effect.
        val t = tiket ?: return@LaunchedEffect
        delay(t.berlakuDetik * 1000L)
        pesan("Waktu layanan habis. Silakan mulai lagi.")
        keAwal()
    }

    Box(
        Modifier.fillMaxSize().background(Warna.latar)
            .pointerInput(Unit) { awaitPointerEventScope { pantauSentuh(terakhirSentuh) } },
    ) {
        // The home step draws full screen without the step header, and return@Box skips everything
        // below.
        if (langkah == Langkah.BERANDA) {
            Beranda(status) { langkah = Langkah.NIK }
            return@Box
        }
        Column(Modifier.fillMaxSize()) {
            // mundur is provided as LocalKembali, so anything in the header that reads it steps
            // back by the same rules as the system back.
            CompositionLocalProvider(LocalKembali provides mundur) {
                KepalaHalaman(
                    langkah.judul,
                    "Langkah ${langkah.no} dari 5 · Desa ${status.data?.desa.orEmpty()}",
                    gradasi = if (langkah == Langkah.BANTUAN) Warna.gradasiBansos else null,
                    kanan = { TombolKaca(Icons.Rounded.Close, "Batal", keAwal) },
                ) {
                    // Progress is no over 5: step 3 fills 0.6 of the bar.
                    LinearProgressIndicator(
                        { langkah.no / 5f }, Modifier.fillMaxWidth(),
                        color = Color.White, trackColor = Color.White.copy(alpha = 0.25f),
                    )
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth().padding(18.dp)) {
                when (langkah) {
                    Langkah.NIK -> IsiNik { penduduk = it; langkah = Langkah.DATA }
                    // If the value a step needs is null, on this or later steps, the area stays
                    // blank instead of failing.
                    Langkah.DATA -> penduduk?.let { IsiData(it) { langkah = Langkah.WAJAH } }
                    // Falls back to the ambangWajah of a default StatusKios while the status is
                    // not loaded.
                    Langkah.WAJAH -> penduduk?.let { p ->
                        IsiWajah(p, status.data?.ambangWajah ?: StatusKios().ambangWajah, keAwal) {
                            // The ticket goes to Api.tiketKios and into state. The state write
                            // starts the expiry timer above, and keAwal clears both.
                            Api.tiketKios = it.tiket
                            tiket = it
                            langkah = Langkah.LAYANAN
                        }
                    }
                    Langkah.LAYANAN -> IsiLayanan(penduduk?.nama.orEmpty(), { langkah = Langkah.SURAT }) { langkah = Langkah.BANTUAN }
                    Langkah.SURAT -> IsiSurat { surat = it; langkah = Langkah.PRATINJAU }
                    Langkah.PRATINJAU -> surat?.let { IsiPratinjau(it) { h -> hasil = h; langkah = Langkah.SELESAI } }
                    Langkah.SELESAI -> hasil?.let { IsiSelesai(it, keAwal) }
                    Langkah.BANTUAN -> IsiBantuan()
                    Langkah.BERANDA -> {}
                }
            }
        }
    }
}

/** Isi [p] menurut keadaannya: kerangka saat memuat, Galat dengan coba lagi, atau [isi]. */
@Composable
private fun <T> Tampil(p: Pemuat<T>, isi: @Composable (T) -> Unit) {
    // Shows three skeleton rows while loading. On failure, Galat's retry calls muatUlang on the
    // same loader.
    when (val k = p.keadaan) {
        Muat.Proses -> KerangkaMemuat(3)
        is Muat.Gagal -> Galat(k.pesan) { p.muatUlang() }
        is Muat.Ok -> isi(k.data)
    }
}

/**
 * Home screen before a session. The kiosk name comes from the loaded status, or from the copy kept
 * in Sesi until the status arrives. The start button appears only once the status has loaded;
 * before that, Tampil shows a skeleton or an error.
 */
@Composable
private fun Beranda(status: Pemuat<StatusKios>, onMulai: () -> Unit) {
    val info = status.data?.kios ?: Sesi.kiosInfo
    Box(Modifier.fillMaxSize().background(Warna.gradasiUtama)) {
        LatarHidup(Modifier.matchParentSize())
        Column(
            Modifier.fillMaxSize().statusBarsPadding().padding(28.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(R.drawable.logo_obnemex), null, Modifier.size(96.dp).melayang())
            Text(Peran.judul, color = Color.White, style = MaterialTheme.typography.headlineMedium)
            Text(Peran.keterangan, color = Color.White.copy(alpha = 0.85f), textAlign = TextAlign.Center)
            // Name and location are joined with " · ", skipping whichever is null.
            info?.let { Text(listOfNotNull(it.nama, it.lokasi).joinToString(" · "), color = Color.White, style = MaterialTheme.typography.titleSmall) }
            status.data?.let { Text("Desa ${it.desa}, Kec. ${it.kecamatan}, ${it.kabupaten}", color = Color.White.copy(alpha = 0.85f)) }
            Spacer(Modifier.height(12.dp))
            Tampil(status) { TombolUtama("Mulai layanan", onMulai, Modifier.fillMaxWidth(), Icons.Rounded.TouchApp) }
        }
    }
}

/** NIK diketik (16 digit) atau dibaca dari kartu NFC yang ditempel. */
@Composable
private fun IsiNik(onKetemu: (Penduduk) -> Unit) {
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    var nik by remember { mutableStateOf("") }
    val ctx = LocalContext.current
    // Typed and NFC entry both go through cari. The NIK source is a suspend lambda, so the NFC
    // lookup also runs inside aksi under the same busy flag. A request started while busy is
    // dropped.
    val cari: (suspend () -> String) -> Unit = { ambilNik ->
        if (!sibuk.value) lingkup.aksi(pesan, sibuk) { onKetemu(Api.kirim("kios/penduduk", "nik" to ambilNik())) }
    }
    // A tag's uid is first exchanged for a NIK at kios/nfc, then looked up like a typed NIK.
    DengarNfc { uid -> cari { Api.kirim<Nik>("kios/nfc", "uid" to uid).nik } }
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Kartu {
            // Non-digits are dropped as typed. The length is checked only when Lanjut is tapped,
            // so 15 digits shows "NIK harus 16 digit.".
            FieldTeks(nik, { nik = it.filter(Char::isDigit) }, "NIK (16 digit)", Icons.Rounded.Badge, 16)
            Spacer(Modifier.height(8.dp))
            TombolUtama(if (sibuk.value) "Mencari…" else "Lanjut", {
                if (nik.length != 16) pesan("NIK harus 16 digit.") else cari { nik }
            }, Modifier.fillMaxWidth(), Icons.AutoMirrored.Rounded.ArrowForward)
        }
        // Shows NfcHub's problem text for this device when there is one, otherwise the hint about
        // tapping a card.
        KotakCatatan(NfcHub.kendala(ctx) ?: "Punya kartu NFC dari desa? Tempelkan kartu ke pembaca kios.", Icons.Rounded.Nfc)
    }
}

/**
 * Shows the resident's record with a single confirm button. This step offers no editing; going
 * back returns to NIK.
 */
@Composable
private fun IsiData(p: Penduduk, onBenar: () -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Kartu(pad = 0.dp) { with(PendudukKartuContent(p)) { Content() } }
        TombolUtama("Data saya benar", onBenar, Modifier.fillMaxWidth(), Icons.Rounded.Check)
    }
}

/**
 * Verifikasi wajah: tiap bingkai kamera yang layak dicocokkan dengan data wajah tersimpan; skor
 * di atas [ambang] ditukar server dengan tiket, sedangkan wajah yang terus tidak cocok ditolak.
 */
@Composable
private fun IsiWajah(p: Penduduk, ambang: Double, onBatal: () -> Unit, onCocok: (Tiket) -> Unit) {
    // Without a registered face there is nothing to match against, so the step offers only a
    // return to the start.
    if (!p.punyaWajah) {
        Kosong(Icons.Rounded.Face, "Wajah belum terdaftar",
            "Silakan daftarkan wajah Anda di kantor desa, lalu gunakan kios ini kembali.") {
            TombolKedua("Kembali ke awal", onBatal, ikon = Icons.Rounded.Home)
        }
        return
    }
    val pesan = LocalPesan.current
    val lingkup = rememberCoroutineScope()
    // Keyed on the resident id, so a different resident reloads the stored face data.
    val data = rememberPemuat(p.id) { Api.ambil<DataWajah>("kios/wajah", "id" to p.id) }
    var petunjuk by remember { mutableStateOf("Hadapkan wajah ke kamera") }
    var layak by remember { mutableStateOf(false) }
    // Counts qualifying frames that scored below the threshold. At BATAS_MELESET, which is 15, the
    // mismatch screen replaces the camera, and Coba lagi resets the count to 0.
    var meleset by remember { mutableIntStateOf(0) }
    // True while a verification request is in flight, so further frames are not sent.
    var memeriksa by remember { mutableStateOf(false) }
    Tampil(data) { dw ->
        if (meleset >= BATAS_MELESET) {
            // The mismatch screen replaces the camera view until the count is reset.
            Kosong(Icons.Rounded.Face, "Wajah tidak cocok", "Wajah di kamera tidak cocok dengan data wajah NIK ini.") {
                TombolUtama("Coba lagi", { meleset = 0 }, Modifier.fillMaxWidth(), Icons.Rounded.Refresh)
                Spacer(Modifier.height(8.dp))
                TombolKedua("Batal", onBatal, Modifier.fillMaxWidth())
            }
            return@Tampil
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            KameraWajah(
                Modifier.fillMaxWidth().weight(1f).clip(RoundedCornerShape(24.dp)),
                if (layak) Warna.statusHijau else Color.White,
            ) { d ->
                petunjuk = d.petunjuk
                layak = d.layak
                val ciri = d.ciri
                if (!d.layak || ciri == null || memeriksa || meleset >= BATAS_MELESET) return@KameraWajah
                val skor = MesinWajah.cocokkan(ciri, dw)
                // With ambang 0.6, a score of 0.55 adds one miss, while 0.6 or more is sent to the
                // server.
                if (skor < ambang) {
                    meleset++
                    return@KameraWajah
                }
                // Set before launching, so frames that arrive meanwhile are ignored. The finally
                // block clears it even when the request fails, so matching resumes.
                memeriksa = true
                lingkup.aksi(pesan) {
                    try { onCocok(Api.kirim("kios/verifikasi", "id" to p.id, "skor" to skor)) } finally { memeriksa = false }
                }
            }
            Text(petunjuk, Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun IsiLayanan(nama: String, onSurat: () -> Unit, onBantuan: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text("Halo, $nama. Apa yang Anda perlukan?", style = MaterialTheme.typography.titleMedium)
        Box(Modifier.muncul(0)) {
            KartuAksiBesarUmum(Icons.Rounded.Description, "Cetak surat",
                "Surat keterangan dari desa, dicetak langsung di kios ini.", "Pilih surat", onSurat)
        }
        Box(Modifier.muncul(1)) {
            KartuAksiBesarUmum(Icons.Rounded.VolunteerActivism, "Informasi bantuan",
                "Bantuan sosial yang Anda terima dan desil kesejahteraan Anda.", "Lihat bantuan", onBantuan)
        }
    }
}

/** Template surat aktif di desa kios ini. */
@Composable
private fun IsiSurat(onPilih: (Template) -> Unit) {
    // Each entry's tap passes its whole Template up, where it becomes the template previewed and
    // printed next.
    val daftar = rememberPemuat { Api.ambil<DaftarTemplate>("kios/template") }
    Tampil(daftar) { d ->
        if (d.item.isEmpty()) Kosong(Icons.Rounded.Description, "Belum ada surat", "Belum ada surat yang bisa dicetak di kios ini.")
        else Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            d.item.forEachIndexed { i, t ->
                Kartu(Modifier.muncul(i), pad = 2.dp) {
                    BarisMenu(Icons.Rounded.Description, t.namaTemplate, t.jenisSurat, Warna.biru, Warna.biru50) { onPilih(t) }
                }
            }
        }
    }
}

/** Surat terisi data warga; dicetak lewat layanan cetak setelah server menyimpannya. */
@Composable
private fun IsiPratinjau(t: Template, onDicetak: (HasilCetak) -> Unit) {
    val pesan = LocalPesan.current
    val ctx = LocalContext.current
    val lingkup = rememberCoroutineScope()
    val sibuk = remember { mutableStateOf(false) }
    // Keyed on the template id, so picking another template reloads the preview.
    val html = rememberPemuat(t.id) { Api.ambil<Html>("kios/pratinjau", "template_id" to t.id) }
    Tampil(html) { h ->
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(h.jenisSurat ?: t.namaTemplate, style = MaterialTheme.typography.titleMedium)
            Box(Modifier.weight(1f).fillMaxWidth()) { BagianKiosApp.pratinjauSurat(h) }
            TombolUtama(if (sibuk.value) "Mencetak…" else "Cetak surat", {
                if (!sibuk.value) lingkup.aksi(pesan, sibuk) {
                    // Printing starts only after the server answers. If kios/cetak fails, nothing
                    // is printed and the step stays here.
                    val c = Api.kirim<HasilCetak>("kios/cetak", "template_id" to t.id)
                    // Cetak.html membuat WebView, yang hanya boleh di thread utama.
                    withContext(Dispatchers.Main.immediate) { Cetak.html(ctx, c.html, "Surat ${c.nomorSurat}") }
                    // Runs after Cetak.html returns, moving to SELESAI with the letter number.
                    onDicetak(c)
                }
            }, Modifier.fillMaxWidth(), Icons.Rounded.Print)
        }
    }
}

/**
 * Confirms the letter number and lists the numbered next steps. Selesai ends the session through
 * the callback it is given.
 */
@Composable
private fun IsiSelesai(h: HasilCetak, onSelesai: () -> Unit) {
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Kosong(Icons.Rounded.TaskAlt, "Surat sedang dicetak", "Nomor surat ${h.nomorSurat}")
        // Invoked with the Kartu's scope as receiver, because the shared lambda is a ColumnScope
        // extension.
        Kartu { BagianKiosApp.langkahSelanjutnya(this) }
        TombolUtama("Selesai", onSelesai, Modifier.fillMaxWidth(), Icons.Rounded.Home)
    }
}

/** Satu butir langkah bernomor: nomor dalam lingkaran lalu teksnya. */
@Composable
internal fun LangkahBernomor(no: Int, teks: String) {
    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(28.dp).clip(CircleShape).background(Warna.biru50), contentAlignment = Alignment.Center) {
            Text("$no", color = Warna.biru, style = MaterialTheme.typography.labelLarge)
        }
        Spacer(Modifier.width(12.dp))
        Text(teks, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Bantuan sosial yang diterima warga pemegang tiket dan desilnya. */
@Composable
private fun IsiBantuan() {
    // Takes no resident argument; which resident is shown depends only on the kios/bantuan
    // response.
    val bantuan = rememberPemuat { Api.ambil<BantuanWarga>("kios/bantuan") }
    Tampil(bantuan) { b ->
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Kartu {
                KepalaKartu(b.nama, Icons.Rounded.Person, trailing = {
                    if (b.menerima) Lencana("Penerima", Warna.statusHijau, Warna.statusHijau50)
                    else Lencana("Bukan penerima", Warna.redup, Warna.latar)
                })
                BarisInfo("NIK", samarNik(b.nik))
                // Uses the server's description when there is one, otherwise KETERANGAN_DESIL at
                // index desil − 1, so desil 3 reads entry 2. An out-of-range desil gives empty
                // text, and a null desil leaves the value null.
                BarisInfo("Desil", b.desil?.let { "Desil $it · ${b.keteranganDesil ?: KETERANGAN_DESIL.getOrElse(it - 1) { "" }}" })
                BarisInfo("Status ekonomi", b.statusEkonomi)
                BarisInfo("Diperbarui", b.diperbarui?.let { waktuRelatif(it) })
            }
            if (b.menerima) Kartu { RincianBantuan(b) }
            else KotakCatatan("Anda belum tercatat sebagai penerima bantuan sosial.", Icons.Rounded.Info)
            KotakCatatan("Bila ada data yang tidak sesuai, tanyakan ke kantor desa.", Icons.Rounded.Info)
        }
    }
}
