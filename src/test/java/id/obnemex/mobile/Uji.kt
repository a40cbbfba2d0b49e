package id.obnemex.mobile

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import java.io.File
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import org.junit.rules.ExternalResource
import stubserver.StubServer

/** The stub server, started fresh from its data file for each test. */
class ServerUji : ExternalResource() {
    lateinit var s: StubServer
    override fun before() { s = StubServer.mulai(0) }
    override fun after() = s.stop()
}

/** Waits (calls run on real threads) until a node with [teks] shows. */
fun ComposeTestRule.tunggu(teks: String, substring: Boolean = false) =
    waitUntil(30_000) { onAllNodes(hasText(teks, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Logs in on LayarMasuk as a user would: server address, username, password, then "Masuk". */
fun ComposeTestRule.masuk(server: ServerUji, nama: String, sandi: String) {
    onNodeWithText("Alamat server").performScrollTo().performTextReplacement(server.s.url())
    onNodeWithText("Nama pengguna").performScrollTo().performTextInput(nama)
    onNodeWithText("Kata sandi").performScrollTo().performTextInput(sandi)
    onNodeWithText("Masuk").performScrollTo().performClick()
}

/** Writes what [activity]'s window shows as target/<flavor>/<nama>.png (needs @GraphicsMode(NATIVE)). */
fun simpanLayar(activity: Activity, nama: String): File {
    val dekor = activity.window.decorView
    val gambar = Bitmap.createBitmap(dekor.width, dekor.height, Bitmap.Config.ARGB_8888)
    var hasil = -1
    PixelCopy.request(activity.window, gambar, { hasil = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    check(hasil == PixelCopy.SUCCESS) { "PixelCopy: $hasil" }
    return File(System.getProperty("target.dir", "target"), "$nama.png").also { f ->
        f.outputStream().use { gambar.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
