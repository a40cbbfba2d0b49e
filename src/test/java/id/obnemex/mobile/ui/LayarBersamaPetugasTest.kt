/*
 * Runs the officer screens that roles share under Robolectric against ServerUji, mostly as the
 * kades and once as the sekdes, and checks each screen against the server's data or stored rows.
 * Numbers that depend on the date come from the server's store, as suratDesa1 does for the monthly
 * report, so the tests hold in any month. Some checks leave Compose: the template preview is read
 * from the HTML loaded into the WebView, the report from the PDF file it was saved to, and the
 * profile photo by fetching its URL over HTTP with Api's image headers.
 */
package id.obnemex.mobile.ui

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import id.obnemex.mobile.berkasGambar
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.gambarWajah
import id.obnemex.mobile.jawabGaleri
import id.obnemex.mobile.ketik
import id.obnemex.mobile.masuk
import id.obnemex.mobile.tab
import id.obnemex.mobile.tekan
import id.obnemex.mobile.tunggu
import java.io.File
import java.time.LocalDate
import java.time.YearMonth
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The screens the officer roles share (and the kades' Perangkat tab, drawn with Kendali's cards), against
 * the stub server: the officer app started, the kades (or, for a letter's status, the sekdes) logs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class LayarBersamaPetugasTest {
    private val server = ServerUji()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * The server is the outer rule, so it is running before the activity starts and outlives it.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    private fun kades() { app.masuk(server, "kades.sukamaju", "kades123"); app.tunggu("Lihat template") }
    /**
     * The status change is done as the sekdes; the Surat tab is opened only after the sekdes home
     * text appears.
     */
    private fun sekdesSurat() { app.masuk(server, "sekdes.sukamaju", "sekdes123"); app.tunggu("Kios terkendala?"); app.tab("Surat") }
    /**
     * Matches substrings over all nodes, so a name inside a longer row text counts, and the result
     * is false only when no node holds it.
     */
    private fun ada(teks: String) = app.onAllNodes(hasText(teks, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Letters of Sukamaju (desa 1) in month [b] of the stub data, counted the way the report should. */
    private fun suratDesa1(b: YearMonth) = server.s.tabel("surat").count {
        val o = it.asJsonObject
        o["desa_id"].asInt == 1 && o["waktu"].asString.startsWith(b.toString())
    }

    @Test fun cariWargaLaluBukaDetailnya() {
        kades()
        app.tab("Warga")
        app.tunggu("Siti Aminah")
        app.ketik("yani")
        // Waiting up to 10 s for Siti Aminah to leave the list shows the search result is in
        // before the tap.
        app.waitUntil(10_000) { !ada("Siti Aminah") }
        app.tekan("Ahmad Yani", true)
        app.tunggu("Data KTP")
        app.onNodeWithText("Palangka Raya, 25 Juli 1979").assertExists()
        app.onNodeWithText("Mode lihat saja", substring = true).assertExists()
    }

    @Test fun saringPenerimaBansosPerProgram() {
        kades()
        app.tab("Warga")
        app.tunggu("Siti Aminah")
        app.tekan("Penerima bansos")
        // All 3 recipients show first; PKH narrows them to 2, and the check below shows which
        // ones.
        app.tunggu("3 penerima")
        app.tekan("PKH", true)
        app.tunggu("2 penerima")
        assertTrue(ada("Maria Ulfa") && !ada("Ahmad Yani"))
    }

    @Test fun daftarSuratDisaringPerStatus() {
        kades()
        app.tab("Surat")
        // The kades sees 4 letters, and the Ditolak filter leaves 1.
        app.tunggu("4 surat")
        app.tekan("Ditolak", true)
        app.tunggu("1 surat")
        assertTrue(ada("Ahmad Yani") && !ada("Maria Ulfa"))
    }

    @Test fun ubahStatusSuratDenganAlasanTersimpan() {
        sekdesSurat()
        app.tunggu("4 surat")
        app.tekan("Diproses", true)
        // Diproses leaves a single letter, Siti Aminah's, which the store holds under key 4.
        app.tunggu("1 surat")
        app.tekan("Siti Aminah", true)
        app.tekan("Ubah status", true)
        app.tekan("Ditolak", true)
        // The reason typed here must show on the letter and be stored in alasan_tolak.
        app.ketik("KK belum diperbarui")
        app.tekan("Simpan", true)
        app.tunggu("Alasan ditolak: KK belum diperbarui")
        val su = server.s.cari("surat", 4, "")
        assertEquals("ditolak", su["status"].asString)
        assertEquals("KK belum diperbarui", su["alasan_tolak"].asString)
    }

    @Test fun pratinjauTemplateBerisiDataContoh() {
        kades()
        app.tekan("Lihat template", true)
        app.tekan("Surat Keterangan Domisili", true)
        app.tunggu("Pratinjau dengan data contoh")
        app.waitForIdle()
        // Robolectric's shadow records the last loadDataWithBaseURL call; its HTML must hold the
        // sample name and the village head's title.
        val html = shadowOf(webView(app.activity.window.decorView)).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Nama: Budi Contoh") && html.contains("Kepala Desa Sukamaju"))
    }

    @Test fun laporanBulanMenampilkanTotalnya() {
        kades()
        app.tab("Laporan")
        val ini = YearMonth.now()
        app.tunggu("Laporan ${namaBulan(ini.monthValue)} ${ini.year}")
        // Both texts must be on one node, so the count is checked on the Total surat card and not
        // anywhere on screen.
        app.onNode(hasText("Total surat") and hasText("${suratDesa1(ini)}")).assertExists()
        // 3 recipients out of 4 residents, all on the same card.
        app.onNode(hasText("Penerima bansos") and hasText("3") and hasText("dari 4 warga")).assertExists()
        // minusMonths also covers January, which moves back to December of the year before.
        app.tekan(hasContentDescription("Bulan sebelumnya"))
        val lalu = ini.minusMonths(1)
        app.tunggu("Laporan ${namaBulan(lalu.monthValue)} ${lalu.year}")
        app.onNode(hasText("Total surat") and hasText("${suratDesa1(lalu)}")).assertExists()
    }

    @Test fun pdfLaporanDiunduhSebagaiPdf() {
        kades()
        app.tab("Laporan")
        app.tunggu("Total surat")
        app.tekan(hasContentDescription("Unduh PDF"))
        app.tunggu("PDF laporan")
        val ini = LocalDate.now()
        val nama = "Laporan-${namaBulan(ini.monthValue)}-${ini.year}.pdf"
        // The PDF is looked for in public Downloads/OBNEMEX first, then in the app's cache;
        // first() throws if neither file exists.
        val berkas = listOf(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "OBNEMEX/$nama"),
            File(app.activity.cacheDir, nama)).first { it.exists() }
        val isi = berkas.readBytes()
        // "%PDF-" is the header every PDF file starts with.
        assertEquals("%PDF-", String(isi, 0, 5))
        // OpenPDF extracts the text of page 1 to check the report title for this month.
        val teks = PdfTextExtractor(PdfReader(isi)).getTextFromPage(1)
        assertTrue(teks, teks.contains("Laporan Layanan ${namaBulan(ini.monthValue)} ${ini.year}"))
    }

    @Test fun perangkatKadesDimuatUlangBerkala() {
        kades()
        app.tab("Perangkat")
        app.tunggu("Kios Posyandu Melati")
        val semuaOnline = hasText("Kios online") and hasText("2/2")
        // Not every kiosk is online at first, so the card does not yet show 2/2.
        app.onNode(semuaOnline).assertDoesNotExist()
        // Kios Posyandu Melati comes online (its heartbeat is recorded) while the tab stays open.
        synchronized(server.s) { server.s.tabel("kios").forEach { it.asJsonObject.addProperty("last_seen", StubServer.kini()) } }
        // Advancing the Compose clock by 30 s lets the tab's timed reload run; waitUntil then
        // gives it up to 30 s of real time to show 2/2.
        app.mainClock.advanceTimeBy(30_000)
        app.waitUntil(30_000) { app.onAllNodes(semuaOnline).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun gantiFotoProfilSendiri() {
        kades()
        app.tekan(hasContentDescription("Profil"))
        app.tekan(hasContentDescription("Ganti foto profil"))
        // A drawn face picture is written to a file and handed back as the gallery's pick.
        val foto = berkasGambar(app.activity, "saya", gambarWajah(200f, 270f, 72f, 60f))
        app.jawabGaleri(app.activity, foto)
        app.tunggu("Foto profil diperbarui")
        val akun = server.s.cariNilai("akun", "username", "kades.sukamaju")
        // The photo version the app holds must equal the foto_v the server stored for this
        // account.
        assertEquals(akun["foto_v"].asString, FotoSaya.versi)
        // Fetched as the app loads the photo: its URL, with the session's image headers.
        val diunggah = File(foto.path!!).readBytes()
        val minta = Request.Builder().url(Api.urlRute("akun/foto", mapOf("id" to akun["id"].asInt)))
        Api.headerGambar().forEach { (k, v) -> minta.header(k, v) }
        val dilayani = OkHttpClient().newCall(minta.build()).execute().use { it.body!!.bytes() }
        // The bytes served for the account's photo URL must equal the uploaded file byte for byte.
        assertArrayEquals(diunggah, dilayani)
        app.onNodeWithContentDescription("Pas foto ${akun["nama"].asString}").assertExists()
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
}
