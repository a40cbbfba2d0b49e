/*
 * Drives the officer flavor's MainActivity through its login screen against a fresh stub server
 * for each test. It checks each role's home screen text, refusals raised before any request and
 * refusals from the server, and the ways back to the login screen. Every login goes through Uji's
 * masuk, and each check then waits with tunggu for text from the server's seed data or from the
 * app's own checks. Sesi.token is only asserted after a wait that proves the screen changed, so
 * the session state is read once the UI has settled.
 */
package id.obnemex.mobile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import id.obnemex.mobile.data.Api
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.ui.Warna
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The officer app's start: login per role to its home, a wrong password, logout and a forced logout. */
@RunWith(RobolectricTestRunner::class)
class MasukPetugasTest {
    private val server = ServerUji()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * ServerUji is the outer rule, so the server runs and the main dispatcher is woken before
     * MainActivity launches. The server also stops only after the activity rule finishes.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    @Test fun adminPusatSampaiBerandaDenganAngkaServer() {
        app.masuk(server, "admin.pusat", "pusat123")
        // The percentage comes from the server, so seeing it proves the home data loaded. The tab
        // label checked next belongs to the admin's bottom bar.
        app.tunggu("67% penduduk menerima")
        app.onNodeWithText("Kendali").assertExists()
        // Today's letters of every village, not the recent list's length.
        val hariIni = server.s.tabel("surat").count { it.asJsonObject["waktu"].asString.startsWith("${LocalDate.now()}") }
        app.tunggu("Surat hari ini ($hariIni)")
    }

    @Test fun kadesSampaiBerandaDenganAngkaServer() {
        app.masuk(server, "kades.sukamaju", "kades123")
        // Each role lands on its own home: the kades sees the village share with its resident
        // count and has a Perangkat tab.
        app.tunggu("75% dari 4 warga")
        app.onNodeWithText("Perangkat").assertExists()
    }

    @Test fun sekdesSampaiBerandaDenganAngkaServer() {
        app.masuk(server, "sekdes.sukamaju", "sekdes123")
        app.tunggu("2/3")
        app.onNodeWithText("Template di kios").assertExists()
    }

    @Test fun sandiSalahDitolakDenganPesanServer() {
        app.masuk(server, "kades.sukamaju", "salah")
        // This is the server's refusal text. No token was issued, so Sesi.token stays null.
        app.tunggu("Username atau password salah.")
        assertNull(Sesi.token)
    }

    @Test fun kolomKosongDitolakTanpaMemanggilServer() {
        // All fields are still empty, so the app refuses before sending anything.
        app.tekan("Masuk")
        app.tunggu("Isi alamat server, nama pengguna, dan kata sandi.")
    }

    @Test fun alamatServerTakSahDitolakTanpaMenyimpan() {
        // The address contains a space. Sesi.server must keep its earlier value, which shows the
        // address is checked before it is stored.
        val sebelum = Sesi.server
        app.masuk(server, "kades.sukamaju", "kades123", alamat = "http://server desa/")
        app.tunggu("Alamat server tidak valid. Periksa penulisannya.")
        assertEquals(sebelum, Sesi.server)
        assertNull(Sesi.token)
    }

    @Test fun keluarKembaliKeLayarMasuk() {
        app.masuk(server, "sekdes.sukamaju", "sekdes123")
        app.tunggu("Template di kios")
        // Logout is behind the profile icon, which is found by its content description.
        app.tekan(hasContentDescription("Profil"))
        app.tekan("Keluar")
        app.tunggu("Nama pengguna")
        assertNull(Sesi.token)
    }

    @Test fun sesiHabisKembaliKeLayarMasuk() {
        app.masuk(server, "kades.sukamaju", "kades123")
        app.tunggu("75% dari 4 warga")
        // The session ends on the server (as when the admin forces the account out); the next call
        // the app makes, opening the Perangkat tab, gets SESI_HABIS.
        runBlocking { Api.post<Unit>("auth/keluar", mapOf(), Unit::class.java) }
        app.tekan("Perangkat")
        // The snackbar's message is light on its dark fill.
        val pesan = "Sesi Anda telah berakhir. Silakan masuk kembali."
        app.tunggu(pesan)
        val teks = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills teks with the laid-out text, and its style colour is then
        // compared with Warna.putih.
        app.onNodeWithText(pesan).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(teks) }
        assertEquals(Warna.putih, teks[0].layoutInput.style.color)
        // After the message the app returns to login by itself, with the token cleared.
        app.tunggu("Nama pengguna")
        assertNull(Sesi.token)
    }
}
