package id.obnemex.mobile.pusat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import id.obnemex.mobile.gambarWajah
import id.obnemex.mobile.masuk
import id.obnemex.mobile.nfc.NfcHub
import id.obnemex.mobile.tab
import id.obnemex.mobile.tunggu
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** What the admin kabupaten manages, driven from the officer app's login against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KelolaPusatPetugasTest {
    private val server = ServerUji()
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    private fun admin() { app.masuk(server, "admin.pusat", "pusat123"); app.tunggu("penduduk menerima", substring = true) }
    // Digulir ke node dulu bila ia ada di isi yang bisa digulir (formulir panjang).
    private fun SemanticsNodeInteraction.gulir() = also { runCatching { it.performScrollTo() } }
    private fun tekan(teks: String) = app.onAllNodes(hasText(teks) and hasClickAction())[0].gulir().performClick()
    private fun isi(label: String, teks: String) = app.onNodeWithText(label).gulir().performTextReplacement(teks)
    private fun rekaman(tabel: String, kunci: String, nilai: Any): JsonObject? = server.s.cariNilai(tabel, kunci, nilai)

    /** Detail penduduk [nama], dari tab Penduduk. */
    private fun detail(nama: String) {
        app.tab("Penduduk")
        app.tunggu(nama)
        tekan(nama)
        app.tunggu("Ubah data")
    }

    @Test fun tambahDesaLaluTampilDiDaftar() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Sukamaju")
        tekan("Tambah desa")
        isi("Nama desa", "Karya Baru")
        isi("Nama kepala desa", "Yusuf Hamid")
        tekan("Simpan")
        app.tunggu("Desa Karya Baru")
        app.tunggu("Akun kepala desa kades.karyabaru", substring = true)
        assertEquals("kades", StubServer.teks(rekaman("akun", "username", "kades.karyabaru")!!, "role"))
    }

    @Test fun nonaktifkanDesa() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Mekarsari")
        app.onNodeWithContentDescription("Layanan Desa Mekarsari").performClick()
        app.tunggu("Desa dinonaktifkan")
        assertFalse(StubServer.ya(rekaman("desa", "id", 2)!!, "aktif"))
        tekan("Nonaktif")
        app.waitUntil(10_000) {
            app.onAllNodesWithText("Desa Sukamaju").fetchSemanticsNodes().isEmpty() &&
                app.onAllNodesWithText("Desa Mekarsari").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun tambahKiosDanAkunSekdes() {
        admin()
        app.tab("Kendali")
        app.tunggu("Kios Balai Desa Sukamaju")
        app.onNodeWithContentDescription("Tambah").performClick()
        tekan("Sekolah")
        isi("Nama kios", "Kios Pustu")
        app.tunggu("Mekarsari")
        tekan("Mekarsari")
        tekan("Simpan")
        app.tunggu("Kode aktivasi kios")
        val kode = StubServer.teks(rekaman("kios", "nama", "Kios Pustu")!!, "kode")
        assertTrue(kode, kode.startsWith("MKS-"))
        app.onNodeWithText(kode).assertExists()
        tekan("Selesai")

        app.onNodeWithContentDescription("Tambah").performClick()
        tekan("Akun (Sekdes)")
        isi("Nama lengkap", "Sari Wulandari")
        isi("Username", "sekdes.tanjung")
        isi("Sandi awal (min. 6 karakter)", "rahasia1")
        app.tunggu("Tanjung Harapan")
        tekan("Tanjung Harapan")
        tekan("Simpan")
        app.tunggu("Akun sekdes.tanjung dibuat")
        // Akun baru tampil di ujung daftar setelah daftar dimuat ulang.
        app.waitUntil(10_000) { runCatching { app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sari Wulandari")) }.isSuccess }
        val akun = rekaman("akun", "username", "sekdes.tanjung")!!
        assertEquals(StubServer.hash("rahasia1"), StubServer.teks(akun, "sandi"))
        assertEquals(3, StubServer.angka(akun, "desa_id"))
    }

    @Test fun nonaktifkanLaluCabutKios() {
        admin()
        app.tab("Kendali")
        app.tunggu("Kios Balai Desa Sukamaju")
        // Kios pertama di daftar: Kios Balai Desa Sukamaju (aktif dan teraktivasi).
        app.onAllNodesWithText("Nonaktifkan")[0].performClick()
        app.tunggu("Kios dinonaktifkan")
        app.onAllNodesWithText("Cabut aktivasi")[0].performClick()
        tekan("Ya, lanjutkan")
        app.tunggu("Aktivasi kios dicabut")
        val kios = rekaman("kios", "id", 1)!!
        assertFalse(StubServer.ya(kios, "aktif"))
        assertNull(StubServer.teks(kios, "token"))
    }

    @Test fun keluarkanAkunDariSemuaPerangkat() {
        val tokenSekdes = panggil("auth/masuk", """{"username":"sekdes.sukamaju","password":"sekdes123"}""")
            .getAsJsonObject("data")["token"].asString
        admin()
        app.tab("Kendali")
        app.tunggu("Dewi Lestari")
        // Yang punya sesi: admin yang masuk (akun 1) dan Dewi Lestari (akun 3), urut daftar akun.
        app.onAllNodesWithText("Keluarkan")[1].performClick()
        tekan("Ya, lanjutkan")
        app.tunggu("Dewi Lestari dikeluarkan")
        assertEquals("SESI_HABIS", panggil("auth/saya", null, tokenSekdes)["kode"].asString)
    }

    @Test fun ubahPengaturanKabupaten() {
        admin()
        app.tab("Lainnya")
        tekan("Pengaturan kabupaten")
        app.tunggu("Kabupaten Sukamakmur")
        isi("Nama kabupaten (mis. Kabupaten Bandung)", "Kabupaten Sukamaju Raya")
        app.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.9f) }
        app.tunggu("Ambang kecocokan: 0.90")
        tekan("Simpan pengaturan")
        app.tunggu("Pengaturan disimpan")
        val p = server.s.db.getAsJsonObject("pengaturan")
        assertEquals("Kabupaten Sukamaju Raya", StubServer.teks(p, "kabupaten"))
        assertEquals("0.90", StubServer.teks(p, "ambang_wajah"))
    }

    @Test fun tambahLaluUbahPenduduk() {
        admin()
        app.tab("Penduduk")
        app.onNodeWithContentDescription("Tambah warga").performClick()
        app.tunggu("Tambah penduduk")
        isi("NIK", "6208019999000007")
        isi("Nama lengkap", "Rahmat Hidayat")
        tekan("Laki-laki")
        app.tunggu("Sukamaju")
        tekan("Sukamaju")
        app.tunggu("PKH")
        tekan("PKH")
        tekan("Simpan")
        app.tunggu("Ubah data")
        val p = rekaman("penduduk", "nik", "6208019999000007")!!
        assertEquals(1, StubServer.angka(p, "desa_id"))
        assertEquals("[\"pkh\"]", p["jenis_bantuan"].toString())

        tekan("Ubah data")
        app.tunggu("Ubah data penduduk")
        isi("Pekerjaan", "Nelayan")
        tekan("Simpan")
        app.waitUntil(10_000) { StubServer.teks(p, "pekerjaan") == "Nelayan" }
        app.tunggu("Nelayan")
        assertEquals("Rahmat Hidayat", StubServer.teks(p, "nama"))
    }

    @Test fun kolomWajibKosongDitolak() {
        admin()
        app.tab("Penduduk")
        app.onNodeWithContentDescription("Tambah warga").performClick()
        app.tunggu("Tambah penduduk")
        isi("Nama lengkap", "Tanpa NIK")
        tekan("Simpan")
        app.tunggu("NIK wajib diisi.")
        assertEquals(6, server.s.tabel("penduduk").size())
    }

    @Test fun rekamKartuNfc() {
        admin()
        detail("Ahmad Yani")
        tekan("Kartu NFC")
        app.tunggu("Rekam Kartu NFC")
        // Kartu ditempel: NfcHub menyiarkan UID-nya dan dialog mengisinya.
        NfcHub.kartu.tryEmit("04A1B2C3")
        app.tunggu("04A1B2C3")
        tekan("Simpan UID Kartu")
        app.tunggu("Kartu NFC 04A1B2C3 direkam")
        assertEquals("04A1B2C3", StubServer.teks(rekaman("penduduk", "id", 2)!!, "uid_nfc"))
    }

    /** Wajah gambar (Uji.gambarWajah) sebagai berkas yang bisa dipilih dari "galeri". */
    private fun fotoWajah(nama: String, lebar: Float, tinggi: Float, jarakMata: Float): Uri {
        val bmp = gambarWajah(lebar, tinggi, jarakMata, jarakMata)
        val f = File(app.activity.cacheDir, "$nama.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Tombol galeri ditekan, lalu "galeri" menjawab dengan [foto]. */
    private fun pilihFoto(foto: Uri) {
        tekan("Pilih foto dari galeri")
        app.runOnIdle {
            val bayang = shadowOf(app.activity)
            val minta = generateSequence { bayang.nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
            bayang.receiveResult(minta.intent, Activity.RESULT_OK, Intent().setData(foto))
        }
    }

    @Test fun daftarWajahDariFotoLaluUjiKecocokan() {
        admin()
        detail("Rudi Hartono")
        tekan("Data wajah")
        app.tunggu("Belum ada data wajah. Warga belum bisa memakai kios.")
        tekan("Dari foto")
        val rudi = fotoWajah("rudi", 200f, 270f, 72f)
        pilihFoto(rudi)
        app.tunggu("Wajah dari foto terbaca.")
        tekan("Simpan data wajah")
        app.tunggu("Data wajah Rudi Hartono tersimpan")
        assertTrue(StubServer.teks(rekaman("penduduk", "id", 3)!!, "wajah_data")!!.contains("sampel"))

        pilihFoto(rudi)
        app.tunggu("Cocok")
        pilihFoto(fotoWajah("lain", 250f, 230f, 110f))
        app.tunggu("Tidak cocok")
    }

    @Test fun hapusPenduduk() {
        admin()
        detail("Nur Halimah")
        tekan("Hapus penduduk")
        tekan("Hapus")
        app.tunggu("Nur Halimah dihapus")
        assertNull(rekaman("penduduk", "id", 6))
    }

    @Test fun jejakAuditMencatatPerubahan() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Mekarsari")
        app.onNodeWithContentDescription("Layanan Desa Mekarsari").performClick()
        app.tunggu("Desa dinonaktifkan")
        app.tab("Lainnya")
        tekan("Jejak audit")
        app.tunggu("Menonaktifkan Desa Mekarsari")
        app.onNodeWithText("Masuk dari", substring = true).assertExists()
    }

    /** Panggilan langsung ke server (perangkat lain), tanpa sesi aplikasi. */
    private fun panggil(rute: String, isi: String?, token: String? = null): JsonObject {
        val b = Request.Builder().url(server.s.url() + "api/index.php?r=$rute")
        token?.let { b.header("X-Obnemex-Token", it) }
        if (isi != null) b.post(isi.toRequestBody("application/json".toMediaType()))
        return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
