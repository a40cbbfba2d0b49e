/*
 * Exercises the kiosk flavor end to end: activation, a resident's path from NIK through the face
 * match to printing a letter or reading aid information, the idle timeout, and being disabled or
 * revoked by the admin. Each test sets the kiosk state directly through buka, which writes Sesi
 * and Api before launching MainActivity. Admin and officer actions go straight to the stub server
 * through petugas rather than the app's Api. Faces are bitmaps drawn by gambarWajah: daftarWajah
 * stores one as the registered face and writes another to the file the kiosk camera reads.
 */
package id.obnemex.mobile.kios

import id.obnemex.mobile.gambarWajah

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import id.obnemex.mobile.json
import id.obnemex.mobile.panggil
import id.obnemex.mobile.tokenPetugas
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.wajah.DataWajah
import id.obnemex.mobile.wajah.MesinWajah
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The kiosk's jobs, driven from MainActivity against the stub server on a tablet-sized screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
class LayananKiosTest {
    private val server = ServerUji()
    private val app = createEmptyComposeRule()
    /**
     * The empty compose rule launches nothing itself. Each test's activity comes from buka, by
     * which time the server is already up.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)
    /**
     * Kept so tutup can close the scenario after each test; it stays null until buka runs.
     */
    private var layar: ActivityScenario<MainActivity>? = null
    private val konteks: Application get() = ApplicationProvider.getApplicationContext()
    private val s: StubServer get() = server.s

    @After fun tutup() { layar?.close() }

    /**
     * buka(null) launches without a kiosk token, which shows the activation screen.
     */
    @Test fun aktivasiDenganKodeKiosDanKodeSalah() {
        buka(null)
        // An empty address is refused, and Sesi.server keeps the stub URL that buka wrote.
        isi("Alamat server", ""); isi("Kode aktivasi", "SKM-7735"); klik("Aktifkan kios")
        tunggu("Alamat server tidak valid. Periksa penulisannya.")
        assertEquals(s.url(), Sesi.server)
        isi("Alamat server", s.url())
        // An unknown code gets the server's refusal. The lowercase form of the valid code is then
        // accepted.
        isi("Kode aktivasi", "SKM-0000"); klik("Aktifkan kios")
        tunggu("Kode aktivasi tidak dikenal. Periksa kembali kode dari admin kabupaten.")
        isi("Kode aktivasi", "skm-7735"); klik("Aktifkan kios")
        tunggu("Kios Posyandu Melati · Posyandu RW 03")
        // The stored kiosk token must equal the token the stub server holds for kiosk 2.
        assertEquals(StubServer.teks(s.cariNilai("kios", "id", 2), "token"), Sesi.kiosToken)
    }

