package id.obnemex.mobile

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import id.obnemex.mobile.data.Sesi
import id.obnemex.mobile.nfc.NfcHub

/**
 * Hosts the Compose UI and ties NFC listening to the time this activity is in the foreground.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layar penuh edge-to-edge; ikon bar status putih di atas latar gelap.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        // Sesi is initialised with the application context, which outlives this activity, before
        // any UI is composed.
        Sesi.init(applicationContext)
        // Layar kios tidak boleh mati/terkunci selama mode kios.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent { ObnemexApp() }
    }

    override fun onResume() {
        super.onResume()
        // Listening starts on every resume and is stopped in onPause before super.onPause, so it
        // runs only while the activity is in the foreground.
        NfcHub.mulai(this)
    }

    override fun onPause() {
        NfcHub.berhenti(this)
        super.onPause()
    }
}
