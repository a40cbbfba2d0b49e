package id.obnemex.mobile.sekdes

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import id.obnemex.mobile.masuk
import id.obnemex.mobile.tab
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
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    private fun sekdes() {
        app.masuk(server, "sekdes.sukamaju", "sekdes123")
        app.tunggu("Kios terkendala?")
    }
    private fun tekan(teks: String): SemanticsNodeInteraction =
        app.onAllNodes(hasText(teks, substring = true) and hasClickAction())[0].performScrollTo().performClick()
    private fun isi(i: Int) = app.onAllNodes(hasSetTextAction())[i]
    private fun cetakManual() { sekdes(); tekan("Cetak manual"); app.tunggu("Cari warga") }

    @Test fun cetakManualUntukWargaLaluAdaDiDaftarSurat() {
        cetakManual()
        isi(0).performTextInput("6208012507790002")
        tekan("Cari warga")
        app.tunggu("Ahmad Yani")
        tekan("Surat Keterangan Domisili")
        app.tunggu("Cetak surat")
        tekan("Cetak surat")
        app.tunggu("Cetak manual sekdes")
        val su = server.s.cari("surat", 6, "")
        assertEquals("470/005/SKM", su["nomor_surat"].asString)
        assertTrue(su["html"].asString, su["html"].asString.contains("Nama: Ahmad Yani<br>NIK: 6208012507790002<br>Tempat/tgl lahir: Palangka Raya, 25 Juli 1979"))
        app.onNodeWithContentDescription("Kembali").performClick()
        app.tab("Surat")
        app.tunggu("5 surat")
        app.tunggu("Ahmad Yani · Baru saja", substring = true)
    }

    @Test fun nikYangTidakCocokDenganSiapaPun() {
        cetakManual()
        isi(0).performTextInput("6208019999999999")
        tekan("Cari warga")
        app.tunggu("Tidak ada warga desa ini dengan NIK 6208019999999999.")
        app.tunggu("Cari warga")
    }

    @Test fun buatTemplateLaluUbahDanSembunyikanDariKios() {
        sekdes()
        app.tab("Template")
        app.onNodeWithContentDescription("Template baru").performClick()
        app.tunggu("Nama template")
        isi(0).performTextInput("Surat Keterangan Belum Menikah")
        isi(1).performTextInput("Keterangan Belum Menikah")
        app.onNodeWithContentDescription("Simpan").performClick()
        app.tunggu("Pratinjau dengan data contoh")
        val t = server.s.cari("template", 5, "")
        assertTrue(t["aktif"].asBoolean)
        assertTrue(t["isi_template"].asString.contains("{{nama}}"))
        tekan("Ubah")
        app.tunggu("Ubah template")
        isi(0).performTextReplacement("Surat Keterangan Belum Kawin")
        app.onNodeWithContentDescription("Simpan").performClick()
        app.tunggu("Sembunyikan")
        tekan("Sembunyikan")
        app.tunggu("Disembunyikan")
        app.onNodeWithText("Surat Keterangan Belum Kawin").assertExists()
        assertEquals("Surat Keterangan Belum Kawin", t["nama_template"].asString)
        assertFalse(t["aktif"].asBoolean)
    }

    @Test fun namaTemplateKosongDitolak() {
        sekdes()
        app.tab("Template")
        app.onNodeWithContentDescription("Template baru").performClick()
        app.tunggu("Nama template")
        isi(1).performTextInput("Keterangan Belum Menikah")
        app.onNodeWithContentDescription("Simpan").performClick()
        app.tunggu("Nama template wajib diisi.")
        assertEquals(4, server.s.tabel("template").size())
    }
}