    @Test fun wargaLolosWajahLaluMencetakSuratDariKios() {
        // The camera sees the same drawing that was registered, so the face check passes.
        daftarWajah(gambarWajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah()
        klik("Cetak surat"); klik("Surat Keterangan Domisili")
        tunggu("Periksa surat"); tunggu("Keterangan Domisili"); klik("Cetak surat")
        tunggu("Langkah selanjutnya"); tunggu("Nomor surat 470/005/SKM")
        // Checks from the sekdes side that the letter with this number was recorded for Siti
        // Aminah with source kios.
        val kios = petugas("sekdes.sukamaju", "sekdes123", "surat/daftar", json("filter" to "kios"))["item"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("Siti Aminah", "kios"), kios.single { it["nomor_surat"].asString == "470/005/SKM" }.let { su -> listOf("nama", "sumber").map { su[it].asString } })
    }

    @Test fun wajahLainDitolak() {
        // The camera sees a face with other proportions, so matching fails and no kiosk ticket is
        // issued.
        daftarWajah(gambarWajah(200f, 270f, 72f, 60f), dikamera = gambarWajah(250f, 230f, 110f, 110f))
        buka(); keWajah()
        tunggu("Wajah tidak cocok")
        assertNull(Api.tiketKios)
    }

    @Test fun nikTidakDikenal() {
        buka(); klik("Mulai layanan")
        // Robolectric's device has no NFC: the card invitation says so instead.
        tunggu("Perangkat ini tidak punya NFC, jadi kartu tidak bisa dibaca di sini.")
        // This NIK is not in the stub data. The message names both the NIK and the village.
        isi("NIK (16 digit)", "6208019999990001"); klik("Lanjut")
        tunggu("NIK 6208019999990001 tidak terdaftar di Desa Sukamaju. Silakan hubungi kantor desa.")
    }

    @Test fun informasiBantuanWarga() {
        daftarWajah(gambarWajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah()
        klik("Informasi bantuan")
        tunggu("Program Keluarga Harapan"); tunggu("Desil 1 · Sangat miskin")
    }

    @Test fun diamTerlaluLamaKembaliKeAwal() {
        daftarWajah(gambarWajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah()
        // Advances the test clock by 61 seconds with no touches instead of waiting in real time.
        // The session must end and Api.tiketKios must be cleared.
        app.mainClock.advanceTimeBy(61_000)
        tunggu("Sesi diakhiri karena kios tidak disentuh.")
        tunggu("Mulai layanan")
        assertNull(Api.tiketKios)
    }

    @Test fun kiosNonaktifTerkunciSampaiDiaktifkanLagi() {
        // Kiosk 1 is the one buka activates by default, so disabling it on the server locks the
        // kiosk at launch. Re-enabling it and pressing Periksa lagi unlocks it.
        admin("kios/aktif", "id" to 1, "aktif" to false)
        buka()
        tunggu("Kios ini sedang dinonaktifkan oleh admin kabupaten.")
        admin("kios/aktif", "id" to 1, "aktif" to true)
        klik("Periksa lagi")
        tunggu("Mulai layanan")
    }

    @Test fun kiosDicabutKembaliKeAktivasi() {
        buka(); tunggu("Mulai layanan")
        // The kiosk is revoked after the start screen shows, so the app only learns of it on its
        // next call, the NIK lookup. That call returns it to activation and clears Sesi.kiosToken.
        admin("kios/cabut", "id" to 1)
        klik("Mulai layanan"); isi("NIK (16 digit)", "6208011203850001"); klik("Lanjut")
        tunggu("Aktivasi kios ini dicabut oleh admin kabupaten.")
        tunggu("Aktifkan kios")
        assertNull(Sesi.kiosToken)
    }

    // ---- bantu ----

    /** MainActivity dengan server uji; kios teraktivasi dengan [token] (bawaan: kios balai desa Sukamaju). */
    private fun buka(token: String? = StubServer.teks(s.cariNilai("kios", "id", 1), "token")) {
        // Sesi is initialised before any of its fields are written.
        Sesi.init(konteks)
        Sesi.server = s.url()
        Sesi.kiosToken = token
        // The lock and the ticket are cleared, so that state left by an earlier test cannot change
        // the first screen.
        Sesi.kiosTerkunci.value = null
        Api.tiketKios = null
        // Camera permission is granted before launch, so the face step does not stop at a
        // permission request.
        shadowOf(konteks).grantPermissions(Manifest.permission.CAMERA)
        layar = ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Unlike Uji's tekan, this neither requires a click action nor scrolls; it clicks the first
     * node showing the text.
     */
    private fun klik(teks: String) { tunggu(teks); app.onAllNodesWithText(teks)[0].performClick() }

    private fun isi(label: String, nilai: String) {
        tunggu(label)
        // The wait for the label makes sure the field exists. onNode fails if more than one field
        // carries that label.
        app.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(nilai)
    }

    /** Like Uji's tunggu, with time for the camera frames (read from a file) and the WebView on a busy host. */
    private fun tunggu(teks: String, sebagian: Boolean = false) =
        app.waitUntil(40_000) { app.onAllNodesWithText(teks, sebagian).fetchSemanticsNodes().isNotEmpty() }

    private fun keWajah() {
        // This is the path every face test shares: start, enter Siti Aminah's NIK, confirm the
        // shown data, and so reach the face check.
        klik("Mulai layanan"); isi("NIK (16 digit)", "6208011203850001"); klik("Lanjut"); klik("Data saya benar")
    }

    /**
     * Passing the face check means the service menu's question appears; the text is matched as a
     * substring.
     */
    private fun lolosWajah() { keWajah(); tunggu("Apa yang Anda perlukan?", true) }

    /**
     * Siti Aminah's face registered at the village office from the photo [terdaftar] (penduduk/wajah, as the
     * admin's face registration stores it); the kiosk's camera sees [dikamera].
     */
    private fun daftarWajah(terdaftar: Bitmap, dikamera: Bitmap = terdaftar) {
        // The feature vector comes from the registered photo through the app's own MesinWajah.
        // ciri is null when no face is found, and the !! then fails the test.
        val ciri = runBlocking { MesinWajah.deteksiFoto(terdaftar).ciri!! }
        val foto = ByteArrayOutputStream().also { terdaftar.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Posted as admin.pusat in a multipart form: resident id 1, the sample wrapped as
        // DataWajah JSON, and the photo as PNG.
        petugas("admin.pusat", "pusat123", "penduduk/wajah", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", "1")
            .addFormDataPart("wajah_data", Api.gson.toJson(DataWajah(sampel = listOf(ciri.toList()))))
            .addFormDataPart("foto", "wajah.png", foto.toRequestBody("image/png".toMediaType())).build())
        // The camera's image goes to kamera.png in the app's files directory.
        File(konteks.filesDir, "kamera.png").outputStream().use { dikamera.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A call by an officer ([akun], [sandi]) straight to the server, not through the app's Api (whose every
     * success lifts the kiosk's lock); the reply's data.
     */
    private fun petugas(akun: String, sandi: String, rute: String, isi: RequestBody): JsonObject =
        s.panggil(rute, isi, s.tokenPetugas(akun, sandi)).also { assertTrue(it.toString(), it["ok"].asBoolean) }["data"]
            .let { if (it.isJsonObject) it.asJsonObject else JsonObject() }

    /**
     * Each admin call logs in afresh as admin.pusat and sends its pairs as JSON. petugas fails the
     * test on a reply with ok false, and returns an empty JsonObject when data is not an object.
     */
    private fun admin(rute: String, vararg isi: Pair<String, Any?>) = petugas("admin.pusat", "pusat123", rute, json(*isi))

}
