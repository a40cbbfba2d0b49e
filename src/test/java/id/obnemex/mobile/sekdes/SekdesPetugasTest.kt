/*
 * Drives the officer app under Robolectric on a tall 400×2400 dp screen against ServerUji, logged
 * in as the sekdes, and checks both the screen text and the rows written into the server's store.
 * Each test starts from sekdes() or cetakManual(), which log in and pass tunggu a text the next
 * screen shows before any tap is made. Manual printing runs NIK search, template pick, print, then
 * back to the letter list. The template tests run create, save, edit and hide, or a save rejected
 * for an empty name.
 */
package id.obnemex.mobile.sekdes

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithText
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import id.obnemex.mobile.ketik
import id.obnemex.mobile.masuk
import id.obnemex.mobile.tab
import id.obnemex.mobile.tekan
import id.obnemex.mobile.tunggu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The sekretaris desa's own screens (manual print, template editor and actions) against the stub server:
 * the officer app started, the sekdes logs in and SekdesApp shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SekdesPetugasTest {
    private val server = ServerUji()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * RuleChain makes the server the outer rule, so it is running before the activity launches and
     * is torn down only after the activity.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    private fun sekdes() {
        app.masuk(server, "sekdes.sukamaju", "sekdes123")
        // "Kios terkendala?" is the text taken as proof that the sekdes home has loaded.
        app.tunggu("Kios terkendala?")
    }
    private fun cetakManual() { sekdes(); app.tekan("Cetak manual", true); app.tunggu("Cari warga") }

    @Test fun cetakManualUntukWargaLaluAdaDiDaftarSurat() {
        cetakManual()
        app.ketik("6208012507790002", i = 0)
        app.tekan("Cari warga", true)
        app.tunggu("Ahmad Yani")
        app.tekan("Surat Keterangan Domisili", true)
        app.tunggu("Cetak surat")
        app.tekan("Cetak surat", true)
        app.tunggu("Cetak manual sekdes")
        // The printed letter is read back from the server's store under key 6, to check the number
        // it was given and that the template's placeholders were filled with this resident's data.
        val su = server.s.cari("surat", 6, "")
        assertEquals("470/005/SKM", su["nomor_surat"].asString)
        assertTrue(su["html"].asString, su["html"].asString.contains("Nama: Ahmad Yani<br>NIK: 6208012507790002<br>Tempat/tgl lahir: Palangka Raya, 25 Juli 1979"))
        app.tekan(hasContentDescription("Kembali"))
        app.tab("Surat")
        // The list count goes from the 4 letters the sekdes sees at start to 5 once the manual
        // print is stored.
        app.tunggu("5 surat")
        app.tunggu("Ahmad Yani · Baru saja", substring = true)
    }

    @Test fun nikYangTidakCocokDenganSiapaPun() {
        cetakManual()
        app.ketik("6208019999999999", i = 0)
        app.tekan("Cari warga", true)
        // An unknown NIK must give this message and leave the search button on screen for another
        // try.
        app.tunggu("Tidak ada warga desa ini dengan NIK 6208019999999999.")
        app.tunggu("Cari warga")
    }

    @Test fun buatTemplateLaluUbahDanSembunyikanDariKios() {
        sekdes()
        app.tab("Template")
        app.tekan(hasContentDescription("Template baru"))
        app.tunggu("Nama template")
        // Field 0 takes the template name and field 1 the second text; the empty-name test fills
        // only field 1.
        app.ketik("Surat Keterangan Belum Menikah", i = 0)
        app.ketik("Keterangan Belum Menikah", i = 1)
        app.tekan(hasContentDescription("Simpan"))
        app.tunggu("Pratinjau dengan data contoh")
        // The new template is stored under key 5 and starts active, with a body that already holds
        // the {{nama}} placeholder.
        val t = server.s.cari("template", 5, "")
        assertTrue(t["aktif"].asBoolean)
        assertTrue(t["isi_template"].asString.contains("{{nama}}"))
        app.tekan("Ubah", true)
        app.tunggu("Ubah template")
        app.ketik("Surat Keterangan Belum Kawin", i = 0)
        app.tekan(hasContentDescription("Simpan"))
        app.tunggu("Sembunyikan")
        app.tekan("Sembunyikan", true)
        app.tunggu("Disembunyikan")
        // After the rename and hide, the renamed entry stays listed while the stored row holds the
        // new name and aktif false.
        app.onNodeWithText("Surat Keterangan Belum Kawin").assertExists()
        assertEquals("Surat Keterangan Belum Kawin", t["nama_template"].asString)
        assertFalse(t["aktif"].asBoolean)
    }

    @Test fun namaTemplateKosongDitolak() {
        sekdes()
        app.tab("Template")
        app.tekan(hasContentDescription("Template baru"))
        app.tunggu("Nama template")
        app.ketik("Keterangan Belum Menikah", i = 1)
        app.tekan(hasContentDescription("Simpan"))
        app.tunggu("Nama template wajib diisi.")
        // A rejected save must add no row, so the table keeps the 4 templates it starts with.
        assertEquals(4, server.s.tabel("template").size())
    }
}
