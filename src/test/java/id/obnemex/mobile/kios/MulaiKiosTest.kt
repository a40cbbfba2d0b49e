/*
 * Launches the kiosk flavor's MainActivity against a fresh stub server, fills the address field,
 * confirms that the activation screen shows, and saves the first screen as layar-pertama.png.
 * simpanLayar needs the NATIVE graphics mode to copy real pixels.
 */
package id.obnemex.mobile.kios

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import id.obnemex.mobile.isi
import id.obnemex.mobile.MainActivity
import id.obnemex.mobile.ServerUji
import id.obnemex.mobile.simpanLayar
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The kios flavor's start (README): stub server, MainActivity, and a screenshot of its first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MulaiKiosTest {
    private val server = ServerUji()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * The server rule wraps the activity rule, so the stub is up before MainActivity starts.
     */
    @get:Rule val urutan: RuleChain = RuleChain.outerRule(server).around(app)

    @Test fun layarAktivasiTampil() {
        app.isi("Alamat server", server.s.url())
        app.onNodeWithText("Aktifkan kios").assertExists()
        // The screenshot waits for idle so the typed address is in it; only a non-empty file is
        // asserted.
        app.waitForIdle()
        assertTrue(simpanLayar(app.activity, "layar-pertama").length() > 0)
    }
}
