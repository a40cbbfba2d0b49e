package id.obnemex.mobile.kios

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.wajah.DataWajah
import id.obnemex.mobile.wajah.MesinWajah
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp")
class LayananKiosTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var server: StubServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before fun mulai() {
        server = StubServer.mulai(0)
        Sesi.init(app)
        Sesi.server = server.url()
        Sesi.kiosTerkunci.value = null
        Api.tiketKios = null
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    private var layar: ActivityScenario<MainActivity>? = null

    @After fun selesai() {
        layar?.close()
        server.stop()
    }

    @Test fun aktivasiDenganKodeKiosDanKodeSalah() {
        buka(null)
        isi("Kode aktivasi", "SKM-0000"); klik("Aktifkan kios")
        tunggu("Kode aktivasi tidak dikenal. Periksa kembali kode dari admin kabupaten.")
        isi("Kode aktivasi", "skm-7735"); klik("Aktifkan kios")
        tunggu("Mulai layanan")
        tunggu("Kios Posyandu Melati · Posyandu RW 03")
        assertEquals(StubServer.teks(server.cariNilai("kios", "id", 2), "token"), Sesi.kiosToken)
    }

    @Test fun wargaLolosWajahLaluMencetakSuratDariKios() {
        daftarWajah(1, wajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah("6208011203850001")
        klik("Cetak surat"); klik("Surat Keterangan Domisili")
        tunggu("Keterangan Domisili"); klik("Cetak surat")
        tunggu("Langkah selanjutnya")
        val s = server.tabel("surat").last().asJsonObject
        assertEquals(listOf("kios", "Siti Aminah", "470/005/SKM"), listOf("sumber", "nama", "nomor_surat").map { StubServer.teks(s, it) })
    }

    @Test fun wajahLainDitolak() {
        daftarWajah(1, wajah(200f, 270f, 72f, 60f), wajah(250f, 230f, 110f, 110f))
        buka(); klik("Mulai layanan"); isi("NIK (16 digit)", "6208011203850001"); klik("Lanjut"); klik("Data saya benar")
        tunggu("Wajah tidak cocok")
        assertNull(Api.tiketKios)
    }

    @Test fun nikTidakDikenal() {
        buka(); klik("Mulai layanan"); isi("NIK (16 digit)", "6208019999990001"); klik("Lanjut")
        tunggu("NIK 6208019999990001 tidak terdaftar di Desa Sukamaju. Silakan hubungi kantor desa.")
    }

    @Test fun informasiBantuanWarga() {
        daftarWajah(1, wajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah("6208011203850001")
        klik("Informasi bantuan")
        tunggu("Program Keluarga Harapan"); tunggu("Desil 1 · Sangat miskin")
    }

    @Test fun diamTerlaluLamaKembaliKeAwal() {
        daftarWajah(1, wajah(200f, 270f, 72f, 60f))
        buka(); lolosWajah("6208011203850001")
        compose.mainClock.advanceTimeBy(61_000)
        tunggu("Mulai layanan")
        assertNull(Api.tiketKios)
    }

    @Test fun kiosNonaktifTerkunciSampaiDiaktifkanLagi() {
        admin("kios/aktif", "id" to 1, "aktif" to false)
        buka()
        tunggu("Kios ini sedang dinonaktifkan oleh admin kabupaten.")
        admin("kios/aktif", "id" to 1, "aktif" to true)
        klik("Periksa lagi")
        tunggu("Mulai layanan")
    }

    @Test fun kiosDicabutKembaliKeAktivasi() {
        buka(); tunggu("Mulai layanan")
        admin("kios/cabut", "id" to 1)
        klik("Mulai layanan"); isi("NIK (16 digit)", "6208011203850001"); klik("Lanjut")
        tunggu("Aktivasi kios ini dicabut oleh admin kabupaten.")
        tunggu("Aktifkan kios")
        assertNull(Sesi.kiosToken)
    }

    // ---- bantu ----

    private fun buka(token: String? = StubServer.teks(server.cariNilai("kios", "id", 1), "token")) {
        Sesi.kiosToken = token
        layar = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun tunggu(teks: String, sebagian: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(teks, sebagian).fetchSemanticsNodes().isNotEmpty()
    }

    private fun klik(teks: String) { tunggu(teks); compose.onAllNodesWithText(teks)[0].performClick() }

    private fun isi(label: String, nilai: String) {
        tunggu(label)
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(nilai)
    }

    private fun lolosWajah(nik: String) {
        klik("Mulai layanan"); isi("NIK (16 digit)", nik); klik("Lanjut"); klik("Data saya benar")
        tunggu("Apa yang Anda perlukan?", true)
    }

    /** Data wajah warga [id] dari foto [terdaftar] (seperti pendaftaran di kantor desa); kamera kios menangkap [dikamera]. */
    private fun daftarWajah(id: Int, terdaftar: Bitmap, dikamera: Bitmap = terdaftar) = runBlocking {
        val ciri = MesinWajah.deteksiFoto(terdaftar).ciri!!
        server.cariNilai("penduduk", "id", id).addProperty("wajah_data", Api.gson.toJson(DataWajah(sampel = listOf(ciri.toList()))))
        File(app.filesDir, "kamera.png").outputStream().use { dikamera.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Tindakan admin kabupaten langsung ke server (bukan lewat Api aplikasi, yang melepas kunci kios bila berhasil). */
    private fun admin(rute: String, vararg isi: Pair<String, Any?>) {
        fun kirim(r: String, body: Map<String, Any?>, token: String?): JsonObject {
            val req = Request.Builder().url(Api.urlRute(r)).apply { token?.let { header("X-Obnemex-Token", it) } }
                .post(Api.gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
            return OkHttpClient().newCall(req).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        }
        val token = kirim("auth/masuk", mapOf("username" to "admin.pusat", "password" to "pusat123"), null)["data"].asJsonObject["token"].asString
        assertTrue(kirim(rute, isi.toMap(), token)["ok"].asBoolean)
    }

    // Wajah di tengah gambar 400×400 berlatar putih: oval kulit, alis, mata, hidung, mulut.
    private fun wajah(lebar: Float, tinggi: Float, jarakMata: Float, lebarMulut: Float): Bitmap {
        val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp).apply { drawColor(Color.WHITE) }
        val cat = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(224, 172, 105) }
        val atas = 200 - tinggi / 2
        fun y(v: Float) = atas + v * tinggi
        c.drawOval(RectF(200 - lebar / 2, atas, 200 + lebar / 2, atas + tinggi), cat)
        cat.color = Color.rgb(60, 40, 30)
        for (x in listOf(200 - jarakMata / 2, 200 + jarakMata / 2)) {
            c.drawRect(x - 18, y(0.27f), x + 18, y(0.30f), cat)
            c.drawOval(RectF(x - 14, y(0.41f), x + 14, y(0.47f)), cat)
        }
        c.drawPath(Path().apply { moveTo(200f, y(0.54f)); lineTo(188f, y(0.64f)); lineTo(212f, y(0.64f)); close() }, cat)
        cat.color = Color.rgb(170, 50, 60)
        c.drawOval(RectF(200 - lebarMulut / 2, y(0.74f), 200 + lebarMulut / 2, y(0.82f)), cat)
        return bmp
    }
}
