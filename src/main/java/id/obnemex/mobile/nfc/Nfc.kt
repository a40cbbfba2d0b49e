package id.obnemex.mobile.nfc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/**
 * DengarNfc — mendengarkan UID kartu NFC yang ditempel, lalu
 * memanggil onKartu(uid) untuk tiap UID yang diterima selama aktif.
 */
@Composable
fun DengarNfc(aktif: Boolean = true, onKartu: (String) -> Unit) {
    // Collection calls the newest onKartu without restarting the effect on recomposition.
    val kepalaTerbaru by rememberUpdatedState(onKartu)
    // Setting aktif to false cancels collection.
    LaunchedEffect(aktif) {
        if (aktif) {
            NfcHub.kartu.collect { uid -> kepalaTerbaru(uid) }
        }
    }
}
