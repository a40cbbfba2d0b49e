/*
 * Logs in as admin.pusat in the officer app and drives the admin screens against a fresh stub
 * server: villages, kiosks, accounts, settings, residents, NFC cards, face data and the audit
 * trail. Each test acts through Uji's UI helpers and then reads the live stub data through rekaman
 * or db to check what was stored. The 320dp wide screen is the width at which
 * tombolKartuUtuhDiLayarSempit checks that button labels stay on one line.
 */
package id.obnemex.mobile.pusat

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import com.google.gson.JsonObject
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import id.obnemex.mobile.berkasGambar
import id.obnemex.mobile.gambarWajah
import id.obnemex.mobile.isi
import id.obnemex.mobile.jawabGaleri
import id.obnemex.mobile.masuk
import id.obnemex.mobile.nfc.NfcHub
import id.obnemex.mobile.panggil
import id.obnemex.mobile.tab
import id.obnemex.mobile.tekan
import id.obnemex.mobile.tokenPetugas
import id.obnemex.mobile.tunggu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
    /**
     * The server rule is outermost, so it starts before the activity and stops after it.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    /**
     * The partial text belongs to the admin home's percentage line, so the wait ends only once the
     * home shows the server's figures.
     */
    private fun admin() { app.masuk(server, "admin.pusat", "pusat123"); app.tunggu("penduduk menerima", substring = true) }
    /**
     * Looks up one row by one column in the live stub data. It returns null when nothing matches,
     * which is how deletions are checked.
     */
    private fun rekaman(tabel: String, kunci: String, nilai: Any): JsonObject? = server.s.cariNilai(tabel, kunci, nilai)

    /** Detail penduduk [nama], dari tab Penduduk. */
    private fun detail(nama: String) {
        app.tab("Penduduk")
        app.tunggu(nama)
        app.tekan(nama)
        // Ubah data belongs to the detail screen, so waiting for it confirms the tap opened the
        // resident.
        app.tunggu("Ubah data")
    }

    @Test fun tambahDesaLaluTampilDiDaftar() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Sukamaju")
        app.tekan("Tambah desa")
        app.isi("Nama desa", "Karya Baru")
        app.isi("Nama kepala desa", "Yusuf Hamid")
        app.tekan("Simpan")
        app.tunggu("Desa Karya Baru")
        // The server derives the account name; for Karya Baru it must be kades.karyabaru, stored
        // with role kades.
        app.tunggu("Akun kepala desa kades.karyabaru", substring = true)
        assertEquals("kades", StubServer.teks(rekaman("akun", "username", "kades.karyabaru")!!, "role"))
    }

    @Test fun nonaktifkanDesa() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Mekarsari")
        // The icon button named after the village switches its service. Mekarsari is desa id 2 in
        // the stub data and must now be stored as inactive.
        app.tekan(hasContentDescription("Layanan Desa Mekarsari"))
        app.tunggu("Desa dinonaktifkan")
        assertFalse(StubServer.ya(rekaman("desa", "id", 2)!!, "aktif"))
        // After pressing Nonaktif the list must show Mekarsari and no longer show the still active
        // Sukamaju.
        app.tekan("Nonaktif")
        app.waitUntil(10_000) {
            app.onAllNodesWithText("Desa Sukamaju").fetchSemanticsNodes().isEmpty() &&
                app.onAllNodesWithText("Desa Mekarsari").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun tambahKiosDanAkunSekdes() {
        admin()
        app.tab("Kendali")
        app.tunggu("Kios Balai Desa Sukamaju")
        app.tekan(hasContentDescription("Tambah"))
        app.tekan("Sekolah")
        app.isi("Nama kios", "Kios Pustu")
        app.tunggu("Mekarsari")
        app.tekan("Mekarsari")
        app.tekan("Simpan")
        app.tunggu("Kode aktivasi kios")
        // The code is read from the stored row. For a Mekarsari kiosk it starts with MKS-, and the
        // dialog must show the same code.
        val kode = StubServer.teks(rekaman("kios", "nama", "Kios Pustu")!!, "kode")
        assertTrue(kode, kode.startsWith("MKS-"))
        app.onNodeWithText(kode).assertExists()
        app.tekan("Selesai")

        app.tekan(hasContentDescription("Tambah"))
        app.tekan("Akun (Sekdes)")
        app.isi("Nama lengkap", "Sari Wulandari")
        app.isi("Username", "sekdes.tanjung")
        app.isi("Sandi awal (min. 6 karakter)", "rahasia1")
        app.tunggu("Tanjung Harapan")
        app.tekan("Tanjung Harapan")
        app.tekan("Simpan")
        app.tunggu("Akun sekdes.tanjung dibuat")
        // Akun baru tampil di ujung daftar setelah daftar dimuat ulang.
        app.waitUntil(10_000) { runCatching { app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sari Wulandari")) }.isSuccess }
        val akun = rekaman("akun", "username", "sekdes.tanjung")!!
        // The password is stored as the stub's hash of rahasia1, and choosing Tanjung Harapan
        // stores desa_id 3.
        assertEquals(StubServer.hash("rahasia1"), StubServer.teks(akun, "sandi"))
        assertEquals(3, StubServer.angka(akun, "desa_id"))
    }

    @Test fun tombolKartuUtuhDiLayarSempit() {
        admin()
        app.tab("Desa")
        app.tunggu("Kelola")
        // Each card's buttons on the Desa tab, and Hapus on the Kendali tab, must lay out on a
        // single line at this width.
        listOf("Pantau kios", "Kelola").forEach(::utuh)
        app.tab("Kendali")
        app.tunggu("Hapus")
        utuh("Hapus")
    }

    /** Every label [teks] shows whole, on one line (squeezed, it breaks into lines of a letter or two). */
    private fun utuh(teks: String) = app.onAllNodesWithText(teks, useUnmergedTree = true).fetchSemanticsNodes().forEach { n ->
        val hasil = mutableListOf<TextLayoutResult>()
        // The unmerged tree gives each text node itself. Its GetTextLayoutResult action fills
        // hasil, so every occurrence of the label is measured.
        n.config[SemanticsActions.GetTextLayoutResult].action!!(hasil)
        assertEquals(teks, 1, hasil[0].lineCount)
    }

    @Test fun nonaktifkanLaluCabutKios() {
        admin()
        app.tab("Kendali")
        app.tunggu("Kios Balai Desa Sukamaju")
        // Kios pertama di daftar: Kios Balai Desa Sukamaju (aktif dan teraktivasi).
        app.tekan("Nonaktifkan")
        app.tunggu("Kios dinonaktifkan")
        app.tekan("Cabut aktivasi")
        // Revoking asks for confirmation before it runs.
        app.tekan("Ya, lanjutkan")
        app.tunggu("Aktivasi kios dicabut")
        val kios = rekaman("kios", "id", 1)!!
        assertFalse(StubServer.ya(kios, "aktif"))
        // After revoking, the kiosk stays inactive and its stored token is cleared.
        assertNull(StubServer.teks(kios, "token"))
    }

    @Test fun keluarkanAkunDariSemuaPerangkat() {
        // The sekdes token is taken before the admin logs in, which gives Dewi Lestari a live
        // session as if from another device.
        val tokenSekdes = server.s.tokenPetugas("sekdes.sukamaju", "sekdes123")
        admin()
        app.tab("Kendali")
        app.tunggu("Dewi Lestari")
        // Yang punya sesi: admin yang masuk (akun 1) dan Dewi Lestari (akun 3), urut daftar akun.
        app.onAllNodesWithText("Keluarkan")[1].performClick()
        app.tekan("Ya, lanjutkan")
        app.tunggu("Dewi Lestari dikeluarkan")
        // That earlier token is now refused with SESI_HABIS.
        assertEquals("SESI_HABIS", server.s.panggil("auth/saya", null, tokenSekdes)["kode"].asString)
    }

    @Test fun ubahPengaturanKabupaten() {
        admin()
        app.tab("Lainnya")
        app.tekan("Pengaturan kabupaten")
        app.tunggu("Kabupaten Sukamakmur")
        app.isi("Nama kabupaten (mis. Kabupaten Bandung)", "Kabupaten Sukamaju Raya")
        // The threshold slider is reached by its SetProgress action. Setting 0.9 shows as 0.90 and
        // is stored as the string 0.90.
        app.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(0.9f) }
        app.tunggu("Ambang kecocokan: 0.90")
        app.tekan("Simpan pengaturan")
        app.tunggu("Pengaturan disimpan")
        // pengaturan is read as a single object from the stub's db, not from a table.
        val p = server.s.db.getAsJsonObject("pengaturan")
        assertEquals("Kabupaten Sukamaju Raya", StubServer.teks(p, "kabupaten"))
        assertEquals("0.90", StubServer.teks(p, "ambang_wajah"))
    }

    @Test fun tambahLaluUbahPenduduk() {
        admin()
        app.tab("Penduduk")
        app.tekan(hasContentDescription("Tambah warga"))
        app.tunggu("Tambah penduduk")
        app.isi("NIK", "6208019999000007")
        app.isi("Nama lengkap", "Rahmat Hidayat")
        app.tekan("Laki-laki")
        app.tunggu("Sukamaju")
        app.tekan("Sukamaju")
        app.tunggu("PKH")
        app.tekan("PKH")
        app.tekan("Simpan")
        app.tunggu("Ubah data")
        val p = rekaman("penduduk", "nik", "6208019999000007")!!
        assertEquals(1, StubServer.angka(p, "desa_id"))
        // Choosing Sukamaju stores desa_id 1. The PKH choice stores jenis_bantuan as a JSON array
        // holding pkh.
        assertEquals("[\"pkh\"]", p["jenis_bantuan"].toString())

        app.tekan("Ubah data")
        app.tunggu("Ubah data penduduk")
        app.isi("Pekerjaan", "Nelayan")
        app.tekan("Simpan")
        // p is the live stub row, so the wait polls it until the edit lands. The name must come
        // through the edit unchanged.
        app.waitUntil(10_000) { StubServer.teks(p, "pekerjaan") == "Nelayan" }
        app.tunggu("Nelayan")
        assertEquals("Rahmat Hidayat", StubServer.teks(p, "nama"))
    }

    @Test fun kolomWajibKosongDitolak() {
        admin()
        app.tab("Penduduk")
        app.tekan(hasContentDescription("Tambah warga"))
        app.tunggu("Tambah penduduk")
        app.isi("Nama lengkap", "Tanpa NIK")
        app.tekan("Simpan")
        app.tunggu("NIK wajib diisi.")
        // Six residents remain in the stub table, so the refused form added nothing.
        assertEquals(6, server.s.tabel("penduduk").size())
    }

    @Test fun rekamKartuNfc() {
        admin()
        detail("Ahmad Yani")
        app.tekan("Kartu NFC")
        app.tunggu("Rekam Kartu NFC")
        // Kartu ditempel: NfcHub menyiarkan UID-nya dan dialog mengisinya.
        NfcHub.kartu.tryEmit("04A1B2C3")
        app.tunggu("04A1B2C3")
        app.tekan("Simpan UID Kartu")
        app.tunggu("Kartu NFC 04A1B2C3 direkam")
        // Ahmad Yani is penduduk id 2, and his row must now hold the UID.
        assertEquals("04A1B2C3", StubServer.teks(rekaman("penduduk", "id", 2)!!, "uid_nfc"))
    }

    /** Wajah gambar (Uji.gambarWajah) sebagai berkas yang bisa dipilih dari "galeri". */
    private fun fotoWajah(nama: String, lebar: Float, tinggi: Float, jarakMata: Float) =
        berkasGambar(app.activity, nama, gambarWajah(lebar, tinggi, jarakMata, jarakMata))

    /** Tombol galeri ditekan, lalu "galeri" menjawab dengan [foto]. */
    private fun pilihFoto(foto: Uri) {
        app.tekan("Pilih foto dari galeri")
        // jawabGaleri answers the GET_CONTENT request started by the tap, so it has to come after
        // tekan.
        app.jawabGaleri(app.activity, foto)
    }

    @Test fun daftarWajahDariFotoLaluUjiKecocokan() {
        admin()
        detail("Rudi Hartono")
        app.tekan("Data wajah")
        app.tunggu("Belum ada data wajah. Warga belum bisa memakai kios.")
        app.tekan("Dari foto")
        val rudi = fotoWajah("rudi", 200f, 270f, 72f)
        pilihFoto(rudi)
        app.tunggu("Wajah dari foto terbaca.")
        app.tekan("Simpan data wajah")
        app.tunggu("Data wajah Rudi Hartono tersimpan")
        // The stored wajah_data must contain a sampel entry.
        assertTrue(StubServer.teks(rekaman("penduduk", "id", 3)!!, "wajah_data")!!.contains("sampel"))

        // The same drawing is picked again after saving, so the check must read Cocok.
        pilihFoto(rudi)
        app.tunggu("Cocok")
        // A face with other proportions and wider eyes must read Tidak cocok.
        pilihFoto(fotoWajah("lain", 250f, 230f, 110f))
        app.tunggu("Tidak cocok")
    }

    @Test fun hapusPenduduk() {
        admin()
        detail("Nur Halimah")
        app.tekan("Hapus penduduk")
        app.tekan("Hapus")
        app.tunggu("Nur Halimah dihapus")
        // Nur Halimah is penduduk id 6; after deletion no row has that id.
        assertNull(rekaman("penduduk", "id", 6))
    }

    @Test fun jejakAuditMencatatPerubahan() {
        admin()
        app.tab("Desa")
        app.tunggu("Desa Mekarsari")
        // Disabling the village is the change the audit trail must list, together with an entry
        // for the login.
        app.tekan(hasContentDescription("Layanan Desa Mekarsari"))
        app.tunggu("Desa dinonaktifkan")
        app.tab("Lainnya")
        app.tekan("Jejak audit")
        app.tunggu("Menonaktifkan Desa Mekarsari")
        app.onNodeWithText("Masuk dari", substring = true).assertExists()
    }
}
